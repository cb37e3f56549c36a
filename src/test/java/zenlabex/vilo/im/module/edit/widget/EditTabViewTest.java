package zenlabex.vilo.im.module.edit.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.widget.editfilter.EditFilterTabView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The editors' bottom tabs switch the menu between the filter list and the
 * beauty bars; the beauty tab also closes the filter intensity bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EditTabViewTest {

    @Test
    public void tabsSwitchBetweenFilterListAndBeautyBars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditTabView tabs = new EditTabView(activity);
        // -1 is MATCH_PARENT in both directions, so the tabs get the whole window.
        activity.setContentView(tabs, new ViewGroup.LayoutParams(-1, -1));
        ViewGroup menu = tabs.findViewById(R.id.menu_layout);
        View filter = tabs.findViewById(R.id.filter);
        View beauty = tabs.findViewById(R.id.beauty);
        View adjust = tabs.findViewById(R.id.filter_adjust_layout);

        // The filter tab starts selected, with the filter list as the menu's only child.
        assertTrue(filter.isSelected());
        assertEquals(1, menu.getChildCount());
        assertTrue(menu.getChildAt(0) instanceof EditFilterTabView);

        // The intensity bar is forced visible so that the beauty tab's hiding of it can be seen.
        adjust.setVisibility(View.VISIBLE);
        beauty.performClick();
        assertTrue(beauty.isSelected());
        assertFalse(filter.isSelected());
        // The menu always holds one child: a tab switch replaces the menu's content instead of
        // adding to it.
        assertEquals(1, menu.getChildCount());
        assertTrue(menu.getChildAt(0) instanceof BeautyAdjustLayout);
        assertEquals(View.GONE, adjust.getVisibility());

        filter.performClick();
        assertTrue(filter.isSelected());
        assertFalse(beauty.isSelected());
        assertEquals(1, menu.getChildCount());
        assertTrue(menu.getChildAt(0) instanceof EditFilterTabView);
    }
}

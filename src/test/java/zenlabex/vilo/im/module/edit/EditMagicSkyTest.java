package zenlabex.vilo.im.module.edit;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.magicsky.EditMagicSkyFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.idle;

/**
 * J23: a picture taken in the sky group (type 18; the environment group, whose items the editor
 * pages by group) opens the magic-sky editor with the group's items on its pages. (The sky comes
 * from the native sky detector, which is not here, so no export follows; see the report.)
 */
@RunWith(RobolectricTestRunner.class)
public class EditMagicSkyTest {

    @Test
    public void skyTypeOpensMagicSkyEditorWithGroupPages() throws Exception {
        EditorHost host = EditorHost.start();
        await(() -> TieDataStore.getInstance().getItem(401) != null);
        EditRouter.openEditPage(EditorHost.takePicture(17106, 401));
        idle(4);
        assertTrue("magic-sky editor on top, was " + host.top(), host.top() instanceof EditMagicSkyFragment);
        View root = host.top().getView();
        EditorHost.surfaces(root);
        idle(4);
        ViewPager pages = root.findViewById(R.id.view_page);
        assertEquals(1, pages.getAdapter().getCount());
    }
}

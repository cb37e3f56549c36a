/*
 * Checks that TieTieItem2Dao stores items, returns them by group id with their list-valued image
 * column intact, and deletes them by item id strings and then by group id strings.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.dao;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;

/**
 * Items stored through the app's DAO come back by group with their list columns, and are removed
 * by item id and by group id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TieTieItem2DaoTest {

    @Test
    public void itemsRoundTripByGroupAndAreRemovedByIds() {
        ObjectBoxManager.getInstance().init(RuntimeEnvironment.getApplication());
        TieTieItem2Dao dao = ObjectBoxManager.getInstance().getTieTieItem2Dao();
        // Clearing first stops rows left by earlier tests in the same store from changing the
        // counts.
        dao.clear();
        dao.putAll(Arrays.asList(item(101, 1), item(102, 1), item(201, 2)));

        List<TieTieItem2> group1 = dao.getByGroupId(1);
        assertEquals(2, group1.size());
        // The image list comes back with the same entries in the same order it was stored in.
        assertEquals(Arrays.asList("images/lut.png", "images/mask.png"), group1.get(0).getItem_images());
        assertEquals("item 101", dao.getByGroupId(1).get(0).getItem_name());

        dao.removeByStringIds(Arrays.asList("101"));
        assertEquals(102, dao.getByGroupId(1).get(0).getItem_id());
        dao.removeByGroupIdStrings(Arrays.asList("1"));
        assertEquals(0, dao.getByGroupId(1).size());
        // Only item 201 of group 2 is left once item 101 and then the rest of group 1 are removed.
        assertEquals(1, dao.count());
    }

    private static TieTieItem2 item(int itemId, int groupId) {
        TieTieItem2 item = new TieTieItem2();
        item.setItem_id(itemId);
        item.setGroup_id(groupId);
        item.setItem_name("item " + itemId);
        item.setItem_images(Arrays.asList("images/lut.png", "images/mask.png"));
        return item;
    }
}

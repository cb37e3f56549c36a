/*
 * Registers the app's database helper, seeds four location records with rising times and a stored
 * last city, and swaps the location source for a dynamic proxy that records each requestLocation
 * call, then attaches a fresh LocationFragment to a set-up activity. All of this happens before
 * each test. The first test reads the list adapter's items and clicks a row. The second drives the
 * search field's editor action and inspects the recorded calls. Data and source are in place
 * before the fragment is added and the looper idled, so anything the fragment reads when it is
 * created is already there.
 */
package zenlabex.vilo.im.ui.location;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import caldaren.vilo.im.core.config.SharedPrefs;
import caldaren.vilo.im.core.data.location.LocationHelper;
import caldaren.vilo.im.core.data.location.LocationSource;
import caldaren.vilo.im.data.location.db.dao.LocationDao;
import caldaren.vilo.im.data.location.db.table.LocationRecord;
import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.db.ZenlabexDatabaseHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location picker over the app's database helper: suggestions from the city and the recent
 * places, a tapped row handed back, and a typed search handed to the location source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LocationFragmentTest {

    /**
     * Holds the argument arrays of each requestLocation call made on the proxy source, in call
     * order. JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<Object[]> searches = new ArrayList<>();
    private LocationFragment fragment;

    /**
     * Builds a record with only a name and a time. The higher time is the newer one, as the list
     * test expects: Paris 6, Park 5 and Cafe 4 are shown, while Museum 3 is dropped.
     */
    private static LocationRecord record(String name, long time) {
        LocationRecord record = new LocationRecord();
        record.setName(name);
        record.setTime(time);
        return record;
    }

    @Before
    public void setUp() {
        DataBaseManager.getInstance().registerDatabase(new ZenlabexDatabaseHelper(RuntimeEnvironment.getApplication()));
        LocationDao dao = DataBaseManager.getInstance().getTableFromAll(LocationDao.class);
        dao.insert(record("Museum", 3));
        dao.insert(record("Cafe", 4));
        dao.insert(record("Park", 5));
        dao.insert(record("Paris", 6));
        // "Paris" is both the stored last city and the newest record, which lets the list test
        // check that the city is not shown a second time among the recents.
        SharedPrefs.putString("last_city", "Paris");
        // Every LocationSource method is answered by this handler: methods returning int get 0,
        // all others get null, and only requestLocation calls are recorded.
        LocationHelper.getInstance().setSource((LocationSource) Proxy.newProxyInstance(
                LocationSource.class.getClassLoader(), new Class<?>[]{LocationSource.class}, (proxy, method, args) -> {
                    if (method.getName().equals("requestLocation")) searches.add(args);
                    return method.getReturnType() == int.class ? 0 : null;
                }));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new LocationFragment();
        // commitNow adds the fragment synchronously, and idling the main looper then runs its
        // posted work, so the view and adapter exist when a test body starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsCityAndRecentPlacesAndReturnsTheTappedOne() {
        ListView list = fragment.getView().findViewById(R.id.poi_list);
        List<String> shown = new ArrayList<>();
        // The items are read from the adapter, not from child views, so rows that are not laid out
        // still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add((String) list.getAdapter().getItem(i));
        // The three newest recents, less the one already listed as the city.
        assertEquals(java.util.Arrays.asList(fragment.getString(R.string.never_show_location), "Paris", "Park", "Cafe"), shown);

        List<String> chosen = new ArrayList<>();
        fragment.listener = chosen::add;
        // Position 2 is "Park": index 0 is the never-show entry, 1 is the city and 2 is the first
        // recent. The clicked view is null and the id equals the position.
        list.performItemClick(null, 2, 2);
        assertEquals(java.util.Arrays.asList("Park"), chosen);
    }

    @Test
    public void searchSendsTheTypedTextOnly() {
        // With the field empty, the search action must send no request.
        fragment.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(searches.isEmpty());

        fragment.searchView.setText("Louvre");
        fragment.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, searches.size());
        // The proxy's args[0] is the query text, and the field must be emptied once it has been
        // sent.
        assertEquals("Louvre", searches.get(0)[0]);
        assertEquals("", fragment.searchView.getText().toString());
    }
}

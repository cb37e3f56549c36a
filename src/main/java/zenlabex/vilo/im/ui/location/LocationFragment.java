/*
 * Lets the user pick a location string from a list shown over a map, and reports the pick through
 * LocationSelectListener. createContentView builds the map and views and wires small helper
 * listener classes, each holding a reference back to this fragment. onResume calls refresh, which
 * rebuilds the shared items list that both LocationAdapter and LocationItemClickListener read. Map
 * readiness, camera moves and a delayed runnable all call updateAnimationPosition to keep the
 * marker view over the device's last known location. Text searches go through LocationHelper with
 * a SearchResultCallback.
 */
package zenlabex.vilo.im.ui.location;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.data.location.db.dao.LocationDao;
import caldaren.vilo.im.data.location.db.table.LocationRecord;
import caldaren.vilo.im.core.data.location.LocationHelper;
import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.location.CoordinateAnimationView;
import zenlabex.vilo.im.ui.location.adapter.LocationAdapter;

import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.DensityUtils;

/**
 * Shows a map and a list of locations the user can pick from.
 */
public class LocationFragment extends re.vilo.framework.ui.NavigationFragment
        implements View.OnClickListener, OnMapReadyCallback {

    private static final String LOG_TAG = "LocationFragment";

    private ListView poiListView;
    private LocationAdapter poiAdapter;

    /**
     * Package-private so the search listeners can read its text and performSearch can clear it.
     */
    EditText searchView;
    /**
     * Receives the chosen location from LocationItemClickListener; when it is null, a click only
     * closes the screen.
     */
    LocationSelectListener listener;

    private String currentLocation;
    private ReLocationInfo relocationInfo;

    private TextView searchTip;

    private MapView mapView;
    private GoogleMap googleMap;
    private CoordinateAnimationView animationView;

    /**
     * Reused across refreshes; the adapter holds this same list, and LocationItemClickListener
     * indexes into it by clicked position, so both must see identical contents.
     */
    ArrayList<String> items;

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_show_location, null);
        mapView = (MapView) rootView.findViewById(R.id.map);
        // MapView needs onCreate before getMapAsync, and every later lifecycle call forwarded
        // below, or the map does not render.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When present, this supplies both the initial camera target and the extra POI names
            // added in refresh.
            relocationInfo = (ReLocationInfo) bundle.getSerializable("re_location_info");
        }

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }

        animationView = (CoordinateAnimationView) rootView.findViewById(R.id.location_animation);
        searchTip = (TextView) rootView.findViewById(R.id.search_tip);

        searchView = (EditText) rootView.findViewById(R.id.search_view);
        poiListView = (ListView) rootView.findViewById(R.id.poi_list);

        poiAdapter = new LocationAdapter(getActivity());
        poiListView.setAdapter(poiAdapter);

        // Clicks from the cancel area and the search tip both go to onClick in this fragment.
        rootView.findViewById(R.id.cancel_layout).setOnClickListener(this);
        searchTip.setOnClickListener(this);
        poiListView.setOnItemClickListener(new LocationItemClickListener(this));

        bindBackKey(rootView);
        searchView.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchView.setOnKeyListener(new SearchKeyListener(this));
    }


    private void populateSuggestions() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The list is cleared rather than replaced, so the adapter's reference stays valid.
        items.clear();
        String never = getString(R.string.never_show_location);
        // The never-show entry is always at index 0; LocationItemClickListener relies on this when
        // resolving the NEVERLAND marker.
        items.add(never);
        String myCity = LocationHelper.getInstance().getCity();
        // The city is added only when it is valid and differs from this fixed string.
        if (!myCity.equals("+T-23==53-X7-+YuRG") && CaldaRenUtil.isValid((Object) myCity)) {
            items.add(myCity);
        }
        // Example: city "Paris", current "Lyon" gives [never, Paris, Lyon] in user-current mode;
        // current "Paris" gives [never, Paris] in city mode; current equal to never or the default
        // text gives [never, NEVERLAND, Paris] in city mode.
        if (CaldaRenUtil.isValid((Object) currentLocation)) {
            if (!currentLocation.equals(myCity) && !currentLocation.equals(never)
                    && !currentLocation.equalsIgnoreCase(getString(R.string.default_location))
                    && poiAdapter != null) {
                items.add(currentLocation);
                poiAdapter.setMode(LocationAdapter.MODE_USER_CURRENT);
            } else if (!currentLocation.equals(never)
                    && !currentLocation.equalsIgnoreCase(getString(R.string.default_location))) {
                if (poiAdapter != null) {
                    poiAdapter.setMode(LocationAdapter.MODE_CITY);
                }
            } else {
                // current location is the never-show or the default entry
                items.add(1, "NEVERLAND");
                poiAdapter.setMode(LocationAdapter.MODE_CITY);
            }
        }
    }

    void refresh() {
        populateSuggestions();
        // The adapter gets the list reference, so the entries appended later in this method appear
        // after the final notifyDataSetChanged.
        poiAdapter.setItems(items);
        poiAdapter.notifyDataSetChanged();

        // Positions the marker about a second later, once the map and layout have had time to
        // settle.
        mapView.postDelayed(new PositionUpdateRunnable(this), 1000);

        LocationDao locationDao = DataBaseManager.getInstance().getTableFromAll(LocationDao.class);
        if (relocationInfo != null) {
            ArrayList<String> poiArray = relocationInfo.getPoiArray();
            ArrayList<String> poiLocatios = new ArrayList<>();
            poiLocatios.addAll(poiArray);
            // The current location is already in the list from populateSuggestions, so it is
            // removed from the copied POI names before appending.
            poiLocatios.remove(currentLocation);
            items.addAll(poiLocatios);
        } else {
            // Adds up to three recent saved names, skipping the current location
            // (case-insensitive) and any name already listed.
            for (LocationRecord subLocation : locationDao.getLatestLocations(3)) {
                if ((!CaldaRenUtil.isValid((Object) currentLocation)
                        || !currentLocation.equalsIgnoreCase(subLocation.getName()))
                        && !items.contains(subLocation.getName())) {
                    items.add(subLocation.getName());
                }
            }
        }
        poiAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.cancel_layout:
            // Cancel is throttled to one action per second by the helper; extra taps are ignored.
            if (!CaldaRenUtil.isClickAllowed1s()) {
                return;
            }
            dismissSearch();
            break;
        case R.id.search_tip:
            // Hiding the tip exposes the search field, which gets focus and the keyboard.
            searchTip.setVisibility(View.GONE);
            searchView.requestFocus();
            CaldaRenUtil.showSoftKeyboard(searchView, getContext());
            break;
        default:
            break;
        }
    }

    /**
     * Shared exit path for Back, cancel, and item selection: the keyboard is hidden before the
     * screen slides back.
     */
    final void dismissSearch() {
        CaldaRenUtil.hideSoftKeyboard(getActivity());
        slideBack();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.catchVerbose(LOG_TAG, "onMapReady:max zoom level:" + googleMap.getMaxZoomLevel() + ", min zoom level:" + googleMap.getMinZoomLevel());
        this.googleMap = googleMap;

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setIndoorEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        if (relocationInfo != null) {
            LatLng latLng = new LatLng(relocationInfo.getLat(), relocationInfo.getLng());
            Logger.catchVerbose(LOG_TAG, "onMapReady:lat:" + latLng.latitude + ", lng:" + latLng.longitude);
            // Zoom 16 is used for both starting targets; if neither exists, the map keeps its
            // default camera.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        } else if (LocationHelper.getInstance().getLastLocation() != null) {
            LatLng latLng = new LatLng(LocationHelper.getInstance().getLastLocation().getLatitude(),
                    LocationHelper.getInstance().getLastLocation().getLongitude());
            Logger.catchVerbose(LOG_TAG, "onMapReady:lat:" + latLng.latitude + ", lng:" + latLng.longitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }

        // Registered last, after the initial moveCamera.
        googleMap.setOnCameraMoveListener(new CameraMoveListener(this));
    }

    final void updateAnimationPosition() {
        LatLng latLng = null;
        // The marker follows the last known device location, not the camera centre.
        if (LocationHelper.getInstance().getLastLocation() != null) {
            latLng = new LatLng(LocationHelper.getInstance().getLastLocation().getLatitude(),
                    LocationHelper.getInstance().getLastLocation().getLongitude());
        }
        if (mapView != null && googleMap != null && latLng != null) {
            // Converts the map coordinate to screen pixels for the current camera.
            Point point = googleMap.getProjection().toScreenLocation(latLng);
            if (point != null) {
                animationView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
                // Scaled offsets are subtracted so the view sits relative to the projected point;
                // for a point at (500, 800) with offsets 72 and 74, top becomes 728 and left 426.
                layoutParams.topMargin = point.y - DensityUtils.scaleByScreenWidth(71.5f);
                layoutParams.leftMargin = point.x - DensityUtils.scaleByScreenWidth(74.0f);
                animationView.setLayoutParams(layoutParams);
            } else {
                animationView.setVisibility(View.GONE);
            }
        }
    }

    private void bindBackKey(View rootView) {
        // The root view must be focusable in touch mode and hold focus to receive key events for
        // BackKeyListener.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this));
    }

    final void performSearch() {
        CaldaRenUtil.hideSoftKeyboardFromView(getActivity(), searchView);
        String query = searchView.getText().toString();
        // The query is read before the field is cleared, and the tip is shown again over the empty
        // field.
        searchView.setText("");
        searchTip.setVisibility(View.VISIBLE);
        LocationHelper.getInstance().requestLocation(query, "", 0, 50, new SearchResultCallback(this));
    }

}

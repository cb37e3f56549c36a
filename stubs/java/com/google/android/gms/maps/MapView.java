// Stand-in for the Google Maps Android API's MapView (Google Play services, not reachable). The map is a plain
// grid that a finger drags around; the map is handed to its callback once the view is created.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Draws only a 64-pixel grid that a touch drag pans through GoogleMap.panBy, unlike the Google
 * Maps MapView, which renders map tiles; onResume and onPause do nothing here, and onCreate hands
 * the map to a callback queued by getMapAsync, restoring target and zoom saved by
 * onSaveInstanceState.
 */
public class MapView extends FrameLayout {
    private static final float GRID = 64f;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint line = new Paint();
    private boolean created;
    private OnMapReadyCallback pending;
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(232, 236, 224));
        line.setColor(Color.rgb(200, 204, 190));
        line.setStrokeWidth(2f);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (savedInstanceState != null && savedInstanceState.containsKey("map_lat")) {
            map.target = new com.google.android.gms.maps.model.LatLng(savedInstanceState.getDouble("map_lat"),
                    savedInstanceState.getDouble("map_lng"));
            map.zoom = savedInstanceState.getFloat("map_zoom");
        }
        if (pending != null) {
            OnMapReadyCallback callback = pending;
            pending = null;
            callback.onMapReady(map);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            callback.onMapReady(map);
        } else {
            pending = callback;
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("map_lat", map.target.latitude);
        outState.putDouble("map_lng", map.target.longitude);
        outState.putFloat("map_zoom", map.zoom);
    }

    public void onDestroy() {
        pending = null;
        created = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            map.panBy(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double[] c = GoogleMap.world(map.target, map.zoom);
        float offX = (float) (((getWidth() / 2.0 - c[0]) % GRID + GRID) % GRID);
        float offY = (float) (((getHeight() / 2.0 - c[1]) % GRID + GRID) % GRID);
        for (float x = offX; x < getWidth(); x += GRID) canvas.drawLine(x, 0, x, getHeight(), line);
        for (float y = offY; y < getHeight(); y += GRID) canvas.drawLine(0, y, getWidth(), y, line);
    }
}

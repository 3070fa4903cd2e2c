// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import com.rallevia.components.Layers;
import com.rallevia.components.Options;
import com.rallevia.core.MapPos;
import com.rallevia.core.MapRange;
import com.rallevia.utils.AssetUtils;

/**
 * The map view. It keeps the camera (focus position and zoom), the layers and the options, but
 * renders nothing: it shows a plain background. As nothing is rendered, the map is stable right
 * after each camera change and after each touch gesture, and the listener hears so at once.
 * Durations of camera changes are ignored: they apply at once.
 */
public class MapView extends View {
    private static final int BACKGROUND_COLOR = 0xFFEDEDED;

    private final Layers layers = new Layers();
    private final Options options = new Options();
    private MapPos focusPos = new MapPos();
    private float zoom;
    private MapEventListener mapEventListener;

    public MapView(Context context) {
        super(context);
        AssetUtils.setContext(context.getApplicationContext());
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public Layers getLayers() {
        return layers;
    }

    public Options getOptions() {
        return options;
    }

    public MapPos getFocusPos() {
        return focusPos;
    }

    public void setFocusPos(MapPos pos, float durationSeconds) {
        focusPos = pos;
        onCameraChanged();
    }

    public float getZoom() {
        return zoom;
    }

    /** Sets the zoom level, kept within the options' zoom range. */
    public void setZoom(float zoom, float durationSeconds) {
        MapRange range = options.getZoomRange();
        this.zoom = Math.max(range.getMin(), Math.min(range.getMax(), zoom));
        onCameraChanged();
    }

    /** Changes the zoom level by delta. */
    public void zoom(float delta, float durationSeconds) {
        setZoom(zoom + delta, durationSeconds);
    }

    public void setMapEventListener(MapEventListener listener) {
        mapEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // No touch moves the camera here, and onMapMoved never fires from a gesture, whereas the
        // SDK's map view pans and zooms on drags and pinches.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            MapEventListener listener = mapEventListener;
            if (listener != null) {
                listener.onMapIdle();
                listener.onMapStable();
            }
        }
        // The map takes every touch, like a view that handles its own gestures.
        return true;
    }

    private void onCameraChanged() {
        MapEventListener listener = mapEventListener;
        if (listener != null) {
            listener.onMapMoved();
            listener.onMapIdle();
            listener.onMapStable();
        }
    }
}

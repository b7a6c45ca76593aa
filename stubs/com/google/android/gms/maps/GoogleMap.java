// Stand-in for play-services-maps' GoogleMap, which Google Play services hands out and draws: keeps the markers,
// shapes and ground overlays added to it, the camera (moveCamera/animateCamera apply the CameraUpdate at once and then
// report the camera idle, as a settled map does), the map type, UiSettings and the listeners set on it. It draws
// nothing and answers no touch of its own: runs and tests call the app's listener methods.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    /** What is on the map, in the order added; each shape's remove() takes it off. */
    final List<Object> shapes = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnPolygonClickListener polygonClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnCircleClickListener circleClickListener;
    private OnGroundOverlayClickListener groundOverlayClickListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) { return add(new Marker(shapes, options)); }
    public Polygon addPolygon(PolygonOptions options) { return add(new Polygon(shapes, options)); }
    public Polyline addPolyline(PolylineOptions options) { return add(new Polyline(shapes, options)); }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) { return add(new GroundOverlay(shapes, options)); }
    public Circle addCircle(CircleOptions options) { return add(new Circle(shapes, options)); }

    private <T> T add(T shape) {
        shapes.add(shape);
        return shape;
    }

    public void clear() { shapes.clear(); }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) { animateCamera(update, 0, null); }

    public void animateCamera(CameraUpdate update) { animateCamera(update, 0, null); }

    /**
     * The duration is ignored and the camera has already moved when this returns, whereas the
     * library animates over durationMs; onCancel is never called here.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        camera = update.move.from(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public Projection getProjection() { return new Projection(camera, width(), height(), density()); }

    int width() { View view = fragment.getView(); return view == null ? 0 : view.getWidth(); }
    int height() { View view = fragment.getView(); return view == null ? 0 : view.getHeight(); }
    float density() { return fragment.getResources().getDisplayMetrics().density; }

    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    /**
     * The flag is only stored; the library throws SecurityException when location permission has
     * not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public UiSettings getUiSettings() { return uiSettings; }
    /**
     * The padding is ignored, so the camera target and Projection's centre stay at the view's
     * middle; in the library, padding shifts both and moves the map's controls.
     */
    public void setPadding(int left, int top, int right, int bottom) {}

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) { infoWindowLongClickListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnPolygonClickListener(OnPolygonClickListener listener) { polygonClickListener = listener; }
    public void setOnPolylineClickListener(OnPolylineClickListener listener) { polylineClickListener = listener; }
    public void setOnCircleClickListener(OnCircleClickListener listener) { circleClickListener = listener; }
    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) { groundOverlayClickListener = listener; }

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }
    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface OnCircleClickListener { void onCircleClick(Circle circle); }
    public interface OnGroundOverlayClickListener { void onGroundOverlayClick(GroundOverlay groundOverlay); }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
}

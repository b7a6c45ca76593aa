// Stand-in for play-services-maps' CameraUpdateFactory (needs Google Play services): the camera moves the app asks
// for, in the Web-Mercator arithmetic of Projection.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(target, zoom, map.getCameraPosition().tilt, map.getCameraPosition().bearing));
    }

    /** Moves the camera by the given pixels of the map view. */
    public static CameraUpdate scrollBy(float x, float y) {
        return new CameraUpdate(map -> {
            Projection projection = map.getProjection();
            Point center = projection.toScreenLocation(map.getCameraPosition().target);
            LatLng target = projection.fromScreenLocation(new Point(Math.round(center.x + x), Math.round(center.y + y)));
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(target, now.zoom, now.tilt, now.bearing);
        });
    }

    /** The highest zoom at which the bounds fit in the map view less the padding on each side, centred. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            float density = map.density();
            double west = Projection.x(bounds.southwest.longitude, 0, density), east = Projection.x(bounds.northeast.longitude, 0, density);
            double north = Projection.y(bounds.northeast.latitude, 0, density), south = Projection.y(bounds.southwest.latitude, 0, density);
            if (east < west) east += Projection.worldSize(0, density);
            // A view with no size yet still gets a zoom here, since width and height fall back to
            // 1 pixel; the library throws IllegalStateException when this update is applied before
            // the map has been laid out.
            double width = Math.max(1, map.width() - 2 * padding), height = Math.max(1, map.height() - 2 * padding);
            double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
            float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
            double size = Projection.worldSize(0, density);
            LatLng center = new LatLng(Projection.latitude((north + south) / 2, size), Projection.longitude((west + east) / 2, size));
            CameraPosition now = map.getCameraPosition();
            // This keeps the current tilt and bearing, while the library's bounds update resets
            // both to 0.
            return new CameraPosition(center, zoom, now.tilt, now.bearing);
        });
    }
}

// Stand-in for play-services-maps' Projection: turns LatLng into points of the map view and back with plain
// Web-Mercator arithmetic (256 dp world at zoom 0, the camera target at the view's centre; tilt and bearing ignored).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double size, centerX, centerY;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.size = worldSize(camera.zoom, density);
        this.centerX = x(camera.target.longitude, camera.zoom, density);
        this.centerY = y(camera.target.latitude, camera.zoom, density);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double x = (location.longitude + 180) / 360 * size, y = mercatorY(location.latitude) * size;
        // The centre is always half the view's size, because GoogleMap.setPadding does nothing
        // here; in the library, map padding moves it.
        return new Point((int) Math.round(x - centerX + width / 2.0), (int) Math.round(y - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centerX, y = point.y - height / 2.0 + centerY;
        return new LatLng(latitude(y, size), longitude(x, size));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height)), nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0)), farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static double x(double longitude, float zoom, float density) {
        return (longitude + 180) / 360 * worldSize(zoom, density);
    }

    static double y(double latitude, float zoom, float density) {
        return mercatorY(latitude) * worldSize(zoom, density);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double y, double size) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
    }

    static double longitude(double x, double size) {
        double longitude = x / size * 360 - 180;
        return ((longitude + 180) % 360 + 360) % 360 - 180;
    }
}

// Stand-in for play-services-maps' Circle (drawn by Google Play services): holds its centre and radius; remove()
// takes it off the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<Object> map;
    private final LatLng center;
    private final double radius;
    private boolean visible;

    public Circle(Collection<Object> map, CircleOptions options) {
        this.map = map;
        center = options.getCenter();
        radius = options.getRadius();
        visible = options.isVisible();
    }

    public void remove() { map.remove(this); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}

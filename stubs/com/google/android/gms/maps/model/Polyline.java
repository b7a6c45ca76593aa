// Stand-in for play-services-maps' Polyline (drawn by Google Play services): holds its points and what the setters
// give it; remove() takes it off the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Object> map;
    private final List<LatLng> points;
    private float zIndex;
    private boolean visible, clickable;

    public Polyline(Collection<Object> map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
        zIndex = options.getZIndex();
        visible = options.isVisible();
        clickable = options.isClickable();
    }

    public void remove() { map.remove(this); }
    /**
     * This returns the live list, so changes to it change the polyline; the library returns a
     * snapshot copy.
     */
    public List<LatLng> getPoints() { return points; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
}

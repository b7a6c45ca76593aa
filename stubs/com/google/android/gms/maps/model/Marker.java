// Stand-in for play-services-maps' Marker (drawn by Google Play services): holds what MarkerOptions and the setters
// give it; remove() takes it off the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Object> map;
    private LatLng position;
    private String title, snippet;
    BitmapDescriptor icon;
    private float zIndex;
    private boolean visible, infoWindowShown;
    private Object tag;

    public Marker(Collection<Object> map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        zIndex = options.getZIndex();
        visible = options.isVisible();
    }

    public void remove() { map.remove(this); }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    /** The map shows one info window at a time. */
    public void showInfoWindow() {
        for (Object shape : map) if (shape instanceof Marker) ((Marker) shape).infoWindowShown = false;
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() { return infoWindowShown; }
}

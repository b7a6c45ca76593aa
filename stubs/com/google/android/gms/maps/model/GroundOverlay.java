// Stand-in for play-services-maps' GroundOverlay (drawn by Google Play services): holds its image and place;
// remove() takes it off the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {
    private final Collection<Object> map;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private boolean visible;

    public GroundOverlay(Collection<Object> map, GroundOverlayOptions options) {
        this.map = map;
        image = options.getImage();
        bounds = options.getBounds();
        visible = options.isVisible();
    }

    public void remove() { map.remove(this); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}

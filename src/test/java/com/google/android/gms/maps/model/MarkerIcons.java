/*
 * Reads the bitmap straight from marker.icon. It returns null instead of throwing when the marker
 * has no icon.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Test helper: the image a stand-in Marker shows (its icon is package-private, as Play services draws it). */
public final class MarkerIcons {
    private MarkerIcons() {}

    public static Bitmap of(Marker marker) {
        return marker.icon == null ? null : marker.icon.bitmap;
    }
}

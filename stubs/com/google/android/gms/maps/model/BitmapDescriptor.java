// Stand-in for play-services-maps' BitmapDescriptor: holds the marker image that BitmapDescriptorFactory was given
// (a bitmap, or the default marker's hue).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}

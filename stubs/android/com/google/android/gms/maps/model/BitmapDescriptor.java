// Stand-in for Google Maps (a renderer and Google service, not served by the registry): a marker image, kept as given.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
    }
}

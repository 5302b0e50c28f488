// Stand-in for Google Maps (a renderer and Google service, not served by the registry): makes marker images from a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}

// Plain stand-in of AMap's BitmapDescriptor: the AMap SDK is not served by the registry. Holds the
// icon bitmap (or only the resource id it was made from).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The icon, or null when it came from a resource or a view that had no size. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}

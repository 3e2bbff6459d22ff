// Plain stand-in of AMap's BitmapDescriptorFactory with only the members this app calls: the AMap
// SDK is not served by the registry.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    /** The resource is only named; no context is at hand to decode it, and nothing here draws it. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    /** Renders the view to a bitmap now, at its wrap-content size. */
    public static BitmapDescriptor fromView(View view) {
        Bitmap bitmap = null;
        try {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            view.layout(0, 0, w, h);
            if (w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            }
        } catch (RuntimeException ignored) {
            bitmap = null;
        }
        return new BitmapDescriptor(bitmap, 0);
    }
}

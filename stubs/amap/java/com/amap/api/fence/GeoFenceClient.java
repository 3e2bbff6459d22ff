// Plain stand-in of AMap's GeoFenceClient with only the members this app calls: the AMap location
// SDK is not served by the registry and no positioning runs here, so fences are only kept (no
// enter/leave events). Adding reports 0 (added) or 1 (invalid: fewer than 3 points) to the listener.
package com.amap.api.fence;

import android.content.Context;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoFenceClient {
    private static final int ADDGEOFENCE_SUCCESS = 0;
    private static final int ERROR_CODE_INVALID_PARAMETER = 1;

    private final List<GeoFence> fences = new ArrayList<>();
    private GeoFenceListener listener;

    public GeoFenceClient(Context context) {
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public void addGeoFence(List<DPoint> points, String customId) {
        List<GeoFence> created = new ArrayList<>();
        int status = ERROR_CODE_INVALID_PARAMETER;
        if (points != null && points.size() >= 3) {
            GeoFence fence = new GeoFence(customId, points);
            fences.add(fence);
            created.add(fence);
            status = ADDGEOFENCE_SUCCESS;
        }
        if (listener != null) {
            listener.onGeoFenceCreateFinished(created, status, customId);
        }
    }

    public void removeGeoFence() {
        fences.clear();
    }

    public List<GeoFence> getAllGeoFence() {
        return Collections.unmodifiableList(new ArrayList<>(fences));
    }
}

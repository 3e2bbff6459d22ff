// Plain stand-in of AMap's CameraUpdate: the AMap SDK is not served by the registry. A change of
// the camera position that AMap.moveCamera applies to its in-memory camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition applyTo(CameraPosition current) {
        return change.apply(current);
    }
}

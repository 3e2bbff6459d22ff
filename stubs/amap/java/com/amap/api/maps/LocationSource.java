// Plain stand-in of AMap's LocationSource: the AMap SDK is not served by the registry.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}

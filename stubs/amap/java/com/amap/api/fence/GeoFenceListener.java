// Plain stand-in of AMap's GeoFenceListener: the AMap location SDK is not served by the registry.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}

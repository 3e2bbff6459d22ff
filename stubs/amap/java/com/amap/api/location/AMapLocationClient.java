// Plain stand-in of AMap's AMapLocationClient with only the members this app calls: the AMap
// location SDK is not served by the registry and no positioning service runs here. It never gets a
// fix on its own; a caller (a test, a start script) hands one over with deliverLocation.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        started = true;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    /**
     * Not in the real SDK: hands a fix to the listener as the positioning service would, only while
     * the client is started; a once-only client stops after it. Returns whether it was delivered.
     */
    public boolean deliverLocation(AMapLocation location) {
        if (!started || listener == null) {
            return false;
        }
        if (option.isOnceLocation()) {
            started = false;
        }
        listener.onLocationChanged(location);
        return true;
    }
}

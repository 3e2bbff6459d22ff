// Plain stand-in of AMap's UiSettings with only the members this app calls: the AMap SDK is not
// served by the registry and draws no controls here; the values are only kept.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private int logoBottomMargin;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public void setLogoBottomMargin(int pixels) {
        this.logoBottomMargin = pixels;
    }
}

// Plain stand-in of AMap's Polygon: the AMap SDK is not served by the registry. Made by
// AMap.addPolygon; it keeps its points and draws nothing.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.points);
    }
}

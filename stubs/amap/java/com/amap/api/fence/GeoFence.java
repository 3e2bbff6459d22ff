// Plain stand-in of AMap's GeoFence: the AMap location SDK is not served by the registry. A polygon
// fence kept in memory by GeoFenceClient.
package com.amap.api.fence;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoFence {
    private final String customId;
    private final List<DPoint> points;

    GeoFence(String customId, List<DPoint> points) {
        this.customId = customId;
        this.points = new ArrayList<>(points);
    }

    public String getCustomId() {
        return customId;
    }

    public List<List<DPoint>> getPointList() {
        return Collections.singletonList(Collections.unmodifiableList(points));
    }
}

// Stand-in for the Baidu map SDK: keeps the MapStatus, to read where the map points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private MapStatus status = new MapStatus(new LatLng(0, 0), 4.0f);

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.target, Float.isNaN(update.zoom) ? status.zoom : update.zoom);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }
}

// Stand-in for the Baidu map SDK: no map is drawn to touch.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}

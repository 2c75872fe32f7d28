/*
 * Receives a fix as latitude and longitude extras, with 0.0 for any missing extra, and stores it
 * as MainActivity5's lastLocation. It then asks that activity to move the map.
 */
package com.obvarex.android.gpsTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;

class LatLngDisplayReceiver extends BroadcastReceiver {
    final MainActivity5 main;

    LatLngDisplayReceiver(MainActivity5 act) {
        this.main = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BDLocation location = new BDLocation();
        location.setLatitude(intent.getDoubleExtra("latitude", 0.0));
        location.setLongitude(intent.getDoubleExtra("longitude", 0.0));
        main.lastLocation = location;
        // tickCount++ reads the count and then increments it. Only the first fix, which finds 0,
        // passes 17.0f; every later fix passes -1.0f.
        main.animateToLocation(main.tickCount++ == 0 ? 17.0f : -1.0f);
    }
}

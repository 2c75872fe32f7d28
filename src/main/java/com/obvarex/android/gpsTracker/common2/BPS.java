/*
 * A started service that listens for GPS fixes. For each fix it stores the position in prefs,
 * broadcasts it locally as latlngDisplay, and uploads it. The start intent's extra picks the
 * update interval: fast gives 3 seconds, and anything else gives the stored period in minutes.
 * That includes the open value sent by the alarm and a null intent on a restart. Updates stop only
 * in onDestroy.
 */
package com.obvarex.android.gpsTracker.common2;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvarex.android.gpsTracker.GpsUtils;

public class BPS extends Service implements LocationListener {
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean fast = intent != null && "fast".equals(intent.getStringExtra("com.obvarex.android.gpsTracker.intentExtraName_ifOpenGpsListener"));
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Requesting again with the same listener replaces that listener's earlier request. A
            // later open start therefore moves a fast listener to the slower interval. A minimum
            // distance of 0 means fixes are not filtered by movement.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, fast ? 3000L : GpsUtils.getLocationPeriod(this) * 60000L, 0.0f, this);
        } catch (SecurityException e) {
            Log.e("gpsTracker", "SecurityException", e);
        }
        // START_STICKY asks the system to restart the service after it is killed, with a null
        // intent, which the check above treats as not fast.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is saved as strings before the upload, because sendLastLocation reads it back
        // from these prefs.
        GpsUtils.setStringPref(this, "LastLatitude", String.valueOf(location.getLatitude()));
        GpsUtils.setStringPref(this, "LastLongitude", String.valueOf(location.getLongitude()));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.obvarex.android.gpsTracker.latlngDisplay")
                .putExtra("latitude", location.getLatitude()).putExtra("longitude", location.getLongitude()));
        GpsUtils.sendLastLocation(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}

/*
 * Static helpers shared by the activities and the location service. They give typed access to the
 * private gpsTracker SharedPreferences file, set the repeating alarm that wakes the location
 * service, and send a blocking form POST to the configured server. Every pref helper opens the
 * same file, so values written by one component are read by the others. Writes use apply, which
 * updates the in-memory values at once and saves to disk in the background. post does its network
 * I/O on the calling thread, and each caller shown runs it on a worker thread.
 */
package com.obvarex.android.gpsTracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvarex.android.gpsTracker.common2.BPS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class GpsUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gpsTracker", Context.MODE_PRIVATE);
    }

    public static boolean getBoolPref(Context context, String name, boolean defValue) {
        return prefs(context).getBoolean(name, defValue);
    }

    public static void setBoolPref(Context context, String name, boolean value) {
        prefs(context).edit().putBoolean(name, value).apply();
    }

    public static String getStringPref(Context context, String name, String defValue) {
        return prefs(context).getString(name, defValue);
    }

    public static void setStringPref(Context context, String name, String value) {
        prefs(context).edit().putString(name, value).apply();
    }

    public static String getImei(Context context) {
        return getStringPref(context, "Imei", "");
    }

    public static void setImei(Context context, String imei) {
        setStringPref(context, "Imei", imei);
    }

    public static int getLocationPeriod(Context context) {
        // The period is stored as a string of minutes, with 5 as the default. A stored value that
        // is not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(getStringPref(context, "LocationPeriod", "5"));
    }

    public static void scheduleGpsAlarms(Context context, boolean on) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm delivers the extra value open to BPS, which runs any value other than fast at
        // the stored period.
        Intent intent = new Intent(context, BPS.class).putExtra("com.obvarex.android.gpsTracker.intentExtraName_ifOpenGpsListener", "open");
        // The same intent and request code 0 give the same PendingIntent on every call. A new
        // schedule therefore replaces the old alarm, cancel finds it, and FLAG_UPDATE_CURRENT
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Minutes are converted to milliseconds in long arithmetic, so 15 gives 900000. The L
        // keeps large periods from overflowing an int, since 999999 minutes is about 6e10 ms.
        long period = getLocationPeriod(context) * 60000L;
        if (on) {
            // The first alarm fires one period from now and then once every period. RTC_WAKEUP
            // wakes the device for it.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, period, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /** POSTs the fields (name, value, ...) to the server: its answer, or null on an error. */
    public static String post(Context context, String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // fields must come in name, value pairs, and only the values are URL-encoded. For
            // example, userName, ann, text, a b gives userName=ann&text=a+b.
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // The path is appended as given to the base URL stored in the ServerUrl pref.
            URLConnection connection = new URL(getStringPref(context, "ServerUrl", "http://localhost:8080") + path).openConnection();
            // With output enabled, the request becomes a POST whose body is the form.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            // Only the first line of the reply is returned. An empty reply gives null.
            return new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).readLine();
        } catch (IOException e) {
            Log.e("gpsTracker", "IOException", e);
            return null;
        }
    }

    public static void sendLastLocation(Context context) {
        String userName = getStringPref(context, "UserName", "");
        String latitude = getStringPref(context, "LastLatitude", "");
        String longitude = getStringPref(context, "LastLongitude", "");
        // Nothing is sent until both a user name and a latitude are stored.
        if (!userName.isEmpty() && !latitude.isEmpty()) {
            // The post runs on its own thread because post blocks. Its answer is ignored.
            new Thread(() -> post(context, "/location", "userName", userName, "imei", getImei(context), "latitude", latitude, "longitude", longitude)).start();
        }
    }
}

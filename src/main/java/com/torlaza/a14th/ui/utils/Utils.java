package com.torlaza.a14th.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import stubs.AdNetwork;

public class Utils {
    /** The application context, set by MainActivity at start. */
    public static Context context;
    public static String host = "http://events.example/api";
    /** The name of the event whose cards were opened last. */
    public static String selName;

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks the ad network to show an ad, unless the subscription bought in SubsActivity ("subsTime")
     * still lies ahead.
     */
    public static void showAd(Activity activity) {
        if (getPref(activity).getLong("subsTime", 0) > System.currentTimeMillis()) return;
        AdNetwork.show(activity);
    }
}

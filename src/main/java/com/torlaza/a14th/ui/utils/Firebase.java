/*
 * Static helpers that send usage events to Firebase Analytics, and exceptions and log messages to
 * Crashlytics. Each analytics call gets its instance from Utils.context. The public string
 * constants hold category names for callers.
 */
package com.torlaza.a14th.ui.utils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Firebase {
    static String TAG = "statUtil1";

    public static String VIDEO_CATEG = "VIDEO_CATEG";
    public static String VIDEO_SUBCATEG = "VIDEO_SUBCATEG";
    public static String CARD_CATEG = "CARD_CATEG";
    public static String MAIN_MENU = "MAIN_MENU";
    public static String OK_LOGIN = "OK_LOGIN";
    public static String VK_LOGIN = "VK_LOGIN";
    public static String SEARCH_CARDS = "SEARCH_CARDS";
    public static String NATIVE_AD = "NATIVE_AD";

    public static void logEvent(String categ, String subcateg) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Utils.context);
        // Spaces in subcateg become underscores and one underscore joins the parts, e.g.
        // CARD_CATEG with "New Year" gives CARD_CATEG_New_Year; no parameters are attached.
        String name = categ + "_" + subcateg.replaceAll(" ", "_");

        mFirebaseAnalytics.logEvent(name, null);
    }

    public static void logEvent(String name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Utils.context);
        mFirebaseAnalytics.logEvent(name, null);
    }

    public static void logError(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}

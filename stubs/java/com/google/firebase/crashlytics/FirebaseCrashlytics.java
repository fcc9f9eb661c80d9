/*
 * Stand-in for Firebase Crashlytics (a crash-report service, not served here): logs each report
 * to the Android log and sends nothing.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable e) {
        Log.e("FirebaseCrashlytics", "recorded", e);
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }
}

/*
 * Stand-in for the ad network that AdUtil.initAd and Utils.showAd start (the code never names it):
 * it only logs what it was asked, and shows no ad.
 */
package stubs;

import android.app.Activity;
import android.util.Log;

public class AdNetwork {
    public static final String TAG = "AdNetwork";

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void show(Activity activity) {
        Log.i(TAG, "show");
    }
}

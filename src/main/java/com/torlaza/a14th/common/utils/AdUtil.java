package com.torlaza.a14th.common.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.torlaza.a14th.ui.utils.Utils;

import stubs.AdNetwork;

/**
 * Keeps the consent flag and the index of the native ad shown last, and starts the ad network.
 */
public class AdUtil {
    static final String GDPR_SHOWN = "gdprShown";
    static final String AD_IND = "adInd";

    static SharedPreferences pref() {
        return Utils.getPref(Utils.context);
    }

    public static boolean isGDPRShown() {
        return pref().getBoolean(GDPR_SHOWN, false);
    }

    public static void setGDPRShown() {
        pref().edit().putBoolean(GDPR_SHOWN, true).apply();
    }

    public static int getAdInd() {
        return pref().getInt(AD_IND, 0);
    }

    public static void setAdInd(int ind) {
        pref().edit().putInt(AD_IND, ind).apply();
    }

    public static void initAd(Activity activity) {
        AdNetwork.init(activity);
    }
}

/*
 * Tests the subscription screen opened from the main menu. Paying through PayActivity, which in
 * this build always answers RESULT_CANCELED, stores nothing. A RESULT_OK fed straight back stores
 * a "subsTime" one month ahead, which keeps Utils.showAd from showing ads until that time has
 * passed.
 */
package com.torlaza.a14th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.torlaza.a14th.ui.utils.Utils;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubs.AdNetwork;

public class SubsTest extends AppTest {

    static SubsActivity subsFromMenu() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(MainActivity.SUBS_ITEM);
        return Robolectric.buildActivity(SubsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void payingThroughTheStandInLeavesNoSubscription() {
        SubsActivity subs = subsFromMenu();
        subs.findViewById(R.id.subsBtn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(subs).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The payment intent carries the price as the "cost" extra, 49 here.
        assertEquals(49, pay.intent.getIntExtra("cost", 0));

        PayActivity billing = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        // PayActivity finishes in onCreate with RESULT_CANCELED, without any user input.
        assertTrue(billing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
        shadowOf(subs).receiveResult(pay.intent, shadowOf(billing).getResultCode(), null);
        assertFalse(Utils.getPref(subs).contains("subsTime"));
    }

    @Test
    public void paidResultStoresAMonthAndStopsAds() {
        SubsActivity subs = subsFromMenu();
        subs.findViewById(R.id.subsBtn).performClick();
        Intent pay = shadowOf(subs).getNextStartedActivityForResult().intent;
        // RESULT_OK is delivered directly to SubsActivity, skipping PayActivity.
        shadowOf(subs).receiveResult(pay, Activity.RESULT_OK, null);

        Calendar monthAhead = Calendar.getInstance();
        monthAhead.add(Calendar.MONTH, 1);
        SharedPreferences pref = Utils.getPref(subs);
        // Calendar adds one calendar month, respecting month lengths. The stored time must lie
        // within a minute of that.
        assertTrue(Math.abs(pref.getLong("subsTime", 0) - monthAhead.getTimeInMillis()) < 60000);
        waitFor(() -> subs.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Подписка успешно оформлена! Спасибо!",
                ((TextView) subs.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // Clearing the log ensures only the next showAd call is counted.
        ShadowLog.clear();
        Utils.showAd(subs);
        assertTrue(ShadowLog.getLogsForTag(AdNetwork.TAG).isEmpty());

        // An expiry one second in the past ends the subscription, so the ad is shown again.
        pref.edit().putLong("subsTime", System.currentTimeMillis() - 1000).apply();
        Utils.showAd(subs);
        assertEquals("show", ShadowLog.getLogsForTag(AdNetwork.TAG).get(0).msg);
    }
}

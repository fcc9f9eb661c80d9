/*
 * Reschedules the repeating DayService alarm on each broadcast it receives, including
 * CardActivity's chooser callbacks, but only below Android O.
 */
package com.torlaza.a14th;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            DayService.setServiceAlarm(context);
        }
    }
}

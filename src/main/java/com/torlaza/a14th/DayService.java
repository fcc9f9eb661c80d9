/*
 * Runs as a background service woken by a repeating alarm and posts one notification a day at most
 * about events dated today. Each run loads dated events from Realm. getNewDayCount counts today's
 * matches and builds a notification for the first one; when more than one item applies, a summary
 * with plural word forms replaces it. The day of month of the last run that passed the check is
 * kept in preferences, and a later run on that day returns before notifying. setServiceAlarm
 * schedules the runs.
 */
package com.torlaza.a14th;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.ui.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;

public class DayService extends IntentService {
    Calendar c;
    Context cx;
    /**
     * dayCount counts today's matching events; lastDay is the day of month stored by the last run,
     * 0 when none is stored.
     */
    int date, month, dayCount, evCount, lastDay;
    Intent mainIntent;
    Notification notification;
    PendingIntent pi;
    SharedPreferences pref;
    RealmResults<Event> events;

    static final String TAG = "DayService";

    public DayService() {
        super("DayService");
    }

    @Override
    protected void onHandleIntent(Intent i) {
        cx = getApplicationContext();
        pref = Utils.getPref(cx);
        // Any entry under the key lastDay is removed; only lastDay1 is read and written.
        if (pref.contains("lastDay"))
            pref.edit().remove("lastDay").apply();

        lastDay = pref.getInt("lastDay1", 0);
        Realm realm = Realm.getDefaultInstance();
        // Only events with a date are loaded, in index order, so the first of today's events in
        // that order supplies the single-event notification.
        events = realm.where(Event.class).isNotNull(Event.DATE_FIELD).sort(Event.INDEX_FIELD).findAll();
        dayCount = 0;
        evCount = 0;

        c = Calendar.getInstance();
        date = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so adding 1 makes it comparable with event.month.
        month = c.get(Calendar.MONTH) + 1;

        mainIntent = new Intent(this, MainActivity.class);
        pi = PendingIntent.getActivity(this, 0,
                mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        getNewDayCount();
        // The Realm stays open until counting ends, because the results are read while iterating.
        realm.close();

        // A summary is built only when more than one item applies; with exactly one event, the
        // notification from getNewDayCount is kept.
        if (dayCount > 1 || evCount > 1 || (dayCount > 0 && evCount > 0)){
            String dayForm = getString(R.string.day_form), evForm = getString(R.string.ev_form);

            // Russian plural endings are added for every language except the one in landDe: a
            // dayCount of 2 to 4 gets а, 5 or more gets ов, and 1 keeps the base form.
            if (!MainActivity.lang.equals(MainActivity.landDe)) {
                if (dayCount > 1 && dayCount < 5) {
                    dayForm = dayForm.concat("а");
                } else if (dayCount > 4) {
                    dayForm = dayForm.concat("ов");
                }

                if (evCount < 2) {
                    evForm = evForm.concat("e");
                } else if (evCount > 1 && evCount < 5) {
                    evForm = evForm.concat("я");
                } else if (evCount > 4) {
                    evForm = evForm.concat("й");
                }
            }

            String dayText;

            // For dayCount 3 and evCount 0 the text is the celebrates string, then 3, then the day
            // form with а added.
            if (evCount < 1) {
                dayText = getString(R.string.celebrates) + " " + dayCount + " " + dayForm;
            } else if (dayCount < 1){
                dayText = evCount + " " + evForm;
            }else if (dayCount > 0 && evCount > 0){
                dayText = dayCount + " " + dayForm + getString(R.string.and) + evCount + " " + evForm;
            }else{
                dayText = "";
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0")
                    .setSmallIcon(android.R.drawable.ic_menu_my_calendar)
                    .setContentTitle(getString(R.string.title_text) + " " + date + " "
                            + getMonthName(month))
                    .setContentText(dayText)
                    .setContentIntent(pi)
                    .setAutoCancel(true);

            notification = builder.build();
        }

        // A run on the day already stored stops here, so later runs that day neither notify nor
        // rewrite the preference.
        if (lastDay > 0 && date == lastDay){
            return;
        }

        // Written before notifying, even when nothing matches, so the first run of each day claims
        // that day.
        pref.edit().putInt("lastDay1", date).apply();

        if (dayCount > 0 || evCount > 0){
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android O a notification needs a channel. The id 0 matches the builders, and
            // creating an existing channel again does not change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel nc = new NotificationChannel("0",
                        "Event Notify", NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(nc);
            }

            // The fixed ID 0 makes each new post replace the previous notification.
            nm.notify(0, notification);
        }
    }

    String getMonthName(int month){
        // month runs from 1 to 12, so March (3) reads index 2 of the months array.
        return getResources().getStringArray(R.array.months)[month - 1];
    }

    void getNewDayCount(){
        for (Event day: events) {
            if (day.day == date && day.month == month){
                dayCount++;
                // Only the first match gets a notification built; later matches only raise the
                // count.
                if (dayCount < 2){
                    notification = new NotificationCompat.Builder(this, "0")
                            .setTicker(getString(R.string.ticker_text) + " \n" + day.name)
                            .setSmallIcon(android.R.drawable.ic_menu_my_calendar)
                            .setContentTitle(getString(R.string.title_text) + " " + day.date)
                            .setContentText(day.name)
                            .setContentIntent(pi)
                            .setAutoCancel(true)
                            .build();
                }
            }
        }
    }

    public static void setServiceAlarm(Context cx) {
        Intent i = new Intent(cx, DayService.class);
        // Request code 0 and the same intent yield the same PendingIntent on every call, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(cx, 0, i,0);

        AlarmManager am = (AlarmManager) cx.getSystemService(Context.ALARM_SERVICE);

        // The first run is due now and then every six hours. RTC alarms follow wall-clock time and
        // do not wake a sleeping device.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR * 6, pi);
    }
}

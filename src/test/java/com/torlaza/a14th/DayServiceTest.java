/*
 * Tests, under Robolectric, the service that posts today's holidays and the alarm that starts it.
 * Each test stores events with AppTest.addEvent, runs the service's work on the test thread, and
 * reads what was posted from the shadow NotificationManager. A day already notified stays silent
 * until its pref key is removed. The last test checks that starting the app, and a boot below API
 * 26, schedule the repeating alarm.
 */
package com.torlaza.a14th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torlaza.a14th.common.models.Event;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

public class DayServiceTest extends AppTest {
    /**
     * Today is read once per class load; the expected titles are built from it.
     */
    static final Calendar now = Calendar.getInstance();
    static final int day = now.get(Calendar.DAY_OF_MONTH), month = now.get(Calendar.MONTH) + 1;
    final Context context = RuntimeEnvironment.getApplication();
    final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    static void run() {
        // onHandleIntent is called directly, so the work runs synchronously on the test thread.
        Robolectric.buildService(DayService.class).create().get().onHandleIntent(new Intent());
    }

    List<Notification> posted() {
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void holidayTodayIsNotifiedOnce() throws Exception {
        addEvent(1, "Мой праздник", now);
        run();
        Notification n = posted().get(0);
        // With one holiday, the title uses the event's "day.month" date text, e.g. "Сегодня 9.5".
        assertEquals("Сегодня " + day + "." + month, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Мой праздник", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // a second run the same day is silent
        nm.cancelAll();
        run();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void severalHolidaysGiveOneSummaryWithWordForm() throws Exception {
        // With several holidays, the title uses the month's name from R.array.months instead.
        String monthName = context.getResources().getStringArray(R.array.months)[month - 1];
        addEvent(1, "Первый", now);
        addEvent(2, "Второй", now);
        run();
        assertEquals(1, posted().size());
        assertEquals("Сегодня " + day + " " + monthName, posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The noun follows Russian number forms: 2 gives "праздника", and 5 gives "праздников".
        assertEquals("Сегодня отмечается 2 праздника", posted().get(0).extras.getString(Notification.EXTRA_TEXT));

        for (int id = 3; id <= 5; id++) addEvent(id, "Ещё " + id, now);
        // Removing "lastDay1" lets the service notify again on the same day.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().remove("lastDay1").apply();
        run();
        assertEquals("Сегодня отмечается 5 праздников", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noHolidayTodayPostsNothing() throws Exception {
        Calendar other = Calendar.getInstance();
        // A holiday dated tomorrow must not be posted today.
        other.add(Calendar.DATE, 1);
        addEvent(1, "Завтра", other);
        run();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void startAndBootBelowApi26ArmTheAlarm() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // MainActivity.onCreate arms the alarm through DayService.setServiceAlarm.
        start();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm(); // taken off the list
        // The alarm repeats every six hours and starts DayService.
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarm.interval);
        assertEquals(DayService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new DayReceiver().onReceive(context, boot);
        // At the test's SDK level, the boot broadcast arms nothing.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as 25 for this one call and put back in finally, since the field is
        // global.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            new DayReceiver().onReceive(context, boot);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below API 26, the boot broadcast arms exactly one alarm.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
    }
}

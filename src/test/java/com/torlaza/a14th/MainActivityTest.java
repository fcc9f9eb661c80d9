/*
 * Tests MainActivity under Robolectric against the local events server, covering several cases:
 * the holiday list with an ad row placed at today's position, the consent dialog and ad start-up,
 * and reuse of the stored list on a later start. It also covers a malformed or failed reply, an
 * offline start with and without stored events, and the fallback to season pages. Expected rows
 * come from stubs/data/events.tsv, the same file the server reads. Several tests replace the
 * inherited server with one on another data folder and repoint the JVM proxy at its new port.
 */
package com.torlaza.a14th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.common.utils.AdUtil;
import com.torlaza.a14th.ui.dates.DatesViewModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdNetwork;
import stubs.EventsServer;

public class MainActivityTest extends AppTest {
    static final Calendar today = Calendar.getInstance();
    /**
     * Calendar.MONTH is 0-based, so one is added to match the month column of events.tsv and the
     * "day.month" rows the list shows.
     */
    static final int day = today.get(Calendar.DAY_OF_MONTH), month = today.get(Calendar.MONTH) + 1;

    /** events.tsv (id, date, day, month, name) as rows "date name", in month and day order. */
    static List<String[]> serverHolidays() throws Exception {
        List<String[]> rows = new ArrayList<>();
        // The path is relative to the working directory, and each line splits on tabs into r[0]
        // id, r[1] date text, r[2] day, r[3] month and r[4] name.
        for (String line : Files.readAllLines(new File("stubs/data/events.tsv").toPath()))
            rows.add(line.split("\t"));
        // The rows are sorted by month, then by day, so (day 8, month 3) comes before (day 1,
        // month 5).
        rows.sort(Comparator.comparingInt((String[] r) -> Integer.parseInt(r[3]))
                .thenComparingInt(r -> Integer.parseInt(r[2])));
        return rows;
    }

    @Test
    public void startListsServerHolidaysWithAdAtTodayAndConsent() throws Exception {
        MainActivity activity = start();
        RecyclerView list = list(activity);
        // The count 19 includes the one ad row as well as the holidays, since the expected list
        // below gets exactly one ad added.
        waitFor(() -> list.getAdapter().getItemCount() == 19);

        List<String> expected = new ArrayList<>();
        int scroll = -1;
        for (String[] r : serverHolidays()) {
            int d = Integer.parseInt(r[2]), m = Integer.parseInt(r[3]);
            // Picks the index of the first holiday on or after today, meaning a later day in this
            // month or any later month. With today on 10 March and rows 8 March, 14 March and 1
            // May, scroll becomes 1.
            if (scroll < 0 && ((d >= day && m == month) || m > month)) scroll = expected.size();
            expected.add(r[1] + " " + r[4]);
        }
        // When every holiday falls before today, scroll stays -1, and this puts the ad at index 0.
        scroll = Math.max(scroll, 0);
        // the first ad names this app's own package, so the next one is shown and its index kept
        expected.add(scroll, "ad: Гороскоп на сегодня");
        assertEquals(expected, rows(list));
        assertEquals(1, AdUtil.getAdInd());
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        waitFor(() -> layout.findFirstVisibleItemPosition() >= 0);
        // scrolled to it: the ad row is on the screen
        int first = layout.findFirstVisibleItemPosition(), last = layout.findLastVisibleItemPosition();
        // The message shows the visible range. Unless the ad is the first row, the list must also
        // have moved off the top.
        assertTrue(first + "-" + last, first <= scroll && scroll <= last && (scroll == 0 || first > 0));

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The ad network logs "init" only once consent is accepted, so the first log entry must be
        // that call.
        waitFor(() -> !ShadowLog.getLogsForTag(AdNetwork.TAG).isEmpty());
        assertEquals("init", ShadowLog.getLogsForTag(AdNetwork.TAG).get(0).msg);

        // a later start: the server has nothing new, the kept list stays, no consent again
        MainActivity again = start();
        waitFor(() -> list(again).getAdapter().getItemCount() == 19);
        assertEquals(expected, rows(list(again)));
        // The shown-dialog count covers both activities, so the single dialog is the consent from
        // the first start.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void decliningConsentStartsNoAds() {
        start();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal and any posted work before the checks. An
        // empty log means AdNetwork.init was never reached.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(ShadowLog.getLogsForTag(AdNetwork.TAG).isEmpty());
    }

    @Test
    public void recreatedActivityIsTheOneTheListUses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys the activity and builds a new instance, which controller.get() returns
        // from then on.
        controller.recreate();
        DatesViewModel model = new ViewModelProvider(controller.get()).get(DatesViewModel.class);
        // Reads the view model's private "context" field by reflection. It must hold the recreated
        // activity, not the destroyed one.
        assertSame(controller.get(), ReflectionHelpers.getField(model, "context"));
    }

    @Test
    public void malformedServerReplyKeepsTheKeptList() throws Exception {
        addEvent(1, "Сохранённый", today);
        Path data = Files.createTempDirectory("malformed");
        // The second row's id column is the text null, which the server copies unquoted into the
        // JSON as "id":null.
        Files.write(data.resolve("events.tsv"), List.of("1\t1 января\t1\t1\tНовый год", "null\t7 января\t7\t1\tРождество"));
        server.stop();
        server = new EventsServer(data.toFile(), 0);
        server.useAsProxy();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the progress view is gone, that is, until loading has ended.
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(List.of(day + "." + month + " Сохранённый"), rows(list(activity)));
        // Only the event stored before the start remains, so neither row of the malformed reply
        // was kept.
        assertEquals(1, Event.get().size());
    }

    @Test
    public void offlineStartShowsKeptListWithTodayInRed() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over month ends, so on 31 January tomorrow is 1 February, and its row
        // reads "1.2".
        tomorrow.add(Calendar.DATE, 1);
        addEvent(1, "Сегодняшний", today);
        addEvent(2, "Завтрашний", tomorrow);
        goOffline();

        RecyclerView list = list(start());
        String todayRow = day + "." + month + " Сегодняшний";
        String tomorrowRow = tomorrow.get(Calendar.DAY_OF_MONTH) + "." + (tomorrow.get(Calendar.MONTH) + 1) + " Завтрашний";
        assertTrue(rows(list).containsAll(List.of(todayRow, tomorrowRow)));
        assertEquals(Color.rgb(255, 0, 0), ((TextView) row(list, todayRow).findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(Color.rgb(0, 0, 0), ((TextView) row(list, tomorrowRow).findViewById(R.id.date)).getCurrentTextColor());
        // No retry dialog was shown, so the stored events are enough to start without a
        // connection.
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> ((AlertDialog) d).getButton(
                DialogInterface.BUTTON_POSITIVE).getText().toString().startsWith("Попробовать")).count());
    }

    @Test
    public void offlineWithNothingKeptOffersRetry() throws Exception {
        goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exactly one dialog appears here, and it is the retry offer.
        assertTrue(ShadowDialog.getShownDialogs().size() == 1 && retry.isShowing());

        // A server on the regular data folder, with the proxy pointed at it, must be up before
        // retry is pressed.
        server = new EventsServer(new File("stubs/data"), 0);
        server.useAsProxy();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // More than one item means something beyond a lone ad row has arrived.
        waitFor(() -> list(activity).getAdapter().getItemCount() > 1);
        // Every row of events.tsv was stored.
        assertEquals(serverHolidays().size(), Event.get().size());
    }

    @Test
    public void serverErrorWithNothingKeptReadsSeasonPages() throws Exception {
        // a data folder without events.tsv: the events request fails with 500
        Path data = Files.createTempDirectory("seasons");
        // Only the four season pages are copied, so these pages are the only source the app can
        // read.
        for (String season : new String[]{"zima", "vesna", "leto", "osen"})
            Files.copy(Path.of("stubs/data/prazdniki-" + season + ".html"),
                    data.resolve("prazdniki-" + season + ".html"));
        server.stop();
        server = new EventsServer(data.toFile(), 0);
        server.useAsProxy();

        List<String> rows = rows(list(start()));
        assertEquals(15, rows.size());
        assertEquals("1 января Новый год", rows.get(0));
        assertEquals("23 февраля День защитника Отечества", rows.get(2));
        assertEquals("8 марта Международный женский день", rows.get(3));
        assertEquals("1 декабря Первый день зимы", rows.get(13));
        assertEquals("31 декабря Последний день года", rows.get(14));
    }
}

/*
 * Tests the own-greetings list opened from the main menu, and the NewEvent form reached from the
 * menu or from a row's context menu. It also tests moving events kept under the "days" preference
 * into the store. ownList opens the fragment and returns its list, and save fills the form that
 * MainActivity started for a result, then hands that result back. contextMenu long-clicks a row
 * and selects an item by its title. The tests read the shared Event store, Utils.selName and the
 * ad network's log entries.
 */
package com.torlaza.a14th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.ui.cards.CardsActivity;
import com.torlaza.a14th.ui.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.AdNetwork;

public class OwnTest extends AppTest {

    static RecyclerView ownList(MainActivity main) {
        shadowOf(main).clickMenuItem(MainActivity.OWN_ITEM);
        // The fragment is added asynchronously, so the wait lasts until an OwnFragment exists and
        // has its view. Only then is the list read.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OwnFragment && f.getView() != null));
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OwnFragment)
                .findFirst().get().getView().findViewById(R.id.cardsList);
    }

    static String snackbar(Activity activity) {
        // The snackbar's text view exists only once the snackbar is shown, and it is found by the
        // material library's id.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** Fills NewEvent, opened from the main screen for request 3, saves, and hands its result back. */
    static NewEvent save(MainActivity main, String name, String day, int monthIndex) {
        // This must follow a menu or context action that started NewEvent for a result. Otherwise
        // no intent is queued and this line throws.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        NewEvent form = Robolectric.buildActivity(NewEvent.class, request).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.day)).setText(day);
        ((Spinner) form.findViewById(R.id.month)).setSelection(monthIndex);
        form.findViewById(R.id.save).performClick();
        // The result is delivered only when the form finished, that is, when the save was
        // accepted. A refused form stays open and MainActivity receives nothing.
        if (form.isFinishing()) shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), null);
        waitFor(() -> true);
        return form;
    }

    static void contextMenu(MainActivity main, RecyclerView list, String name, String choice) {
        assertTrue(row(list, name).performLongClick());
        // Only the title is set on the menu item, so the activity tells "Изменить" from "Удалить"
        // by title alone.
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem().setTitle(choice));
        waitFor(() -> true);
    }

    @Test
    public void ownGreetingsListDefaultsWithAdAndOpensCards() {
        MainActivity main = start();
        RecyclerView list = ownList(main);
        String[] defaults = main.getResources().getStringArray(R.array.evs);
        waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.nativeAds).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(defaults), rows(list));
        assertEquals("Гороскоп на сегодня", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());

        // without a connection
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Setting no active network makes the click show the connection snackbar and start no
        // activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(1).performClick();
        assertEquals("Нет соединения с интернетом!", snackbar(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        // without the storage permission: it is asked for
        shadowOf(cm).setActiveNetworkInfo(network);
        list.getChildAt(1).performClick();
        // Without the storage permission, the click asks for it with request code 1, and the
        // system request activity is what gets started.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the click opens cards titled with the second default
        // greeting, records that greeting in Utils.selName and logs an ad "show".
        list.getChildAt(1).performClick();
        assertEquals(defaults[1], shadowOf(main).getNextStartedActivity().getStringExtra(CardsActivity.TITLE_EXTRA));
        assertEquals(defaults[1], Utils.selName);
        assertTrue(ShadowLog.getLogsForTag(AdNetwork.TAG).stream().anyMatch(l -> l.msg.equals("show")));
    }

    @Test
    public void ownGreetingWithCardSharesItOnce() {
        MainActivity main = start();
        Event.getOwn(main);
        // Saving a card URL for "Привет" is what makes that row's send button visible.
        Event.saveUrl("Привет", CardsTest.GREEN);
        View send = row(ownList(main), "Привет").findViewById(R.id.send);
        waitFor(() -> send.getVisibility() == View.VISIBLE);
        send.performClick();
        CardsTest.sharedUri(main);
        // After the one share, no further activity is queued, so a single click shares only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newDatedEventJoinsHolidayListOnce() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(MainActivity.NEW_EVENT_ITEM);
        save(main, "Мой праздник", "5", 2);

        Event saved = Event.get().stream().filter(e -> e.name.equals("Мой праздник")).findFirst().get();
        assertEquals("5 марта", saved.date);
        // The index is month then day, each padded to two digits: day 5 with month index 2 gives
        // "0305". This matches the server's index_date format.
        assertEquals("0305", saved.index);
        assertTrue(saved.isOwn);
        List<String> rows = rows(list(main));
        assertEquals(1, rows.stream().filter(r -> r.equals("5 марта Мой праздник")).count());
        assertEquals(rows.size(), rows.stream().distinct().count());
        // The list has one row more than the stored events, as in the main list, where the extra
        // row is the ad.
        assertEquals(Event.get().size() + 1, rows.size());
    }

    @Test
    public void emptyNameIsRefusedAndUndatedEventStaysOwn() {
        MainActivity main = start();
        int stored = Event.get().size();
        shadowOf(main).clickMenuItem(MainActivity.NEW_EVENT_ITEM);
        // A name of only spaces counts as empty. The form stays open with a toast, and nothing is
        // stored.
        assertFalse(save(main, "  ", "5", 2).isFinishing());
        assertEquals("Введите название события", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Event.get().size());

        shadowOf(main).clickMenuItem(MainActivity.NEW_EVENT_ITEM);
        // An empty day leaves the event undated, so it goes to the own list and not to the dated
        // store.
        save(main, "Без даты", "", 0);
        assertEquals(stored, Event.get().size());
        assertTrue(rows(ownList(main)).contains("Без даты"));
    }

    @Test
    public void contextMenuEditsAndDeletesOwnEvent() {
        MainActivity main = start();
        RecyclerView list = ownList(main);
        contextMenu(main, list, "Привет", "Изменить");
        save(main, "Привет всем", "", 0);
        waitFor(() -> rows(list).contains("Привет всем"));
        assertFalse(rows(list).contains("Привет"));

        contextMenu(main, list, "Спасибо", "Удалить");
        assertFalse(rows(list).contains("Спасибо"));
        assertTrue(Event.getOwn(main).stream().noneMatch(e -> e.name.equals("Спасибо")));
    }

    @Test
    public void startMovesEventsSavedByOldVersions() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The old format keeps events as a JSON array under "days". Day 0 with month 0 marks an
        // undated entry.
        Utils.getPref(context).edit().putString("days", "[{\"event_name\":\"Годовщина\",\"event_day\":8,"
                + "\"event_month\":3},{\"event_name\":\"Просто так\",\"event_day\":0,\"event_month\":0}]").apply();
        MainActivity main = start();
        // The key is removed once its entries have been moved, so a later start finds nothing to
        // move again.
        assertFalse(Utils.getPref(context).contains("days"));
        Event dated = Event.get().stream().filter(e -> e.name.equals("Годовщина")).findFirst().get();
        assertEquals("8 марта", dated.date);
        assertEquals("0308", dated.index);
        List<String> own = Event.getOwn(main).stream().map(e -> e.name).collect(Collectors.toList());
        // The undated entry lands in the own store and is the only event there.
        assertEquals(List.of("Просто так"), own);
    }
}

package com.torlaza.a14th;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaza.a14th.common.models.Event;

import io.realm.Realm;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.EventsServer;

/** Starts the events server stand-in for each test, empties the store, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected EventsServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventsServer(new File("stubs/data"), 0);
        server.useAsProxy();
        Realm.getDefaultInstance().where(Event.class).findAll().deleteAllFromRealm();
        // FileProvider keeps the storage paths of the first test's sandbox otherwise
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends the app's requests to a port where nothing listens: no connection. */
    protected void goOffline() {
        server.stop();
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores a server holiday on that date, its date text "day.month", and gives it back. */
    protected static Event addEvent(int id, String name, Calendar date) throws Exception {
        int d = date.get(Calendar.DAY_OF_MONTH), m = date.get(Calendar.MONTH) + 1;
        Event.add(new JSONObject().put("id", id).put("date", d + "." + m).put("name", name)
                .put("day", d).put("month", m).put("index_date", String.format("%02d%02d", m, d)));
        return Event.getById(id);
    }

    /** Starts the app and waits until the holiday list has more than the loading row. */
    protected static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(activity).getAdapter().getItemCount() > 1);
        return activity;
    }

    protected static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.cardsList);
    }

    /** Scrolls the list to the row that reads text, and returns that row's view. */
    protected static View row(RecyclerView list, String text) {
        int position = rows(list).indexOf(text);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds every row of the list and reads it as "date name", or "ad: text" for an ad row. */
    protected static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView));
        }
        return rows;
    }

    static String text(View row) {
        TextView name = row.findViewById(R.id.name);
        if (name == null) return "ad: " + ((TextView) row.findViewById(R.id.text)).getText();
        TextView date = row.findViewById(R.id.date);
        return (date.getVisibility() == View.VISIBLE ? date.getText() + " " : "") + name.getText();
    }
}

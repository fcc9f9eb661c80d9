/*
 * Adds or edits an own event in the store from a name field, a day field and a month spinner.
 * onCreate fills the fields from the event in EVENT_EXTRA, if one was passed. The save button then
 * writes the fields into the stored event with the same id, or into a new own event when there is
 * none. After saving, the activity returns RESULT_OK and closes.
 */
package com.torlaza.a14th;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torlaza.a14th.common.models.Event;

import io.realm.Realm;

/**
 * Adds an own event, or edits the one in EVENT_EXTRA: a name, and an optional day and month. A
 * dated event joins the holiday list; an undated one stays among the own greetings.
 */
public class NewEvent extends AppCompatActivity {
    public static final String EVENT_EXTRA = "event";

    /**
     * An empty day field means the event has no date; the month spinner is then ignored.
     */
    EditText name, day;
    Spinner month;
    Event event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event);
        name = findViewById(R.id.name);
        day = findViewById(R.id.day);
        month = findViewById(R.id.month);

        event = getIntent().getParcelableExtra(EVENT_EXTRA);
        if (event != null) {
            name.setText(event.name);
            if (event.day > 0) {
                day.setText(String.valueOf(event.day));
                // The stored month is 1..12 and the spinner positions are 0..11, so March (3)
                // selects position 2.
                month.setSelection(event.month - 1);
            }
        }
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    void save() {
        String text = name.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Введите название события", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty day field gives 0, which saves the event without a date; "12" gives 12.
        int d = day.getText().length() > 0 ? Integer.parseInt(day.getText().toString()) : 0;

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The passed event is a parceled copy, so the edit goes to the stored object found by its
        // id. When no stored object has that id, or nothing was passed, a new one is created.
        Event ev = event == null ? null : realm.where(Event.class).equalTo("id", event.id).findFirst();
        if (ev == null) {
            ev = realm.createObject(Event.class);
            // The new id is one above the largest stored id.
            ev.id = realm.where(Event.class).max("id").intValue() + 1;
            ev.isOwn = true;
        }
        ev.name = text;
        ev.day = d;
        // The date fields are cleared first, so removing the day from a dated event also drops its
        // old month, index and date text.
        ev.month = 0;
        ev.index = null;
        ev.date = null;
        if (d > 0) {
            // Spinner position 2 gives month 3.
            ev.month = month.getSelectedItemPosition() + 1;
            ev.setIndex();
            // For day 8 and month 3, the date text is "8 " followed by the third name in
            // R.array.months.
            ev.date = d + " " + getMonthName(ev.month, getResources());
        }
        realm.commitTransaction();
        realm.close();

        // The holiday list started this activity with request 3, so RESULT_OK makes it re-read the
        // store.
        setResult(RESULT_OK);
        finish();
    }

    /** month is 1..12; the names are R.array.months. */
    public static String getMonthName(int month, Resources res) {
        // The array is indexed from 0, so month 1 reads the first name.
        return res.getStringArray(R.array.months)[month - 1];
    }
}

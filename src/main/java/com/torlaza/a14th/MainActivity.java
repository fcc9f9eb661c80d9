package com.torlaza.a14th;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torlaza.a14th.common.models.Event;
import com.torlaza.a14th.ui.dates.DatesFragment;
import com.torlaza.a14th.ui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

/**
 * The launcher: shows the holiday list, and from its menu the own greetings, a new event and the
 * subscription.
 */
public class MainActivity extends AppCompatActivity {
    /** The device locale as Locale.toString(), e.g. "ru_RU", compared with landDe. */
    public static String lang = Locale.getDefault().toString();
    public static String landDe = "de_DE";
    static final String DATES_TAG = "dates";
    static final int OWN_ITEM = 1, NEW_EVENT_ITEM = 2, SUBS_ITEM = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Event.addSavedFromOld(this);
        DayService.setServiceAlarm(this);

        setContentView(R.layout.activity_main);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new DatesFragment(), DATES_TAG).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, OWN_ITEM, 0, "Свои поздравления");
        menu.add(0, NEW_EVENT_ITEM, 0, "Добавить событие");
        menu.add(0, SUBS_ITEM, 0, "Подписка");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == OWN_ITEM) {
            // The holiday list stays, hidden, so that it gets NewEvent's result.
            getSupportFragmentManager().beginTransaction().hide(datesFragment())
                    .add(R.id.container, new OwnFragment()).addToBackStack(null).commit();
        } else if (item.getItemId() == NEW_EVENT_ITEM) {
            openNewEvent(null);
        } else if (item.getItemId() == SUBS_ITEM) {
            startActivity(new Intent(this, SubsActivity.class));
        } else return super.onOptionsItemSelected(item);
        return true;
    }

    Fragment datesFragment() {
        return getSupportFragmentManager().findFragmentByTag(DATES_TAG);
    }

    /** Opens NewEvent for event, or for a new one when null; the holiday list re-reads on request 3. */
    void openNewEvent(Event event) {
        datesFragment().startActivityForResult(
                new Intent(this, NewEvent.class).putExtra(NewEvent.EVENT_EXTRA, event), 3);
    }

    /** Whether cards may be saved to storage; asks for the permission when they may not. */
    public boolean getPermissions() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        return false;
    }
}

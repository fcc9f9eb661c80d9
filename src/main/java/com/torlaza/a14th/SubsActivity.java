/*
 * Offers a subscription. The subscribe button starts PayActivity for a result with a "cost" extra
 * of 49, and the cancel button just finishes. On RESULT_OK for that request, a timestamp one month
 * ahead is saved under "subsTime" in the preferences from Utils.getPref. A snackbar then stays
 * until its OK action closes the screen.
 */
package com.torlaza.a14th;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.torlaza.a14th.ui.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

public class SubsActivity extends AppCompatActivity {
    /**
     * Identifies the payment request, so onActivityResult ignores results from any other request.
     */
    int subsRequestCode = 3;
    Button subsBtn;
    Button cancelBtn;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subs);

        pref = Utils.getPref(getApplicationContext());

        subsBtn = findViewById(R.id.subsBtn);
        subsBtn.setOnClickListener(v -> {
            Intent i = new Intent(this, PayActivity.class);
            i.putExtra("cost", 49);

            startActivityForResult(i, subsRequestCode);
        });

        cancelBtn = findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(v -> finish());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == subsRequestCode && resultCode == RESULT_OK) {
            Calendar c = Calendar.getInstance();
            // Calendar clamps the day to the new month's length: from 31 January the result is the
            // last day of February, at the same time of day.
            c.add(Calendar.MONTH, 1);
            pref.edit().putLong("subsTime", c.getTimeInMillis()).apply();

            Snackbar.make(subsBtn, "Подписка успешно оформлена! Спасибо!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", v -> {
                        finish();
                    }).show();
        }
    }
}

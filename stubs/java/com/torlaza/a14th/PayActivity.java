/*
 * Stand-in for the billing service that SubsActivity pays through: it charges nothing and always
 * answers unpaid (RESULT_CANCELED).
 */
package com.torlaza.a14th;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

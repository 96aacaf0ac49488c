package com.obmedex.zetrack.fota;

import android.app.Activity;
import android.os.Bundle;

/**
 * Has no layout; finish() runs during the first onCreate, so the activity never stays open.
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing to show; close right away.
        finish();

    }
}

/*
 * Shows the firmware update failure layout; its done button only finishes this activity.
 */
package com.obmedex.app.universal.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.react.ReactActivity;
import com.obmedex.app.universal.R;

public class OtaFirmwareUpdateFailActivity extends ReactActivity {
    private static final String TAG = "OtaFirmwareUpdateFailActivity";
    private ImageView doneButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota_fail);
        doneButton = (ImageView) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

}

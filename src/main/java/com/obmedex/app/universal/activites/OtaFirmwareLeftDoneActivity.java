/*
 * Shows the screen that follows the left-earphone update, keeping the display on. A background
 * timer counts down from 5 once per second on the UI thread, then brings the done button to full
 * opacity and records it as enabled. Both image paths and the download URL are read from the
 * launching intent's extras.
 */
package com.obmedex.app.universal.activites;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.ReactActivity;
import com.obmedex.app.universal.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class OtaFirmwareLeftDoneActivity extends ReactActivity  {
    private static final String TAG = "OtaFirmwareLeftDoneActivity";
    private BroadcastReceiver receiver;
    private Timer timer;
    private TextView countDownTxt;
    private Handler handler;
    private ImageView doneButton;
    /**
     * Starts at 5: ticks at 1 s through 5 s show 4, 3, 2, 1 and 0, and the tick at 6 s enables the
     * button and cancels the timer.
     */
    private int counter = 5;

    private boolean isCheckButtonEnabled;
    private OtaFirmwareLeftDoneActivity root;
    private String leftImageFile;
    private String rightImageFile;
    private String downloadUrl = "";
    private ProgressBar loadingBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota_done_left);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        root = this;

        countDownTxt = (TextView) findViewById(R.id.countDownTxt);
        loadingBar = findViewById(R.id.loadingProgressBar);
        doneButton = (ImageView) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A dim button together with the flag marks it as not yet usable until the countdown ends.
        doneButton.setAlpha(0.2f);
        isCheckButtonEnabled = false;
        // Count down once per second, then enable the done button
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so both the counter and the views are
                // changed only inside this UI-thread runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "counter:" + counter);
                        if (counter > 0) {
                            counter--;
                            countDownTxt.setText(Integer.toString(counter));
                        } else {
                            doneButton.setAlpha(1f);
                            countDownTxt.setText("");
                            isCheckButtonEnabled = true;
                            timer.cancel();
                        }
                    }
                });

            }
        }, 1000, 1000);


        // If the bundle exists but lacks a key, getString returns null, which replaces the empty
        // default of downloadUrl.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            leftImageFile = extras.getString("left_image_file");
            rightImageFile = extras.getString("right_image_file");
            downloadUrl = extras.getString("download_url_key");
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}

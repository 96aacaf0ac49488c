/*
 * Shows a screen whose three buttons report how an automatic time adjustment ended: success,
 * cancel, or switch to manual setting. After reporting, the screen closes. The back key also
 * reports a cancel. Each outcome goes out as a global broadcast whose action is this class's name,
 * carrying the result under the "result" key.
 */
package com.ralledex.wearable.fake.universal.autoadjusttime;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralledex.wearable.fake.R;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol.AutoAdjustTimeResult;

public class AutoAdjustTimeActivity extends AppCompatActivity {
    public static final String NOTIFY_KEY_RESULT = "result";
    public static final String NOTIFY_ACTION = AutoAdjustTimeActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_adjust_time);

        //確認成功可以按確認。失敗可以非確認結束，或是手動設定時間。

        findViewById(R.id.btn_success).setOnClickListener(v -> {
            onNotify(AutoAdjustTimeResult.SUCCESS);
            finish();
        });

        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            onNotify(AutoAdjustTimeResult.CANCEL);
            finish();
        });

        findViewById(R.id.btn_switch).setOnClickListener(view -> {
            onNotify(AutoAdjustTimeResult.SWITCH_MANUAL);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onNotify(AutoAdjustTimeResult.CANCEL);
        finish();
    }

    // 回傳結果使用廣播方式
    private void onNotify(AutoAdjustTimeResult result) {
        Intent intent = new Intent(NOTIFY_ACTION);
        // Only the ordinal is sent, not the enum itself. A receiver must map it back with
        // AutoAdjustTimeResult.values(), so both sides rely on the same constant order.
        intent.putExtra(NOTIFY_KEY_RESULT, result.ordinal());
        sendBroadcast(intent);
    }
}

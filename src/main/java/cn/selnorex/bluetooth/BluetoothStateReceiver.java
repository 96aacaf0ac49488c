/*
 * Reacts to Bluetooth adapter state broadcasts only when the adapter turns off: it logs, posts a
 * BluetoothOffEvent on the default EventBus, and, if the owning BluetoothLeService set its shared
 * bluetoothClosedManually flag, clears the flag and switches the adapter back on.
 */
package cn.selnorex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

class BluetoothStateReceiver extends BroadcastReceiver {

    final BluetoothLeService service;

    BluetoothStateReceiver(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // With -1 as the default, a broadcast lacking the state extra matches no case and is
            // ignored.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (blueState) {
                case BluetoothAdapter.STATE_OFF: {
                    BluetoothLogger.log.b(BluetoothLeService.TAG, (service.bluetoothClosedManually ? "蓝牙连接有异常，手动关闭了蓝牙，现在需要重启" : "蓝牙被人为断开了，不进行任何操作"));
                    EventBus.getDefault().post(new BluetoothOffEvent("ACTION_GATT_DISCONNECTED_BLUETOOTH_OFF", null, null));
                    // Bluetooth was switched off by the service itself, so turn it back on
                    if (service.bluetoothClosedManually) {
                        // Cleared before enabling, so a later switch-off by the user is not undone
                        // again.
                        service.bluetoothClosedManually = false;
                        BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bleAdapter != null) {
                            bleAdapter.enable();
                        }
                    }
                }
                break;
            }
        }
    }
}

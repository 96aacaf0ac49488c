/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;

/**
 * Stand-in for the scale vendor's scan receiver (its SDK internals are not served): hands the scan
 * service's broadcasts to the discovery listener on the SDK's handler.
 */
public class DiscoveryReceiver extends BroadcastReceiver {
    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_start_scan":
                handler.post(listener::onStartScan);
                break;
            case "action_stop_scan":
                handler.post(listener::onStopScan);
                break;
            case "action_scan_fail":
                int code = intent.getIntExtra("code", 0);
                handler.post(() -> listener.onScanFail(code));
                break;
            case "action_device_appear":
                BluetoothDevice device = intent.getParcelableExtra("device");
                QNBleDevice qnBleDevice = new QNBleDevice().parseBroadcast(device, intent.getIntExtra("rssi", 0), intent.getByteArrayExtra("record"));
                if (qnBleDevice != null) {
                    handler.post(() -> listener.onDeviceDiscover(qnBleDevice));
                }
                break;
            default:
                break;
        }
    }

    public void stopScan() {
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }
}

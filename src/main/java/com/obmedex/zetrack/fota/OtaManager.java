/*
 * Runs a Nordic DFU firmware upgrade on a BLE device that is found again by a partial match on its
 * address. upgrade stores the context, zip path and callback, registers a DFU progress listener,
 * and 500 ms later starts a BLE scan with a 20-second timeout. The first scan result whose address
 * matches the stored one in its first 14 characters stops the scan and starts DfuService with the
 * zip. DFU progress and outcome go to the FotaListener. Completion, abort and error also
 * unregister the listener and post FinishFotaEvent; a scan failure reports -1.
 */
package com.obmedex.zetrack.fota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.obmedex.zetrack.event.FinishFotaEvent;
import com.ralledex.wearable.universal.IFotaProtocol;

import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;

public class OtaManager {
    private IFotaProtocol.FotaListener fotaListener;
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner scanner;
    /**
     * Address the device had before the upgrade; only its first 14 characters are used to
     * recognise it while scanning.
     */
    private String oldMacAddress;
    private String otaFilePath;
    /**
     * Both handlers use the looper of the thread that constructs OtaManager. scanHandler holds
     * only the scan timeout, so clearing all of its callbacks cancels just that timeout.
     */
    private Handler scanHandler=new Handler();
    private Handler blehandler=new Handler();
    /**
     * Nothing runs synchronously except listener registration; every later step comes from handler
     * or BLE callbacks. The progress listener is registered before the scan so that no DFU event
     * is missed. It stays registered until the DFU ends, or the scan times out or fails. A second
     * call overwrites the stored context, file and callback.
     */
    public void upgrade(Context context, String otaFilePath, IFotaProtocol.FotaListener callback, String macAddress) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        scanner = bluetoothAdapter.getBluetoothLeScanner();
        this.otaFilePath = otaFilePath;
        this.fotaListener = callback;
        oldMacAddress = macAddress;
        registerProgressListener(context);
        // Scanning begins 500 ms later, on blehandler's looper.
        blehandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanBleDevice(true);
            }
        }, 500);
    }

    /**
     * true arms a 20 s timeout and then starts scanning; false cancels that timeout and stops
     * scanning.
     */
    private void scanBleDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a period of time.
            scanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With no match within 20 s, scanning ends and the progress listener is
                    // dropped without any call to fotaListener.
                    scanner.stopScan(scanCallback);
                    unregisterProgressListener(context);
                }
            }, 20 * 1000);
            scanner.startScan(scanCallback);
        } else {
            // The timeout must be cancelled here. Otherwise it would fire 20 s after the scan
            // began and unregister the progress listener while the upload is running.
            scanHandler.removeCallbacksAndMessages(null);
            scanner.stopScan(scanCallback);
        }
    }
    private void startOtaUpload(BluetoothDevice device) {
        // True only below Android M (API 23), so packet receipt notifications are turned on just
        // for those older releases.
        boolean sdkGreaterThanMarshmallow = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
        // Always parses to 12, so the catch branch only sets the same value again.
        String numberOfPackets = String.valueOf(12);
        int numOfPackets;
        try {
            numOfPackets = Integer.parseInt(numberOfPackets);
        } catch (NumberFormatException e) {
            numOfPackets = 12;
        }
        // DFU request for the matched device: run in the background with no notification, do not
        // keep the bond, do not force DFU, wait 400 ms before each data object, and allow the
        // buttonless switch into Secure DFU.
        final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress())
                .setDeviceName(device.getName())
                .setForeground(false)
                .setDisableNotification(true)
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(sdkGreaterThanMarshmallow)
                .setPacketsReceiptNotificationsValue(numOfPackets)
                .setPrepareDataObjectDelay(400L)
                 .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        // Firmware comes from the zip file at otaFilePath; the null first argument passes no URI.
        starter.setZip(null, otaFilePath);
        // The upload runs asynchronously in DfuService, and its results arrive through
        // dfuProgressListener.
        starter.start(context, DfuService.class);
    }
    public  void registerProgressListener(Context context){
        DfuServiceListenerHelper.registerProgressListener(context,dfuProgressListener);
    }
    public  void unregisterProgressListener(Context context){
        DfuServiceListenerHelper.unregisterProgressListener(context,dfuProgressListener);
    }
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Only the first 14 characters are compared. For 11:22:33:44:55:66 that is
            // 11:22:33:44:55, so a device whose last byte differs still matches. If either address
            // is shorter than 14 characters, substring throws.
            if (device.getAddress().substring(0,14).equals(oldMacAddress.substring(0,14))){
                // Stopping first keeps later scan results from starting a second upload.
                scanBleDevice(false);
                startOtaUpload(device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        @Override
        public void onScanFailed(int errorCode) {
            // Cancels the pending timeout, since this scan has already ended.
            scanHandler.removeCallbacksAndMessages(null);
            unregisterProgressListener(context);
            fotaListener.onResult(-1,"Scan failed");
        }
    };

    /**
     * Only progress, completion, abort and error reach the app; the other overrides just call the
     * adapter's defaults.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {

        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            super.onDeviceConnecting(deviceAddress);
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            super.onDfuProcessStarting(deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            super.onEnablingDfuMode(deviceAddress);
        }

        @Override
        public void onProgressChanged(
                final String deviceAddress,
                final int percent,
                final float speed,
                final float avgSpeed,
                final int currentPart,
                final int partsTotal
        ) {
            // Reports the percentage against a fixed total of 100; for example, 42 percent becomes
            // onProgress(42, 100).
            fotaListener.onProgress(percent,100);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            super.onFirmwareValidating(deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            super.onDeviceDisconnecting(deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
        }

        // Each terminal callback reports to the FotaListener, drops the progress listener and
        // posts FinishFotaEvent for other subscribers.
        @Override
        public void onDfuCompleted(final String deviceAddress) {
            fotaListener.onResult(0,"Fota success");
            unregisterProgressListener(context);
            EventBus.getDefault().post(new FinishFotaEvent());
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // Abort and error both report -1 with the same message, so the result alone does not
            // tell them apart.
            fotaListener.onResult(-1,"Fota failed");
            unregisterProgressListener(context);
            EventBus.getDefault().post(new FinishFotaEvent());
        }

        @Override
        public void onError(
                final String deviceAddress,
                final int error,
                final int errorType,
                final String message
        ) {
            fotaListener.onResult(-1,"Fota failed");
            unregisterProgressListener(context);
            EventBus.getDefault().post(new FinishFotaEvent());
        }
    };
}

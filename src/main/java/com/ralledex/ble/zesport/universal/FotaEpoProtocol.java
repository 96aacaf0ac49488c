/*
 * Runs a firmware update over BLE as a chain of callbacks, and also answers firmware-version
 * requests. fota() stores the archive path and listener, then refreshes the firmware revision. The
 * revision change picks the unzipped files for that version, reads the CRC and config from the
 * cache directory, and asks for the MTU. getMtu() sends the config. Media responses then send each
 * unpacked file in turn and end in success or failure. Every end path reports to the listener
 * first and then calls release(), which deletes the cache, clears state and drops the listener.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;
import android.os.Handler;

import androidx.databinding.Observable;

import com.ralledex.ble.LeSdk;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.gatt.common.FirmwareRevisonProperty;
import com.ralledex.ble.zesport.FotaProperty;
import com.ralledex.ble.zesport.FotaUpdateProperty;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.listener.ConfigListener;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.FotaResultAction;
import com.ralledex.ble.zesport.payload.FotaResultPayload;
import com.ralledex.ble.zesport.payload.ResourceAction;
import com.ralledex.ble.zesport.payload.ResourcePayload;
import com.ralledex.ble.zesport.payload.WatchStatusPayload;
import com.ralledex.ble.zesport.utils.FileUtils;
import com.ralledex.ble.zesport.utils.NumberUtils;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FotaEpoProtocol implements IFotaProtocol, MediaListener,
        ConfigListener, FotaProperty.MtuListener {
    private static FotaEpoProtocol fotaEpoProtocol;

    /**
     * Unpacked firmware files for the current version, sent in order; refilled by FileUtils.unzip
     * and cleared by release().
     */
    private List<File> files = new ArrayList<>();
    private FirmwareRevisonProperty firmwareRevisonProperty;
    private FotaProperty fotaProperty;
    private FotaUpdateProperty fotaUpdateProperty;
    private MediaProperty mediaProperty;
    private GetResultCallback<String> callback;
    private String file;
    private String metadata;
    private IFotaProtocol.FotaListener listener;
    /**
     * MTU from getMtu(), reused for the config and every file sent afterwards.
     */
    private int mtu;
    private int crc;
    /**
     * Index into files of the file now being sent; reset to 0 after success, failure or onError.
     */
    private int pos;
    private File configFile;
    /**
     * Set once the watch reports PARES_SUCCESS; until then RESOUCE_SUCCESS responses do not
     * advance pos.
     */
    private boolean isDownSuccess = false;
    /**
     * Cache root for unpacked firmware; set only by the first getInstance call and shared by all
     * instances.
     */
    private static String URL_DOWNLOAD_CASH = "";
    private Handler handler = new Handler();

    /**
     * Registers with the shared media, update and FOTA properties and with its own revision
     * property, so responses from all four come back to this object.
     */
    public FotaEpoProtocol() {
        firmwareRevisonProperty = new FirmwareRevisonProperty();
        mediaProperty = MediaProperty.getInstance();
        fotaUpdateProperty = FotaUpdateProperty.getInstance();
        fotaProperty = FotaProperty.getInstance();

        mediaProperty.addListener(this);
        fotaUpdateProperty.addListener(this);
        fotaProperty.addListener(this);
        firmwareRevisonProperty.addOnPropertyChangedCallback(propertyChangedCallback);
    }

    public static FotaEpoProtocol getInstance(Context context) {
        if (fotaEpoProtocol == null) {
            fotaEpoProtocol = new FotaEpoProtocol();
            URL_DOWNLOAD_CASH = FileUtils.getDiskCacheDir(context.getApplicationContext()) + "/Fota/";
        }
        return fotaEpoProtocol;
    }

    @Override
    public void getFirmwareVersion(GetResultCallback<String> callback) {
        this.callback = callback;
        firmwareRevisonProperty.refresh();
    }

    @Override
    public void fota(String file, String metadata, FotaListener listener) {
        this.file = file;
        this.metadata = metadata;
        this.listener = listener;
        firmwareRevisonProperty.refresh();

    }

    @Override
    public void getDeviceCode(GetResultCallback<Integer> callback) {
        // Always reports 0.
        callback.onSuccess(0);
    }

    @Override
    public void onMediaDataResponse(IPayload payload) {
        if (payload instanceof ResourcePayload && listener != null) {
            try {
                // Waits one second on the calling thread before acting on each resource response.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ResourceAction action = ((ResourcePayload) payload).action;
            try {
                // Serializes the handling of resource actions, so pos and isDownSuccess change one
                // response at a time.
                synchronized (this) {
                    switch (action) {
                        case RESOUCE_SUCCESS:
                            // 上一个文件发送成功后继续发送下一个，全部发送完毕即升级成功
                            if (isDownSuccess) {
                                // With 3 files, PARES_SUCCESS sends files[0]; each RESOUCE_SUCCESS
                                // then moves pos to 1 and 2 and sends that file; at pos 3, 3 < 3
                                // fails, so success is reported and pos goes back to 0.
                                pos++;
                                if (pos < files.size()) {
                                    fotaUpdateProperty.sendBin(files.get(pos), mtu);
                                } else {
                                    updateSuccess();
                                    pos = 0;
                                }
                            }
                            break;
                        case RESOUCE_FAIL:
                            updateFailed("resouce failed");
                            break;
                        case PARES_SUCCESS:
                            // 解析成功开始发送文件
                            isDownSuccess = true;
                            // An empty files list throws here; the catch below turns that into a
                            // failure report.
                            fotaUpdateProperty.sendBin(files.get(pos), mtu);
                            break;
                        case PARES_FAIL:
                            updateFailed("pares failed");
                            break;
                    }
                }
            } catch (Exception e) {
                updateFailed("send filed exception");
            }

        } else if (payload instanceof FotaResultPayload &&
                ((FotaResultPayload) payload).action != FotaResultAction.SUCCESS && listener != null) {
            updateFailed("fota result failed");
        }
    }

    /**
     * Calls onResult before release() because release() sets listener to null.
     */
    private void updateFailed(String msg) {
        LeSdk.INSTANCE.reconnect();
        listener.onResult(-1, msg);
        pos = 0;
        fotaUpdateProperty.fotaError();
        release();
    }

    /**
     * Leaves pos unchanged; the RESOUCE_SUCCESS branch resets it right after this returns.
     */
    private void updateSuccess() {
        LeSdk.INSTANCE.reconnect();
        listener.onResult(0, "success");
        release();
    }

    /**
     * Deletes depth-first, because a directory can be removed only once it is empty.
     */
    private static void deleteDirectory(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            String[] filePath = file.list();
            for (String path : filePath) {
                deleteDirectory(new File(file.getAbsolutePath() + "/" + path));
            }
            file.delete();
        }
    }

    /**
     * Deletes the whole cache directory and the source archive, so a later fota() must supply a
     * fresh archive.
     */
    private void release() {
        deleteDirectory(new File(URL_DOWNLOAD_CASH));
        new File(file).delete();
        files.clear();
        fotaUpdateProperty.reset();
        isDownSuccess = false;
        listener = null;
    }

    @Override
    public void getMtu(int mtu) {
        if (listener != null) {
            this.mtu = mtu;
            fotaUpdateProperty.sendConfig(crc, configFile, mtu);
        }
    }

    @Override
    public void showProgress(int percentage) {
        if (listener != null) {
            listener.onProgress(percentage, 100);
        }
    }

    @Override
    public void onError() {
        if (listener != null) {
            LeSdk.INSTANCE.reconnect();
            listener.onResult(-1, "update fail");
            pos = 0;
            release();
        }
    }

    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Handles only changes from this object's own revision property. A pending version
            // request takes precedence over a running update.
            if (sender == firmwareRevisonProperty) {
                String version = firmwareRevisonProperty.getStringValue();
                if (callback != null) {
                    callback.onSuccess(version);
                    callback = null;
                } else if (listener != null) {
                    version = NumberUtils.getVersion(version);
                    files = FileUtils.unzip(file, version, URL_DOWNLOAD_CASH, files);
                    // An empty list means the archive gave no files for this device's version; the
                    // update stops, but release() is not called here.
                    if (files.isEmpty()) {
                        listener.onResult(-1, "get server firmware failed");
                    } else {
                        // Disconnects before streaming; the end paths call reconnect() again.
                        LeSdk.INSTANCE.disConnect();
                        crc = FileUtils.readCrc(URL_DOWNLOAD_CASH + version  + "/crc.data");
                        configFile = new File(URL_DOWNLOAD_CASH + version  + "/config.cfg");
                        mediaProperty.startIndication();

                        // The config and every file together are the total used for progress.
                        long totllength = configFile.length();
                        for(File file : files) {
                            totllength += file.length();
                        }
                        fotaUpdateProperty.setTotallength(totllength);
                        fotaProperty.getMtu();
                    }
                }
            }
        }
    };
    @Override
    public void onDataResponse(WatchStatusPayload payload) {

    }

    @Override
    public void writeEnd() {

    }
}

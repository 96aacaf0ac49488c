/*
 * Runs over-the-air firmware updates for the connected watch through BluetoothSDK. fota reads the
 * watch's version string into per-component version fields, unpacks the update package into app
 * storage and parses the JSON metadata passed as type. prepareForOta then keeps only components
 * whose package version is newer, builds the name the watch will advertise in update mode, and
 * calls enterUpdateModeAndRescan. After update mode is entered, startOtaUpdate scans for that
 * name, sends the chosen files and relays progress and the result to the FotaListener. Fields
 * carry state between these asynchronous steps, so the steps must run in this order.
 */
package com.obmedex.zetime.universal;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.BluetoothScanCallBack;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.google.gson.Gson;
import com.obmedex.zetime.ZeBleConnection;
import com.obmedex.zetime.ZeWearableManager;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds per-update state in fields that the chain of SDK callbacks reads later, so one instance
 * should drive one update at a time; the fields are not reset between runs.
 */
public class ZeFotaProtocol implements IFotaProtocol {
    /**
     * Maps an extracted entry's base name to its absolute path in the app files directory, plus
     * the key "fota" for the package itself; deleteFilesInThisUpdate deletes every path held here.
     */
    private Map<String, String> fileNameToPathMap = new HashMap<>();
    /**
     * Maps a firmware name from the metadata (such as one containing "Apollo" or "Picture") to the
     * file name inside the package.
     */
    private Map<String, String> fileTypeToNameMap = new HashMap<>();
    /**
     * Maps a firmware name to its versionTxt; destruct adds to this map without clearing it, so
     * names from an earlier call stay present.
     */
    private Map<String, String> otaMetadataMap = new HashMap<>();
    /**
     * Versions parsed from the watch's version string; each stays 0 when its letter is absent, so
     * any package version above 0 then counts as newer.
     */
    private String deviceVersion = "";
    private double currentPictureVer = 0;
    private double currentTouchPanelVersion = 0;
    private double currentHeartRateVersion = 0;
    /**
     * Only the zefit4 branch of fota parses this value, and only the other branches parse
     * apolloVer.
     */
    private double nordicVer = 0;
    private double apolloVer = 0;
    /**
     * Build number times ten, e.g. "B1.2" in the version string gives 12; compared with the last
     * number in the Apollo file name.
     */
    private int currentBuildNumber = 0;
    /**
     * Last maximum reported with code 701; sent with every progress report, so before 701 arrives
     * it is 0 or the previous run's value.
     */
    private int updateMax = 0;
    private Context context;

    /**
     * Set in prepareForOta when the metadata lists an Apollo firmware; startOtaUpdate reads it
     * later to pick which update call to make.
     */
    private boolean isApollo = false;

    /**
     * Keys of the path map handed from prepareForOta to the update calls; prepareForOta fills
     * TOUCH and LANGUAGE and either APOLLO or NODRIC.
     */
    private enum FileName{
        TOUCH,
        APOLLO,
        FREESCALE,
        NODRIC,
        LANGUAGE
    }

    private Device currentDevice;

    /**
     * Reports the watch's version string. zefit4 watches are asked with getDeviceVersion only.
     * Other watches are first asked with getDeviceVersionWithBuild, and getDeviceVersion is the
     * fallback when that fails. Results are posted to the main looper so callers get them on the
     * UI thread.
     */
    @Override
    public void getFirmwareVersion(GetResultCallback<String> callback) {
        currentDevice = ZeBleConnection.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            callback.onFailed(1060, "Current device null");
            return;
        }
        // The device name is lowercased first, so "ZeFit4..." and "zefit4..." both take this
        // branch.
        if (currentDevice.getName().toLowerCase().startsWith("zefit4")) {
            BluetoothSDK.getDeviceVersion(new ResultCallBack() {
                @Override
                public void onSuccess(int code, Object[] values) {
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess((String) values[0]);
                            }
                        });
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(1060, "Get firmware version failed");
                            }
                        });
                    }
                }
            });
        } else {
            BluetoothSDK.getDeviceVersionWithBuild(new ResultCallBack() {
                @Override
                public void onSuccess(int code, Object[] values) {
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess((String) values[0]);
                            }
                        });
                    }
                }
                @Override
                public void onFail(int errorCode) {
                    // Fallback for watches that do not answer the build-aware query; the same
                    // callback then receives the plain version or the failure.
                    getDeviceVersion(callback);
                }
            });

        }

    }

    /**
     * Plain version query used as a fallback; success and failure are both delivered on the main
     * thread, and error code 1060 matches the one getFirmwareVersion uses.
     */
    private void getDeviceVersion(GetResultCallback<String> callback){
        BluetoothSDK.getDeviceVersion(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] values) {
                if (callback != null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess((String) values[0]);
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (callback!=null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(1060, "Get firmware version failed");
                        }
                    });

                }
            }
        });
    }

    /**
     * Starts an update from a package file and JSON metadata. It reads the version string first,
     * because prepareForOta compares the component versions parsed from it with the metadata. Each
     * branch then unpacks the package and parses the metadata before calling prepareForOta, which
     * depends on both maps being filled.
     */
    @Override
    public void fota(String fotaFilePath, String type, FotaListener listener) {
        String deviceName = ZeBleConnection.getInstance().getCurrentDevice().getName();
        if (deviceName.toLowerCase().startsWith("zefit4")) {
            BluetoothSDK.getDeviceVersion(new ResultCallBack() {
                @Override
                public void onSuccess(int code, Object[] values) {
                    // Each component version is the three characters after its letter, taken at
                    // the first occurrence of that letter; e.g. "...N1.5..." gives nordicVer 1.5.
                    deviceVersion = (String) values[0];
                    Log.i("deviceVersion : ", Arrays.toString(values));
                    if (deviceVersion.contains("N")) {
                        nordicVer = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("N") + 1, deviceVersion.indexOf("N") + 4));
                    }
                    Log.i("nordicVer", "" + nordicVer);
                    if (deviceVersion.contains("R")) {
                        currentPictureVer = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("R") + 1, deviceVersion.indexOf("R") + 4));
                    }
                    Log.i("pictureVer", "" + currentPictureVer);
                    if (deviceVersion.contains("T")) {
                        currentTouchPanelVersion = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("T") + 1, deviceVersion.indexOf("T") + 4));
                    }
                    Log.i("currentTPVer", "" + currentTouchPanelVersion);
                    if (deviceVersion.contains("H")) {
                        currentHeartRateVersion = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("H") + 1, deviceVersion.indexOf("H") + 4));
                    }
                    Log.i("currentHRVersion", "" + currentHeartRateVersion);

                    // The maps are replaced as whole objects, so paths from an earlier update do
                    // not carry over; otaMetadataMap is the exception.
                    fileNameToPathMap = constructFileNameToPathMap(fotaFilePath);
                    fileTypeToNameMap = destruct(type);
                    prepareForOta(listener);

                }

                @Override
                public void onFail(int errorCode) {

                }
            });

        } else {
            // Non-zefit4 watches report Apollo and build values as well; a failure here falls back
            // to the plain version query below.
            BluetoothSDK.getDeviceVersionWithBuild(new ResultCallBack() {
                @Override
                public void onSuccess(int code, Object[] values) {
                    deviceVersion = (String) values[0];
                    Log.i("deviceVersion : ", Arrays.toString(values));
                    if (deviceVersion.contains("A")) {
                        apolloVer = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("A") + 1, deviceVersion.indexOf("A") + 4));
                    }
                    Log.i("apolloVer", "" + apolloVer);
                    if (deviceVersion.contains("R")) {
                        currentPictureVer = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("R") + 1, deviceVersion.indexOf("R") + 4));
                    }
                    Log.i("pictureVer", "" + currentPictureVer);
                    if (deviceVersion.contains("T")) {
                        currentTouchPanelVersion = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("T") + 1, deviceVersion.indexOf("T") + 4));
                    }
                    Log.i("currentTPVer", "" + currentTouchPanelVersion);
                    if (deviceVersion.contains("H")) {
                        currentHeartRateVersion = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("H") + 1, deviceVersion.indexOf("H") + 4));
                    }
                    Log.i("currentHRVer", "" + currentHeartRateVersion);
                    if (deviceVersion.contains("B")) {
                        // The build value is scaled by ten and truncated to an int, e.g. "B1.2"
                        // gives 12.
                        currentBuildNumber = (int) (10 * Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("B") + 1, deviceVersion.indexOf("B") + 4)));
                    }
                    Log.i("currentBuildNumber", "" + currentBuildNumber);

                    fileNameToPathMap = constructFileNameToPathMap(fotaFilePath);
                    fileTypeToNameMap = destruct(type);
                    prepareForOta(listener);
                }

                @Override
                public void onFail(int errorCode) {
                    // The plain version has no build value, so currentBuildNumber keeps its
                    // earlier value (0 on a fresh instance) and any Apollo file build above it
                    // counts as newer.
                    getDeviceVersion(new GetResultCallback<String>() {
                        @Override
                        public void onSuccess(String version) {
                            deviceVersion = version;
                            Log.i("deviceVersion : ", deviceVersion);
                            if (deviceVersion.contains("A")) {
                                apolloVer = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("A") + 1, deviceVersion.indexOf("A") + 4));
                            }
                            Log.i("apolloVer", "" + apolloVer);
                            if (deviceVersion.contains("R")) {
                                currentPictureVer = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("R") + 1, deviceVersion.indexOf("R") + 4));
                            }
                            Log.i("pictureVer", "" + currentPictureVer);
                            if (deviceVersion.contains("T")) {
                                currentTouchPanelVersion = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("T") + 1, deviceVersion.indexOf("T") + 4));
                            }
                            Log.i("currentTPVer", "" + currentTouchPanelVersion);
                            if (deviceVersion.contains("H")) {
                                currentHeartRateVersion = Double.parseDouble(deviceVersion.substring(deviceVersion.indexOf("H") + 1, deviceVersion.indexOf("H") + 4));
                            }
                            Log.i("currentHRVer", "" + currentHeartRateVersion);
                            Log.i("currentBuildNumber", "" + currentBuildNumber);

                            fileNameToPathMap = constructFileNameToPathMap(fotaFilePath);
                            fileTypeToNameMap = destruct(type);
                            prepareForOta(listener);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            {
                                if (listener != null) {
                                    // Only this fallback failure reaches the listener, with code
                                    // -1 and the SDK's message.
                                    listener.onResult(-1, errorMsg);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Always reports 0 at once, without talking to the watch.
     */
    @Override
    public void getDeviceCode(GetResultCallback<Integer> callback) {
        callback.onSuccess(0);
    }

    /**
     * Extracts each entry of the package zip into the app files directory and records its base
     * name and absolute path. The "fota" key is added first, so the returned map is never empty
     * even when reading fails; prepareForOta's emptiness check therefore depends on the metadata
     * maps. Exceptions are printed and the entries gathered so far are returned.
     */
    private Map<String, String> constructFileNameToPathMap(String fotaFilePath) {
        Map<String, String> fileNameToPathMap = new HashMap<>();
        fileNameToPathMap.put("fota", fotaFilePath);
        // The context is fetched lazily here and reused later by prepareForOta for the picture
        // folder, so this method must run first.
        if (context == null){
            context = ZeWearableManager.getInstance().getAppContext();
        }
        try {
            FileInputStream inputStream = new FileInputStream(fotaFilePath);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            // extraction stops at the first directory entry
            while ((zipEntry = zipInputStream.getNextEntry()) != null && !zipEntry.isDirectory()){
                // Entry names may contain folders, and the canonical path resolves any ".." parts
                // before the check below.
                File file = new File(new File(context.getFilesDir().getCanonicalPath()), zipEntry.getName());
                String dirPath = file.getCanonicalPath();
                // An entry whose resolved path falls outside the files directory aborts extraction
                // with a SecurityException, which the catch below absorbs.
                if (!dirPath.startsWith(context.getFilesDir().getCanonicalPath())){
                    throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", dirPath));
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                final int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int size;
                while ((size = zipInputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer, 0, size);
                    fileOutputStream.flush();
                }
                zipInputStream.closeEntry();
                fileOutputStream.close();
                File fileInPhone = new File(context.getFilesDir(), zipEntry.getName());
                // Keyed by the base name only, so two entries with the same name in different
                // folders keep the later path.
                fileNameToPathMap.put(fileInPhone.getName(), fileInPhone.getAbsolutePath());
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNameToPathMap;
    }

    /**
     * Parses the metadata JSON with Gson into Metadata and returns firmware name to file name,
     * while recording firmware name to versionTxt in otaMetadataMap. If two firmwares share a
     * name, the later one wins in both maps.
     */
    private Map<String, String> destruct(String type) {
        Map<String, String> fileTypeToNameMap = new HashMap<>();
        Gson gson = new Gson();
        Metadata metadata = gson.fromJson(type, Metadata.class);
        List<Firmware> fwList = metadata.firmwares;
        for(Firmware fw : fwList) {
            fileTypeToNameMap.put(fw.name, fw.fileName);
            otaMetadataMap.put(fw.name, fw.versionTxt);
        }
        return fileTypeToNameMap;
    }

    /**
     * Chooses which components to send by comparing each metadata entry's version with the watch's
     * parsed versions; a component that is not newer keeps an empty path. It then reads the serial
     * number to build the update-mode name and hands the collected paths to
     * enterUpdateModeAndRescan.
     */
    private void prepareForOta(FotaListener listener) {
        // Fails at once with -1 if the package or metadata gave nothing to work with.
        if (fileNameToPathMap.isEmpty() || fileTypeToNameMap.isEmpty() || otaMetadataMap.isEmpty()) {
            if (listener != null) {
                listener.onResult(-1, "Fota failed");
            }
            return;
        }
        String apolloPath = "";
        String nodricPath = "";
        String touchPath = "";
        String languagePath = "";
        // Reset on every run because it decides, later and asynchronously, which update call is
        // made.
        isApollo = false;
        String[] picturesArray = null;

        Set<String> fileTypes = fileTypeToNameMap.keySet();
        Iterator<String> iterator = fileTypes.iterator();
        while(iterator.hasNext()) {
            String type = iterator.next();
            String fileName = fileTypeToNameMap.get(type);
            // Apollo version comes from the file name rather than versionTxt: for
            // "Apollo_1.5.23.bin" the text between "_" and ".bin" is "1.5.23", so buildNum is 23
            // and apolloFileVer is 1.5. The path is taken if either the watch build (e.g. 12) is
            // lower than 23 or its Apollo version is below 1.5.
            if (type.contains("Apollo")) {
                String ver = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf(".bin"));
                int buildNum = Integer.parseInt(ver.substring(ver.lastIndexOf(".") + 1));
                double apolloFileVer = Double.parseDouble(ver.substring(0, ver.lastIndexOf(".")));
                if (currentBuildNumber < buildNum || apolloVer < apolloFileVer){
                    apolloPath = fileNameToPathMap.get(fileName);
                }
                // Set whenever an Apollo entry exists, even if its file is not newer, so such a
                // package always takes the Apollo update path.
                isApollo = true;
            }
            if (type.contains("Picture")){
                String path = fileNameToPathMap.get(fileName);
                // The version is looked up under the exact key "Picture" even though the type only
                // has to contain that word; a missing entry counts as 0, so no update is chosen.
                String pictureMetaDataVer = otaMetadataMap.get("Picture");
                double pictureVer = pictureMetaDataVer!=null?Double.parseDouble(pictureMetaDataVer):0;
                if (currentPictureVer< pictureVer){
                    if (!TextUtils.isEmpty(path)){
                        // A single .bin is sent as pictures when its path contains "picture" in
                        // any case; any other .bin in this slot is sent as the language file.
                        if (path.endsWith("bin")){
                            if (path.toLowerCase().contains("Picture".toLowerCase())){
                                picturesArray = new String[]{path};
                            }else {
                                languagePath = path;
                            }
                        }else if (path.endsWith("zip")){
                            try {
                                // A zip of pictures is unpacked to the OTAPicture folder, and
                                // getPictureFiles then keeps only the picture files newer than the
                                // watch's version.
                                boolean isUnzipped = unZip(path, context.getFilesDir().getCanonicalPath()+ "/OTAPicture");
                                if (isUnzipped){
                                    picturesArray = getPictureFiles(context.getFilesDir().getCanonicalPath()+ "/OTAPicture");
                                    if (picturesArray!=null){
                                        Log.i("PicturesArray", Arrays.toString(picturesArray));
                                    }
                                }
                            } catch (Exception e) {
                                // The error is reported, but the loop and the rest of the update
                                // still go on.
                                listener.onResult(-1, "Unzip picture file error");
                            }

                        }
                    }
                }

            }
            if (type.contains("TouchPanel")){
                String touchPanelVer = otaMetadataMap.get("TouchPanel");
                double touchPanelVersion = touchPanelVer!=null?Double.parseDouble(touchPanelVer):0;
                if (currentTouchPanelVersion < touchPanelVersion){
                    touchPath = fileNameToPathMap.get(fileName);
                }
            }
            // Nordic version comes from versionTxt; its path is used only when no Apollo entry was
            // found.
            if (type.contains("Nordic")){
                String nordicMetaDataVersion = otaMetadataMap.get("Nordic");
                double nordicVersion = nordicMetaDataVersion!=null?Double.parseDouble(nordicMetaDataVersion):0;
                if (nordicVer < nordicVersion){
                    nodricPath = fileNameToPathMap.get(fileName);
                }
            }
        }

        final Map<FileName, String> pathHashMap = new HashMap<>();
        // Copied into a final local so the anonymous callbacks below can capture it.
        final String[] pictures = picturesArray;

        pathHashMap.put(FileName.TOUCH, touchPath);
        if (isApollo){
            pathHashMap.put(FileName.APOLLO, apolloPath);
        }else {
            pathHashMap.put(FileName.NODRIC, nodricPath);
        }
        pathHashMap.put(FileName.LANGUAGE, languagePath);

        // Read before the asynchronous serial-number call, so the name used is the device
        // connected at this moment.
        final String currentDeviceName = ZeBleConnection.getInstance().getCurrentDevice().getName();
        Log.i("device:", currentDeviceName);

        BluetoothSDK.getSN(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] values) {
                String watchID = (String) values[0];
                Log.i("watchID:", watchID);
                String otaName = "";
                // Characters 5 and 6 of the serial number choose a three-character prefix, which
                // is joined to the last five characters of the device name; e.g. code "35" with a
                // name ending "A1B2C" gives "07BA1B2C". Any other code leaves otaName empty, and
                // since scanning skips unnamed devices, no device then matches.
                if(watchID.substring(5,7).equals("35")){
                    otaName = "07B"+currentDeviceName.substring(currentDeviceName.length()-5);
                }else if(watchID.substring(5,7).equals("31")){
                    otaName = "07A"+currentDeviceName.substring(currentDeviceName.length()-5);
                }else if(watchID.substring(5,7).equals("33")){
                    otaName = "28Q"+currentDeviceName.substring(currentDeviceName.length()-5);
                }else if(watchID.substring(5,7).equals("34")){
                    otaName = "38Q"+currentDeviceName.substring(currentDeviceName.length()-5);
                }
                enterUpdateModeAndRescan(pathHashMap, pictures, otaName, listener);
            }

            @Override
            public void onFail(int i) {
                // A failed serial-number read is only logged; no update starts and the listener
                // gets no result.
                Log.i("watchID:","failed");
            }
        });
    }

    /**
     * Asks the watch to enter update mode, passing the Apollo path for ZeTime watches and the
     * touch path for zefit4 watches. On success, startOtaUpdate is posted to the main looper. A
     * device name that matches neither family does nothing.
     */
    private void enterUpdateModeAndRescan(final Map<FileName, String> pathHashMap, final String[] pictures, final String otaName, FotaListener listener){
        Log.i("OTA Name", otaName);

        String deviceName = Utility.getDeviceName().toLowerCase();
        if (deviceName.contains("zetime")){
            BluetoothSDK.enterUpdateMode(new ResultCallBack() {
                @Override
                public void onSuccess(int code, Object[] values) {
                    Log.i("prepareForOta ZeTime:", "success");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                    startOtaUpdate(pathHashMap, pictures, otaName, listener);
                        }
                    });
                }

                @Override
                public void onFail(int i) {
                    // Failure to enter update mode is only logged; the listener gets no result.
                    Log.i("enterupdate:","fail");
                }
            }, pathHashMap.get(FileName.APOLLO));
        }else if (deviceName.contains("zefit4")){

            BluetoothSDK.enterUpdateMode(new ResultCallBack() {
                @Override
                public void onSuccess(int code, Object[] values) {
                    Log.i("prepareForOta Zefit4:", "success");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            startOtaUpdate(pathHashMap, pictures, otaName, listener);
                        }
                    });
                }

                @Override
                public void onFail(int i) {
                    Log.i("enterupdate:","fail");
                }
            }, pathHashMap.get(FileName.TOUCH), "", "");
        }


    }

    /**
     * Scans until a device advertises otaName, then stops scanning and starts the update at that
     * device's address. The Apollo branch sends touch, pictures, language and Apollo files; the
     * other branch sends touch, empty picture slots, language and Nordic files. Both branches
     * treat SDK code 701 as the total, 700 as progress and 702 as the final outcome.
     */
    private void startOtaUpdate(final Map<FileName, String> pathHashMap, final String[] pictures, final String otaName, final FotaListener listener){
        if (isApollo) {
            BluetoothSDK.startScan(new BluetoothScanCallBack() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi) {
                    if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getAddress())) {
                        if (device.getName().equals(otaName)) {
                            BluetoothSDK.stopScan();
                            BluetoothSDK.startUpdate(new ResultCallBack() {
                                @Override
                                public void onSuccess(int code, Object[] values) {
                                    switch (code) {
                                        case 700:
                                            if (values[0] instanceof Integer) {
                                                int progress = (Integer) values[0];
                                                if (listener != null) {
                                                    listener.onProgress(progress, updateMax);
                                                }
                                            }
                                            break;
                                        case 701:
                                            if (values[0] instanceof Integer) {
                                                int maxProgress = (Integer) values[0];
                                                // Stored in the field so the later code-700 progress
                                                // callbacks can report it as the maximum.
                                                updateMax = maxProgress;
                                            }
                                            break;
                                        case 702:
                                            // Unlike the branch below, this casts without a type
                                            // check, so the completion value must be a Boolean
                                            // here.
                                            if ((boolean) values[0] == true) {
                                                Log.i("FOTA: ", "success");
                                                if (listener != null) {
                                                    listener.onResult(0, "OTA successful");
                                                }
                                                // Runs only after success; this deletes the
                                                // extracted files, the pictures found by
                                                // getPictureFiles and the package under the "fota"
                                                // key.
                                                deleteFilesInThisUpdate();

                                            } else {
                                                Log.i("FOTA: ", "failed");
                                                if (listener != null) {
                                                    listener.onResult(-1, "OTA failed");
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                }

                                @Override
                                public void onFail(int i) {
                                    Log.i("start apollo update", "failed");
                                    if (listener != null) {
                                        listener.onResult(-1, "start apollo failed");
                                    }
                                }
                            },device.getAddress(),pathHashMap.get(FileName.TOUCH),pictures, pathHashMap.get(FileName.LANGUAGE), pathHashMap.get(FileName.APOLLO));
                        }
                    }
                }

                @Override
                public void onStopScan(boolean stopped) {

                }
            }, null);
        }else{
            BluetoothSDK.startScan(new BluetoothScanCallBack() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi) {
                    if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getAddress())) {
                        if (device.getName().equals(otaName)) {
                            BluetoothSDK.stopScan();

                            BluetoothSDK.startUpdate(new ResultCallBack() {
                                @Override
                                public void onSuccess(int code, Object[] values) {
                                    switch (code) {
                                        case 700:
                                            if (values[0] instanceof Integer) {
                                                int progress = (Integer) values[0];
                                                if (listener != null) {
                                                    listener.onProgress(progress, updateMax);
                                                }
                                            }
                                            break;
                                        case 701:
                                            if (values[0] instanceof Integer) {
                                                int maxProgress = (Integer) values[0];
                                                updateMax = maxProgress;
                                            }
                                            break;
                                        case 702:
                                            if (values[0] instanceof Boolean && (Boolean) values[0]) {
                                                Log.i("FOTA: ", "success");
                                                if (listener != null) {
                                                    listener.onResult(0, "OTA successful");
                                                }
                                                deleteFilesInThisUpdate();

                                            } else {
                                                Log.i("FOTA: ", "failed");
                                                if (listener != null) {
                                                    listener.onResult(-1, "OTA failed");
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                }

                                @Override
                                public void onFail(int i) {
                                    Log.i("start nodric update", "failed");
                                    if (listener != null) {
                                        listener.onResult(-1, "start nodric failed");
                                    }
                                }
                            },device.getAddress(),pathHashMap.get(FileName.TOUCH), "", "", pathHashMap.get(FileName.LANGUAGE), pathHashMap.get(FileName.NODRIC));
                        }
                    }
                }

                @Override
                public void onStopScan(boolean stopped) {

                }
            }, null);
        }
    }

    /**
     * Deletes every path in fileNameToPathMap and logs each outcome; a failed delete is logged and
     * skipped. It relies on the map still holding this run's paths, so it must run before another
     * fota call replaces them.
     */
    private void deleteFilesInThisUpdate(){
        List<String> filesPathList = new ArrayList<>(fileNameToPathMap.values());
        for (String path:filesPathList){
            Log.i("PATH: ", path);
            final File file = new File(path);
            if (file.delete()){
                Log.i("Delete","File deleted successfully");
            }else {
                Log.i("Delete","Failed to delete the file");
            }
        }
    }

    /**
     * Extracts entries of zipFile into targetDir, creating it if needed, with the same traversal
     * check as constructFileNameToPathMap. Any exception, including that check, makes it return
     * false. Files already written stay in place.
     */
    private boolean unZip(String zipFile, String targetDir) {
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFile);
            ZipInputStream inputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry;
            String szName;
            File zipTarget = new File(targetDir);
            if (!zipTarget.exists()){
                zipTarget.mkdirs();
            }
            // extraction stops at the first directory entry
            while ((zipEntry = inputStream.getNextEntry()) != null && !zipEntry.isDirectory()) {
                szName = zipEntry.getName();
                File file = new File(targetDir, szName);
                String dirPath = file.getCanonicalPath();
                // targetDir is compared as given, so callers pass a canonical path to make this
                // prefix test meaningful.
                if (!dirPath.startsWith(targetDir)){
                    throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", dirPath));
                }
                FileOutputStream fout = new FileOutputStream(file);
                final int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int size;
                while ((size = inputStream.read(buffer)) != -1) {
                    fout.write(buffer, 0, size);
                    fout.flush();
                }
                inputStream.closeEntry();
                fout.close();
            }
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Collects .bin files whose names contain "Picture_" and whose version is above
     * currentPictureVer. For "Picture_2.3.bin" the version is the text between the first "_" and
     * the last ".", 2.3. Every match is recorded for later deletion, even if it is not newer. The
     * result is sorted as plain strings, and null means nothing newer was found.
     */
    private String[] getPictureFiles(String folderPath){
        List<String> pictures = new ArrayList<>();
        try{
            File folder = new File(folderPath);
            File[] listOfFiles = folder.listFiles();
            // listFiles returns null for a missing folder; the resulting exception is caught below
            // and yields null.
            for (File file : listOfFiles) {
                if (file.isFile()) {
                    if (file.getName().contains("Picture_")&&file.getName().contains(".bin")){
                        fileNameToPathMap.put(file.getName(), file.getAbsolutePath());
                        double ver = Double.parseDouble(file.getName().substring(file.getName().indexOf("_")+1, file.getName().lastIndexOf(".")));
                        if (ver > currentPictureVer){
                            pictures.add(file.getAbsolutePath());
                        }

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (pictures.size()>0){
            // String order, not numeric order: "Picture_10.0.bin" sorts before "Picture_9.0.bin".
            Collections.sort(pictures, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
        }else {
            return null;
        }

        String[] picturesArray = new String[pictures.size()];
        for (int i=0;i<pictures.size();i++){
            picturesArray[i] = pictures.get(i);
        }
        return picturesArray;
    }

    /**
     * Gson target for one metadata entry; name keys both maps, fileName locates the file in the
     * package and versionTxt is its version.
     */
    private class Firmware{
        public String productName;
        public String name;
        public String versionTxt;
        public String fileName;
    }

    /**
     * Gson target for the whole metadata JSON; only firmwares is read.
     */
    private class Metadata{
        public String globalUrl;
        public List<Firmware> firmwares;
    }

}

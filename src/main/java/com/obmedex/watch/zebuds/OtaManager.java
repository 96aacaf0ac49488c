/*
 * Drives a firmware update and a battery query for a pair of earbuds over a Bluetooth RFCOMM (SPP)
 * socket, and posts progress, status and errors on the default EventBus. connectToSpp must succeed
 * first, since it starts the ConnectedThread that every write goes through and whose reads arrive
 * on bluetoothInHandler. An update starts with analyseLeftImageData or analyseRightImageData,
 * whose parsed image list comes back as an AnalysisImageDataFinishEvent and starts a chain of
 * request-reply steps. Each outgoing command stores a tag in updateCmd, and validateDataInString
 * reads the next reply, and picks the command that follows, from that tag, so only one command can
 * be outstanding at a time. progressHandler streams the image chunks, one per acknowledgement.
 */
package com.obmedex.watch.zebuds;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.obmedex.watch.zebuds.callback.IBatteryInfoCallback;
import com.obmedex.watch.zebuds.events.AnalysisImageDataFinishEvent;
import com.obmedex.watch.zebuds.events.SocketBrokenPipEvent;
import com.obmedex.watch.zebuds.tools.CheckData;
import com.obmedex.watch.zebuds.tools.HexData;
import com.obmedex.watch.zebuds.utilities.GetImageData;
import com.obmedex.watch.zebuds.utilities.Storage;
import com.ralledex.wearable.earphone.ErrorType;
import com.ralledex.wearable.earphone.OtaStatus;
import com.ralledex.wearable.earphone.events.OtaErrorEvent;
import com.ralledex.wearable.earphone.events.OtaProgressEvent;
import com.ralledex.wearable.earphone.events.OtaUpdateEvent;
import com.ralledex.wearable.earphone.events.ReconnectSocketEvent;
import com.ralledex.wearable.earphone.events.SocketCreationFailEvent;
import com.ralledex.wearable.earphone.events.SppConnectionEstablishedEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtaManager {
    private final static String TAG = OtaManager.class.getSimpleName();

    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance hands
     * other threads a fully constructed object.
     */
    private static volatile OtaManager otaManager;

    /**
     * Static, so the UUID taken by the latest connectToSpp call is used for every socket created
     * afterwards.
     */
    private static UUID BtModuleUuid;

    private static final byte BatteryInfoByte = 0x41;

    private BluetoothSocket bluetoothSocket;

    private ConnectedThread connectedThread;


    private IBatteryInfoCallback batteryInfoCallback;

    /**
     * Image sections produced by GetImageData; entries are read at updateFileIndex, which starts
     * at 1.
     */
    private ArrayList<String> allImageData = new ArrayList<>();
    /**
     * Position of the section being sent. It is incremented as soon as a section is loaded, so it
     * reads 2 after the first load, and the flow treats the update as finished once it reaches 7.
     */
    private int updateFileIndex = 1;
    /**
     * Index into loadData of the next chunk to send; it is also the count reported in
     * OtaProgressEvent.
     */
    private int progress = 0;
    /**
     * Tag of the last command sent; validateDataInString reads the next reply by this value, not
     * by the reply's own contents.
     */
    private byte updateCmd = 0x00;
    /**
     * Current section split into chunks on " :"; its length minus one is reported as the total in
     * status events.
     */
    private String[] loadData;
    /**
     * Length field from HexData.getImageLength, appended as text to the 0x36 and 0x38 commands.
     */
    private String imgSize;
    /**
     * CRC16 of the current section, compared with the CRC the device reports after the last chunk.
     */
    private int checkCrc;
    /**
     * Starts true, so a disconnect before any update is reported as done; the analyse methods
     * clear it and only an accepted final section sets it again.
     */
    private boolean isOtaCompleted = true;
    /**
     * Set by the two-argument stopUpdate so that late 0x37 acknowledgements stop advancing the
     * chunk stream; cleared when a section's stream starts.
     */
    private boolean isUpdateCancel;

    private BluetoothDevice bluetoothDevice;
    private HeadPhone currentUpdatingHeadphone;
    private Storage storage;

    private int otaVersion;

    private enum HeadPhone {
        LEFT, RIGHT
    }

    private OtaManager() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static OtaManager getInstance() {
        if (otaManager == null) {
            synchronized (OtaManager.class) {
                if (otaManager == null) {
                    otaManager = new OtaManager();
                }
            }
        }
        return otaManager;
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if ((EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns without posting any event when the device reports no UUIDs; otherwise only the first
     * UUID is used.
     */
    public void connectToSpp(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        ParcelUuid[] ids = bluetoothDevice.getUuids();
        if (ids == null) {
            return;
        }
        BtModuleUuid = UUID.fromString(ids[0].toString());
        Log.d(TAG, "UUID :" + ids[0].toString());
        // An already connected socket is reused and reported as established, without reconnecting
        // or starting a second reader thread.
        if (this.bluetoothSocket != null && this.bluetoothSocket.isConnected()) {
            EventBus.getDefault().post(new SppConnectionEstablishedEvent());
            return;
        }


        try {
            if (this.bluetoothSocket == null || !this.bluetoothSocket.isConnected()) {
                this.bluetoothSocket = createBluetoothSocket(bluetoothDevice);
            }
        } catch (IOException e) {
            EventBus.getDefault().post(new SocketCreationFailEvent());
            return;
        }

        try {
            bluetoothSocket.connect();
        } catch (IOException e) {
            // Closing releases the half-opened socket; if the close fails it is only logged, and
            // the socket is dropped either way.
            try {
                bluetoothSocket.close();
            } catch (IOException close) {
                Log.d(TAG, "Failed to connect");
                Log.d(TAG, e.getMessage());
            }
            // A link that did not come up is reported as a failure, not as established.
            bluetoothSocket = null;
            EventBus.getDefault().post(new SocketCreationFailEvent());
            return;
        }

        // A reader thread is created only when none exists; closeConnection clears it so the next
        // connect starts one bound to the new socket.
        if (connectedThread == null) {
            connectedThread = new ConnectedThread(bluetoothSocket, bluetoothInHandler);
            connectedThread.start();

        }
        EventBus.getDefault().post(new SppConnectionEstablishedEvent());
    }

    private BluetoothSocket createBluetoothSocket(BluetoothDevice device) throws IOException {
        return device.createRfcommSocketToServiceRecord(BtModuleUuid);
    }

    /**
     * Resets the section position and progress so that a previous run does not leak into this one;
     * storage is created once and then kept.
     */
    public void analyseLeftImageData(Context ctx, String imgUri) {
        isOtaCompleted = false;
        this.currentUpdatingHeadphone = HeadPhone.LEFT;
        this.updateFileIndex = 1;
        this.progress = 0;
        if (this.storage == null) {
            this.storage = new Storage(ctx);
        }
        analyseImageData(ctx, imgUri);
    }

    public void analyseRightImageData(Context ctx, String imgUri) {
        isOtaCompleted = false;
        this.currentUpdatingHeadphone = HeadPhone.RIGHT;
        this.updateFileIndex = 1;
        this.progress = 0;
        if (this.storage == null) {
            this.storage = new Storage(ctx);
        }
        analyseImageData(ctx, imgUri);
    }

    /**
     * Reads the device last passed to connectToSpp; before any connect the field is null and the
     * call throws NullPointerException.
     */
    public int getBoundState() {
        return bluetoothDevice.getBondState();
    }

    public boolean isZeBudsConnected() {
        if (bluetoothSocket == null) {
            return false;
        }
        return bluetoothSocket.isConnected();
    }

    /**
     * The bytes match the 0x31 step of the update, but the 0x41 tag sends the reply to the battery
     * callback instead of advancing an update.
     */
    public void getBatteryInfo(IBatteryInfoCallback batteryInfoCallback) {
        this.batteryInfoCallback = batteryInfoCallback;
        sendCmd(BatteryInfoByte, "50 41 06 09 01 00 31");
    }

    /**
     * Only a connected socket is closed; if close throws, the socket and thread fields are kept.
     * updateFileIndex is reset in every case.
     */
    public void closeConnection() {
        this.updateFileIndex = 1;
        if ((bluetoothSocket != null) && (bluetoothSocket.isConnected())) {
            try {
                bluetoothSocket.close();
                bluetoothSocket = null;
                connectedThread = null;
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * GetImageData runs asynchronously; its result arrives through onAnalysisImageDataFinishEvent,
     * not as a return value.
     */
    private void analyseImageData(Context context, String myImageUri) {
        GetImageData g = new GetImageData(myImageUri);
        g.execute(context);
    }

    /**
     * First step of an update: keeps the sections and sends the 0x33 query, whose reply decides
     * whether the chosen earbud can be updated.
     */
    private void imageData(ArrayList imageData) {
        Log.d("Data Length", imageData.size() + "");
        this.allImageData = imageData;
        sendCmd((byte) 0x33, "50 41 06 0b 01 00 33");
    }

    /**
     * The tag is set before the write so that a reply handled on the main thread is matched to
     * this command.
     */
    private void sendCmd(byte updateCmd, String cmdString) {
        this.updateCmd = updateCmd;
        sendCmd(HexData.hexstringtobyte(cmdString));
    }

    /**
     * Commands are dropped without error when no reader thread exists, so no reply comes and the
     * flow stalls.
     */
    private void sendCmd(byte[] cmd) {
        if (this.connectedThread != null) {
            Log.d("send", HexData.hexToString(cmd));
            this.connectedThread.write(cmd);
        }
    }

    /**
     * Only logs; the error paths that call this overload leave counters, flags and the device
     * untouched.
     */
    public void stopUpdate(String msg) {
        Log.d(TAG, "stop update: " + msg);
    }

    /**
     * Resets position and progress, marks the stream cancelled, and sends the 0x30 01 command
     * tagged 0xFC, whose reply is only logged. It also runs on success, so a finished update ends
     * with this command too.
     */
    private void stopUpdate(String msg, int code) {
        this.updateFileIndex = 1;
        isUpdateCancel = true;
        stopUpdate(msg);
        this.progress = 0;
        sendCmd((byte) 0xFC, "50 41 06 0e 02 00 30 01");
    }

    /**
     * Frames are routed by the byte at index 2: 0x01 replies are read by the last command tag,
     * 0x06 replies only finish the 0x39 and 0x3A steps, and other values are ignored. Payloads are
     * parsed from the text after its first 30 characters.
     */
    private void validateDataInString(String dataString) {
        byte[] datannn;
        Log.d(TAG, "Data before parsing:" + dataString);
        byte[] data = HexData.hexstringtobyte(dataString);
        if (data[2] == (byte) 0x01) {
            String dataString2 = dataString.substring(30);
            byte[] data2 = HexData.hexstringtobyte(dataString2);
            Log.d("0x01 data", dataString2);
            switch (updateCmd) {
                case BatteryInfoByte:
                    byte[] byByte = HexData.subString(dataString2, 9);
                    // Little-endian 16-bit value: bytes 0xAC and 0x0D give 172 + 13 * 256 = 3500.
                    int batteryInfo = (byByte[0] & 0xFF) + (byByte[1] & 0xFF) * 256;
                    if (this.batteryInfoCallback != null) {
                        this.batteryInfoCallback.onBatteryInfoReceived(batteryInfo);
                    }
                    break;
                // A zero status byte lets the flow go on to 0x3B and then 0x35, which loads the
                // first section.
                case 0x30:
                    if (HexData.subString(dataString2, 6)[0] == (byte) 0x00) {
                        sendCmd((byte) 0x3B, "50 41 06 0F 01 00 3B");
                        return;
                    }
                    stopUpdate("OTA Mode Enter error");
                    Log.d(TAG, "OTA Mode Enter error");
                    EventBus.getDefault().post(new OtaErrorEvent(ErrorType.FW_RESPONSE_ERROR));
                    return;
                case 0x31:
                    datannn = HexData.subString(dataString2, 9);
                    int battery = (datannn[0] & 255) + ((datannn[1] & 255) * 256);
                    Log.d(TAG, "battery:" + battery + "," + (datannn[0] & 255) + "," + (datannn[1] & 255) * 256);
                    // Strictly greater, so the 3500 from the example above is rejected as low
                    // battery.
                    if (battery > 3500) {
                        sendCmd((byte) 0x30, "50 41 06 0e 02 00 30 00");
                        return;
                    }
                    Log.d(TAG, "Battery Low");
                    EventBus.getDefault().post(new OtaErrorEvent(ErrorType.LOW_BATTERY));
                    return;
                case 0x32:
                    datannn = HexData.subString(dataString2, 9);
                    // Bytes are signed and both must be above -90: -89 passes, -90 stops the
                    // update.
                    if (datannn[0] > (byte) -90 && datannn[1] > (byte) -90) {
                        sendCmd((byte) 0x31, "50 41 06 09 01 00 31");
                        return;
                    }
                    stopUpdate("RSSI Low");
                    Log.d(TAG, "RSSI Low");
                    EventBus.getDefault().post(new OtaErrorEvent(ErrorType.LOW_RSSI));
                    return;
                case 0x33:
                    datannn = HexData.subString(dataString2, 9);
                    if (datannn != null) {
                        // A value below 2 stops the update with NEED_TWO_HEADPHONE_CONNECTED. 2 is
                        // accepted for the left side and 3 for the right; any other value sends
                        // 0x30 00 tagged 0xFF, which leads to 0x3A, then 0x30 01 tagged 0xFE, and
                        // back to 0x33, looping until the value matches the chosen side.
                        if (datannn[0] < (byte) 2) {
                            stopUpdate("請連接兩個耳機");
                            Log.d(TAG, "Please connect 2 headphones");
                            EventBus.getDefault().post(new OtaErrorEvent(ErrorType.NEED_TWO_HEADPHONE_CONNECTED));
                            return;
                        }
                        if (this.currentUpdatingHeadphone == HeadPhone.LEFT) {
                            if (datannn[0] == (byte) 2) {
                                Log.d("updateLR", ":" + datannn[0]);
                                sendCmd((byte) 0x32, "50 41 06 0a 01 00 32");
                                return;
                            } else {
                                sendCmd((byte) 0xFF, "50 41 06 0e 02 00 30 00");
                                return;
                            }
                        } else if (this.currentUpdatingHeadphone == HeadPhone.RIGHT) {
                            if (datannn[0] == (byte) 3) {
                                Log.d("updateLR", ":" + datannn[0]);
                                sendCmd((byte) 0x32, "50 41 06 0a 01 00 32");
                                return;
                            } else {
                                sendCmd((byte) 0xFF, "50 41 06 0e 02 00 30 00");
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    Log.d(TAG, "Handover response is empty");
                    return;
                // The length field, CRC and chunk list are all taken from the section at the
                // current index before it is advanced; the status event is then chosen from the
                // advanced index.
                case 0x35:
                    this.imgSize = HexData.getImageLength(HexData.hexstringtobyte(this.allImageData.get(this.updateFileIndex)));
                    this.checkCrc = HexData.crc16(HexData.hexstringtobyte(this.allImageData.get(this.updateFileIndex)));
                    // Moves a negative CRC into the non-negative range before comparison, e.g. -1
                    // becomes 65534.
                    if (this.checkCrc < 0) {
                        this.checkCrc += 65535;
                    }
                    this.loadData = HexData.up_date_hexToString(HexData.hexstringtobyte(this.allImageData.get(this.updateFileIndex))).split(" :");
                    this.updateFileIndex++;
                    Log.d("imgSize,", this.imgSize + "," + this.updateFileIndex);
                    switch (this.updateFileIndex) {
                        case 1:
                            EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.UpdateMCUCode, loadData.length - 1));
                            break;
                        case 2:
                            EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.UpdateDSPCode, loadData.length - 1));
                            break;
                        case 3:
                            EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.UpdateDSP2Code, loadData.length - 1));
                            break;
                        case 4:
                            EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.UpdateAudioData, loadData.length - 1));
                            break;
                        case 5:
                            EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.UpdateCUSTDefault, loadData.length - 1));
                            break;
                        case 6:
                            EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.UpdateDSPParameter, loadData.length - 1));
                            break;
                        case 7:
                            EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.Finalizing, loadData.length - 1));
                            break;
                    }
                    sendCmd((byte) 0x36, "50 41 06 11 06 00 36 00 " + this.imgSize);
                    return;
                case 0x36:
                    // The tag becomes 0x37 before the first chunk is sent, so each chunk
                    // acknowledgement lands in the 0x37 case.
                    this.updateCmd = (byte) 0x37;
                    isUpdateCancel = false;
                    this.progressHandler.sendEmptyMessage(0);
                    return;
                case 0x37:
                    // Each acknowledgement moves to the next chunk; queuing the send through the
                    // handler with zero delay lets this reply finish before the next write.
                    if (!isUpdateCancel) {
                        this.progress++;
                        EventBus.getDefault().post(new OtaProgressEvent(this.progress));
                        this.progressHandler.sendEmptyMessageDelayed(0, 0);
                        return;
                    }
                    return;
                // The two reply bytes are passed to HexData.getDeviceCrc in reverse order.
                case 0x38:
                    datannn = HexData.subString(dataString2, 9);
                    int crc = HexData.getDeviceCrc(datannn[1], datannn[0]);
                    if (crc == this.checkCrc) {
                        Log.d("CRC", "success");
                        if (this.updateFileIndex == 6) {
                            Log.d("CRC", "success:" + this.checkCrc);
                        }
                        // Both branches send 0x39; the index only matters when its 0x06 reply
                        // arrives.
                        if (this.updateFileIndex < 7) {
                            sendCmd((byte) 0x39, "50 41 06 20 02 00 39 00");
                            return;
                        }
                        Log.d("updateFileIndex", "流程全部跑完 ： " + this.updateFileIndex);
                        sendCmd((byte) 0x39, "50 41 06 20 02 00 39 00");
                        return;
                    }
                    stopUpdate("CRC Error", 0x01);
                    Log.d("CRC", "ERROR:" + crc + "," + this.checkCrc);
                    EventBus.getDefault().post(new OtaErrorEvent(ErrorType.CRC_ERROR));
                    return;
                case 0x39:
                    // The 0x01 replies to 0x39 and 0x3A are only logged; the flow goes on from
                    // their 0x06 replies.
                    if (data2[2] == (byte) 1) {
                        Log.d("update Pending", "HandOver Pending~~~");
                        return;
                    }
                    return;
                case 0x3A:
                    if (data2[2] == (byte) 1) {
                        Log.d("HandOver Pending", "HandOver Pending~~~");
                        return;
                    }
                    return;
                case 0x3B:
                    datannn = HexData.subString(dataString2, 9);
                    Log.d("fileSystemTable", HexData.hexToString(datannn));
                    sendCmd((byte) 0x35, "50 41 06 10 01 00 35");
                    return;
                // Part of the side-selection loop: after 0x30 00 tagged 0xFF comes 0x3A, and after
                // 0x30 01 tagged 0xFE the 0x33 query is sent again.
                case (byte) 0xFF:
                    sendCmd((byte) 0x3A, "50 41 06 1f 01 00 3a");
                    return;
                case (byte) 0xFE:
                    sendCmd((byte) 0x33, "50 41 06 0b 01 00 33");
                    return;
                // Reached by the last chunk's acknowledgement, since progressHandler tags that
                // chunk 0xFD; the chunk counter is reset for the next section before the CRC is
                // requested.
                case (byte) 0xFD:
                    this.progress = 0;
                    Log.d("0xFD 最後一筆", this.progress + "," + loadData.length);
                    Log.d("updateFileIndex", "" + this.updateFileIndex);
                    sendCmd((byte) 0x38, "50 41 06 10 05 00 38 " + this.imgSize);
                    return;
                case (byte) 0xFC:
                    Log.d("Cancel", "Cancel update FW");
                    return;
                default:
                    return;
            }
        } else if (data[2] == (byte) 6) {
            String dataString2 = dataString.substring(30);
            byte[] data22 = HexData.hexstringtobyte(dataString2);
            Log.d("0x06 data", this.updateCmd + "," + dataString2);
            switch (this.updateCmd) {
                case 0x39:
                    // 57 and 58 equal 0x39 and 0x3A, matching the tag, and a following 0 marks
                    // success.
                    if (data22[0] == (byte) 57 && data22[1] == (byte) 0) {
                        Log.d("Update", "Success~~~");
                        // Below 7 the next section is loaded with 0x35; otherwise the update ends.
                        // The left side posts Done at once, while the right side lets stopUpdate
                        // send its command and then sends 0x3C, which replaces the 0xFC tag.
                        if (this.updateFileIndex < 7) {
                            sendCmd((byte) 0x35, "50 41 06 10 01 00 35");
                            Log.d("updateFileIndex < 7", this.updateFileIndex + ",還有後續");
                            return;
                        }
                        if (currentUpdatingHeadphone == HeadPhone.LEFT) {
                            isOtaCompleted = true;
                            stopUpdate("Update Success~~~ Left", 1);
                            EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.Done, 0));
                        }
                        if (currentUpdatingHeadphone == HeadPhone.RIGHT) {
                            isOtaCompleted = true;
                            stopUpdate("Update Success~~~", 1);
                            sendCmd((byte) 0x3C, "50 41 06 00 02 00 3C 01");
                            Log.d("updateFileIndex == 7", this.updateFileIndex + ",send 0x3C");
                            return;
                        }
                        return;
                    } else if (data22[0] == (byte) 57 && data22[1] == (byte) 1) {
                        Log.d("Update", "fail~~~");
                        return;
                    } else {
                        return;
                    }
                case 0x3A:
                    if (data22[0] == (byte) 58 && data22[1] == (byte) 0) {
                        sendCmd((byte) 0xFE, "50 41 06 0e 02 00 30 01");
                    }
                    return;
                default:
                    return;
            }
        } else {
            return;
        }
    }

    /**
     * True before any update starts and after the final section is accepted; false while one runs.
     */
    public boolean isOtaCompleted() {
        return isOtaCompleted;
    }


    //handler for bluetooth instance
    private final Handler bluetoothInHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries a received frame as text, and CheckData.check returns null for frames
            // to drop. Exceptions are caught so that a malformed frame cannot break the main
            // thread's message loop.
            if (msg.what == 0) {
                try {
                    String data = (String) msg.obj;

                    data = CheckData.check(data);
                    if (data != null) {
                        validateDataInString(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 99) {
                Log.d(TAG, "------ error 藍芽SPP已斷線 ------");
                // On disconnect i is the section's chunk total, or 100 if no section was loaded;
                // an unfinished update asks listeners to reconnect instead of reporting done.
                int i = 100;
                if (loadData != null) {
                    i = loadData.length - 1;
                }
                if (isOtaCompleted) {
                    EventBus.getDefault().post(new OtaUpdateEvent(OtaStatus.Done, i));
                } else {
                    Log.e(TAG, "Bluetooth is disconnected but OTA is not completed");
                    EventBus.getDefault().post(new ReconnectSocketEvent());
                }
            }
        }
    };

    /**
     * Each message sends loadData[progress] as one frame, and a message with progress past the end
     * sends nothing.
     */
    private final Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progress < loadData.length) {
                if (progress == loadData.length - 1) {
                    // Pad the last chunk with 0xff bytes up to a multiple of 4 hex chars
                    String extraString = "";
                    // Appends "ff" (4 - length % 4) times; the bound is recomputed each pass but
                    // the chunk doesn't change, so a 10-character chunk gets two. The length
                    // written below counts only the unpadded chunk.
                    if (loadData[progress].length() % 4 != 0) {
                        Log.d(TAG, (loadData[progress].length() % 4) + "");
                        for (int i = 0; i < 4 - loadData[progress].length() % 4; i++) {
                            extraString += "ff";
                        }
                    } else {
                        Log.d(TAG, "loadData[_progress].length() % 4 == 0");
                    }
                    byte[] values = HexData.stringTobytes("50410600800237" + loadData[progress] + extraString);
                    values[4] = (byte) (HexData.stringTobytes("37" + loadData[progress]).length & 255);
                    values[5] = (byte) ((HexData.stringTobytes("37" + loadData[progress]).length >>> 8) & 255);
                    // Tagging the last chunk 0xFD sends its acknowledgement to the CRC step
                    // instead of the 0x37 case.
                    updateCmd = (byte) 0xfd;
                    sendCmd(values);
                } else {
                    byte[] values = HexData.stringTobytes("50410600c10337" + loadData[progress]);
                    // Bytes 4 and 5 are overwritten with the byte count of 0x37 plus the chunk,
                    // low byte first: a count of 300 gives 44 and 1.
                    values[4] = (byte) (HexData.stringTobytes("37" + loadData[progress]).length & 255);
                    values[5] = (byte) ((HexData.stringTobytes("37" + loadData[progress]).length >>> 8) & 255);
                    Log.d("length", values[4] + "," + values[5]);
                    sendCmd(values);
                }
            }
        }
    };

    /**
     * Takes the parsed image from GetImageData and starts the update flow.
     */
    @Subscribe
    public void onAnalysisImageDataFinishEvent(AnalysisImageDataFinishEvent dataFinishEvent) {
        imageData(dataFinishEvent.getDataArray());
    }

    /**
     * A broken pipe leads to a full reset: close now, reconnect after a delay.
     */
    @Subscribe
    public void onSocketBrokenPipEvent(SocketBrokenPipEvent brokenPipEvent) {
        resetSppConnection();
    }

    /**
     * Reconnects to the last device after 8 * 1000 ms; the Handler is bound to the looper of the
     * calling thread.
     */
    private void resetSppConnection() {
        this.closeConnection();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectToSpp(bluetoothDevice);
            }
        }, 8 * 1000);

    }

    /**
     * Writes the device address and otaVersion joined by an underscore; storage is only created by
     * analyseLeftImageData or analyseRightImageData.
     */
    private void saveVersionNumber() {
        if (bluetoothDevice != null) {
            String macAddress = bluetoothDevice.getAddress();
            String str = macAddress + "_" + otaVersion;
            storage.writeVersionInfo(str);
        }
    }
}

/*
 * Collects one batch of sport records from the watch over BLE, joins the chunked reads and parses
 * them into grouped payload lists for listeners. readSportData(totalLength) arms the batch and
 * issues the first read. Each read result, handled in the constructor's subscription, adds its
 * bytes and then reads again, parses, or discards the batch, depending on how the running total
 * compares with the expected length. readSportsData walks the merged bytes by a leading type byte,
 * and the per-type handlers add fixed sizes to readLength and group samples under their summary
 * record in datas. Both listener notifications are posted to the main thread through mhandler.
 */
package com.ralledex.ble.zesport;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.SportListener;
import com.ralledex.ble.zesport.payload.AltitudePayload;
import com.ralledex.ble.zesport.payload.CrossRunPayload;
import com.ralledex.ble.zesport.payload.GpsPayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.IndoorRunPayload;
import com.ralledex.ble.zesport.payload.MountaineeringPayload;
import com.ralledex.ble.zesport.payload.OpenWaterPayload;
import com.ralledex.ble.zesport.payload.OutdoorRunPayload;
import com.ralledex.ble.zesport.payload.PacePayload;
import com.ralledex.ble.zesport.payload.RidingPayload;
import com.ralledex.ble.zesport.payload.SportHeartRatePayload;
import com.ralledex.ble.zesport.payload.SwimPayload;
import com.ralledex.ble.zesport.payload.WalkingPayload;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportDataProperty {

    private static final String TAG = SportDataProperty.class.getSimpleName();

    /**
     * Batch state: WAIT_LENGTH means idle, so readSportData may start a read; READ_DATE means a
     * batch is in progress, so further readSportData calls only update totalLength.
     */
    enum ReadState{
        WAIT_LENGTH,
        READ_DATE,
    }

    /**
     * Expected byte count of the current batch, set by readSportData and set back to zero by
     * resetData.
     */
    private int totalLength;

    /**
     * Bytes received so far in this batch, empty chunks included, compared against totalLength
     * after every read.
     */
    private int currentProgress;

    /**
     * Lazily created single instance, built under the class lock in getInstance.
     */
    private static SportDataProperty property;

    private List<SportListener> listeners = new ArrayList<>();

    protected AbsBleWorker worker;

    /**
     * Maps the leading type byte of each record to the handler that decodes it; filled by
     * onInitProcessor.
     */
    private SparseArray<IPayloadProcessor> processorArray = new SparseArray<>();

    /**
     * Finished sport groups of the current batch: each inner list holds the samples followed by
     * the summary record that closed them.
     */
    private List<List<IPayload>> datas = new ArrayList<>();

    /**
     * Samples (GPS, heart rate, pace, altitude) waiting for the next summary record; resetData
     * does not clear this list.
     */
    private List<IPayload> currentSport = new ArrayList<>();

    private ReadState state = ReadState.WAIT_LENGTH;

    /**
     * Concatenation of every non-empty chunk of the batch, parsed once currentProgress reaches
     * totalLength.
     */
    private byte[] totalBytes = new byte[0];

    /**
     * Bytes accounted for during readSportsData, advanced by each handler by its type's fixed
     * record size; the parse loop ends when it reaches the stream length.
     */
    private int readLength;

    /**
     * Text of every parsed payload, one per line; resetData leaves it intact, so it grows across
     * batches.
     */
    private String data = "";

    public String getStr(){
        return data;
    }

    public static SportDataProperty getInstance(){
        synchronized (SportDataProperty.class) {
            if (property == null) {
                property = new SportDataProperty();
            }
        }
        return property;
    }

    /**
     * Lets listener callbacks run on the main looper, whatever thread delivers the read events.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper());

    private SportDataProperty() {
        // The worker is bound to these two UUIDs and has write, notify and read enabled before the
        // read stream is subscribed.
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FBA0-0000-1000-8000-00805F9B34FB");
        worker.enableWrite().enableNotify().enableRead();

        // Each event carries a type and bytes: type 0 is one chunk of the batch, type 1 discards
        // whatever is in progress, and other types are ignored.
        worker.createRead()
                .subscribe(zrBleEvent -> {
                    byte[] value = zrBleEvent.bytes;
                    switch (zrBleEvent.type) {
                        // 读取到数据
                        case 0: {
                            String s = "";
                            for (byte b : value) {
                                s+= b + " ";
                            }
                            Log.d(TAG, "字节数组: " + s);
                            Log.d(TAG, "字节数组长度: " + value.length);
                            Log.d(TAG, "currentProgress: " + currentProgress);
                            Log.d(TAG, "totalLength: " + totalLength);
                            Log.d(TAG, "totalBytes长度: " + totalBytes.length);
                            // Progress counts every chunk, even an empty one, but only non-empty
                            // chunks are merged into totalBytes.
                            currentProgress += value.length;
                            if(value.length > 0) {
                                totalBytes = byteMerger(totalBytes, value);
                            }
                            Log.d(TAG, "totalBytes合并长度: " + totalBytes.length);
                            // Example: with totalLength 50 and chunks of 20, 20 and 10 bytes,
                            // progress goes 20 and 40, each of which triggers another read, then
                            // 50, which parses the batch.
                            if(currentProgress < totalLength){
                                doRead();
                            } else if(currentProgress == totalLength){
                                // An exact match completes the batch. All state goes back to idle
                                // at once, so a new batch can start before the listeners run.
                                readSportsData(totalBytes);
                                state = ReadState.WAIT_LENGTH;
                                currentProgress = 0;
                                // Listeners receive a copy of datas, taken before resetData clears
                                // it.
                                List<List<IPayload>> result = new ArrayList<>(datas);
                                resetData();
                                mhandler.post(() ->{
                                    for(SportListener listener:listeners){
                                        listener.onReadSportData(result);
                                    }
                                });
                            }
                            else {
                                // An overshoot, such as three 20-byte chunks reaching 60 against
                                // 50, drops the whole batch and reports onReadNoneData instead of
                                // parsing.
                                resetData();
                                mhandler.post(() ->{
                                    for(SportListener listener:listeners){
                                        listener.onReadNoneData();
                                    }
                                });
                            }
                            break;
                        }
                        case 1: {
                            // Type 1 clears state and counters without notifying any listener.
                            resetData();
                            break;
                        }
                    }
                });
        // Fills processorArray, which readSportsData needs to decode anything.
        onInitProcessor();
    }

    /**
     * 生成下SD卡的文件
     */
    private void write2Txt(byte[] bytes) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileOutputStream out = null;
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStr = simpleDateFormat.format(date);
        String txtName = timeStr + ".txt";
        File file = new File(rootPath, txtName);
        try {
            out = new FileOutputStream(file);
            file.createNewFile();
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "已生成下SD卡根目录下:" + rootPath + "/" + txtName + "文件");
    }



    /**
     * Added listeners are called on the main thread, in the order they were added.
     */
    public void addListener(SportListener listener){
        listeners.add(listener);
    }
    public void removeListener(SportListener listener){
        listeners.remove(listener);
    }

    /**
     * Type bytes 0 to 11 each get a handler that decodes one payload from the shared reader and
     * passes it to the matching method; any other type has no handler.
     */
    protected void onInitProcessor() {
        processorArray.append(0, reader -> onReadWalking(new WalkingPayload().read(reader)));
        processorArray.append(1, reader -> onReadGps(new GpsPayload().read(reader)));
        processorArray.append(2, reader -> onReadRate(new SportHeartRatePayload().read(reader)));
        processorArray.append(3, reader -> onReadPace(new PacePayload().read(reader)));
        processorArray.append(4, reader -> onInDoorRun(new IndoorRunPayload().read(reader)));
        processorArray.append(5, reader -> onOutDoorRun(new OutdoorRunPayload().read(reader)));
        processorArray.append(6,reader -> onSwim(new SwimPayload().read(reader)));
        processorArray.append(7,reader -> onOpenWater(new OpenWaterPayload().read(reader)));
        processorArray.append(8,reader -> onRidingPayload(new RidingPayload().read(reader)));
        processorArray.append(9,reader -> onMountain(new MountaineeringPayload().read(reader)));
        processorArray.append(10,reader -> onCrossRun(new CrossRunPayload().read(reader)));
        processorArray.append(11,reader -> onReadAltitude(new AltitudePayload().read(reader)));
    }

    /**
     * 数组合并
     */
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2){
        byte[] byte_3 = new byte[byte_1.length+byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Parses the whole batch with one reader. The loop ends when the handlers' fixed sizes add up
     * to the stream length: for example, a 17-byte GPS record and then a 23-byte walking record
     * bring readLength to 40 for a 40-byte stream.
     */
    private void readSportsData(byte[] stream){
        ByteArrayReader reader = new ByteArrayReader(stream);
        try {
            while (readLength < stream.length){
                // A type with no processor uses up only this byte and adds nothing to readLength.
                int type = reader.readUint8();
                IPayloadProcessor processor = processorArray.get(type);
                if (processor != null) {
                    processor.doWork(reader);
                }
            }
        } catch (EOFException e) {
            // Running out of bytes clears datas through resetData, so the completion branch then
            // hands listeners an empty list.
            e.printStackTrace();
            resetData();
        }
    }

    /**
     * Summary records like this one go through addpayload and close the current group; 23 is this
     * record type's fixed size in the stream.
     */
    private void onReadWalking(WalkingPayload payload){
        readLength += 23;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    /**
     * Sample records only join currentSport and reach datas when the next summary record arrives.
     */
    private void onReadGps(GpsPayload payload){
        readLength += 17;
        currentSport.add(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onReadRate(SportHeartRatePayload payload){
        readLength += 6;
        currentSport.add(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onReadPace(PacePayload payload){
        readLength += 9;
        currentSport.add(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onReadAltitude(AltitudePayload payload){
        readLength += 9;
        currentSport.add(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onInDoorRun(IndoorRunPayload payload){
        readLength += 23;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onOutDoorRun(OutdoorRunPayload payload){
        readLength += 27;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onSwim(SwimPayload payload){
        readLength += 17;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onOpenWater(OpenWaterPayload payload){
        readLength += 17;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onRidingPayload(RidingPayload payload){
        readLength += 27;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }

    private void onMountain(MountaineeringPayload payload){
        readLength += 31;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }
    private void onCrossRun(CrossRunPayload payload){
        readLength += 31;
        addpayload(payload);
        data += payload.toString() + System.lineSeparator();
    }


    /**
     * Closes a group: the summary goes last, a copy of the group is stored in datas, and
     * currentSport starts empty for the next group. Example: GPS, GPS, heart rate, then walking
     * gives one stored list of four payloads.
     */
    private void addpayload(IPayload payload){
        currentSport.add(payload);
        datas.add(new ArrayList<>(currentSport));
        currentSport.clear();
    }

    /**
     * 开始读取数据
     */
    public void readSportData(int totalLength){
        this.totalLength = totalLength;

        if(ReadState.WAIT_LENGTH == state){
            state = ReadState.READ_DATE;
            doRead();
        }
    }

    /**
     * Each call asks the worker for one read; the result comes back through the subscription set
     * up in the constructor.
     */
    private void doRead(){
        worker.read();
    }

    /**
     * 清空状态，数据
     */
    private void resetData(){
        totalBytes = new byte[0];
        state = ReadState.WAIT_LENGTH;
        readLength = 0;
        currentProgress = 0;
        totalLength = 0;
        datas.clear();
    }
}

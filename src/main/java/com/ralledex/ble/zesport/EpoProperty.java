/*
 * Streams a file to the device over one GATT characteristic and reports the outcome to a single
 * listener. A read answer (event type 0) fixes the packet size and may ask the listener to send a
 * file. sendBin then writes a header packet, and each successful write callback calls writeFile
 * for the next chunk until the stream is exhausted. Every write arms a ten-second timeout on the
 * main-looper handler, which the next write callback cancels. A notification (type 4) carries the
 * device's final result byte.
 */
package com.ralledex.ble.zesport;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.zesport.listener.EpoListener;
import com.ralledex.ble.zesport.payload.EpoMtuPayload;
import com.ralledex.ble.utils.CommonObserver;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class EpoProperty {
    private static final String TAG = EpoProperty.class.getSimpleName();
    private static EpoProperty property;

    /**
     * Only one listener is held; addListener replaces the previous one.
     */
    private EpoListener listener;
    private File file;
    private AbsBleWorker worker;
    private DataInputStream inputStream;
    private byte[] buffer;
    private Handler mhandler = new Handler(Looper.getMainLooper());
    /**
     * Stays 0 until a type-0 read event arrives, and sendBin sizes its arrays from it, so doread
     * must complete first; with 0, new byte[-4] throws and the catch reports failure.
     */
    private int mtu;

    /**
     * Fires only when no write callback arrives within 10 seconds of the last write, and then
     * posts onFailed to the main looper.
     */
    private Runnable failed = new Runnable() {
        @Override
        public void run() {
            mhandler.post(() -> {
                //超时机制
                listener.onFailed();
            });
        }
    };
    private EpoProperty() {
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FBA3-0000-1000-8000-00805F9B34FB");
        worker.enableRead();
        worker.enableWrite();
        worker.enableNotify();
        Observable.merge(worker.createRead(), worker.createNotify()).subscribe(new CommonObserver<BleEvent>() {
            @Override
            public void onSuccess(BleEvent bleEvent) {
                byte[] bytes = bleEvent.bytes;
                switch (bleEvent.type){
                    case 0:
                        ByteArrayReader reader = new ByteArrayReader(bytes);
                        try {
                            // The first byte is skipped before the payload is parsed.
                            reader.readUint8();
                            EpoMtuPayload payload = new EpoMtuPayload().read(reader);

                            // The packet size is fixed at 512 rather than taken from the payload,
                            // so the chunk buffer becomes 508 bytes, each chunk carrying up to 507
                            // file bytes after the flag.
                            mtu =512;

                            // onSendEpo is raised only when both payload flags are false.
                            if(!payload.epoAvailable&&!payload.status){
                                if(null != listener){
                                    listener.onSendEpo();
                                }
                            }
                        }catch (EOFException e){
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        ByteArrayReader reader1 = new ByteArrayReader(bytes);
                        try {
                            // Skips the first byte; the second is the result code, where 0 maps to
                            // onSuccess, 1 to onFailed, and any other value is ignored.
                            reader1.readUint8();
                            int result =reader1.readUint8();
                            if(result==0){
                                listener.onSuccess();
                            }else  if(result==1){
                                listener.onFailed();
                            }
                        }catch (EOFException e){
                            e.printStackTrace();
                        }
                        break;
                }

            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });

       // Write acknowledgements drive the transfer: each success cancels the pending timeout and
       // sends the next chunk, so chunks go out strictly one at a time; a failed status cancels
       // the timeout and reports failure instead.
       worker.createWrite().subscribe(new Consumer<BleEvent>() {
            @Override
            public void accept(BleEvent bleEvent) throws Exception {
                if(bleEvent.status ==BluetoothGatt.GATT_SUCCESS){
                    mhandler.removeCallbacks(failed);
                    writeFile(1);
                }else {
                    Log.d(TAG, "doBleWriteFail reset state");
                    mhandler.removeCallbacks(failed);
                    mhandler.post(()->{
                        listener.onFailed();
                    });
                }

            }
        });
    }

    public static EpoProperty getInstance(){
        synchronized (EpoProperty.class){
            if(property == null){
                property = new EpoProperty();
            }
        }
        return property;
    }

    public void addListener(EpoListener listener){
        this.listener = listener;
    }


    public void doread(){
        worker.read();
    }

    /**
     * Writes the next chunk of the file, prefixed with the given flag byte.
     */
    private void writeFile(int flag ){

        try {
            // Byte 0 holds the flag and file bytes fill the rest, so one read yields at most
            // buffer.length - 1 payload bytes.
            buffer[0] = (byte) flag;
            int n = inputStream.read(buffer, 1, buffer.length-1);
            // At end of file the stream is closed and no write is issued, so no further callback
            // arrives and the chain stops.
            if(n == -1){
                inputStream.close();
                return ;
            }
            // A full read sends the buffer itself; a short final read copies only the flag plus n
            // bytes, so 100 remaining bytes give a 101-byte packet.
            byte[] data = (n == buffer.length-1) ? buffer : Arrays.copyOf(buffer, n+1);
            worker.write(data, BleSyncQueue.QueuePriority.Low);
            mhandler.postDelayed(failed,10000);
            // Blocks the calling thread for 500 ms after each queued write.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"writeFile error");
        }
    }


    public void startNotify(){
        worker.startNotify();
    }

    public void sendBin(File file){
        this.file = file;
        try {
            // A stream left from an earlier transfer is closed first, because writeFile always
            // reads from the current inputStream.
            if(inputStream != null){
                inputStream.close();
            }
            inputStream = new DataInputStream(new FileInputStream(file));
            this.buffer = new byte[mtu - 4];
            int length = file.getName().getBytes(Charset.forName("US-ASCII")).length;
            Log.e(TAG,"文件名称长度："+length);
            String name = file.getName();
            Log.e(TAG,"文件名称："+name);
            // Header bytes are 6 plus the name length, so header plus data totals mtu - 3; with
            // mtu 512 and a 10-byte name, 493 file bytes follow 16 header bytes, giving 509, while
            // later chunks are at most 508.
            int length1 = mtu - 9 - length;
            byte[] array = new byte[length1];
            // An empty file makes read return -1, Arrays.copyOf then throws on the negative
            // length, and the catch reports failure.
            int n = inputStream.read(array, 0, array.length);
            byte[] data = (n == array.length) ? array : Arrays.copyOf(array, n);
            ByteArrayWriter writer = new ByteArrayWriter();
            // Layout: flag 1, one byte of name length, the ASCII name, the file length as 32 bits,
            // then the first file bytes.
            writer.writeUint8(1).writeUint8(length)
                    .writeStringAscii(name)
                    .writeUint32((int)file.length())
                    .writeBytes(data);
            worker.write(writer.toData(), BleSyncQueue.QueuePriority.Low);
            mhandler.postDelayed(failed,10000);
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            mhandler.removeCallbacks(failed);
            mhandler.post(()->{
                if(null != listener){
                    listener.onFailed();
                }
            });
        }
    }
}

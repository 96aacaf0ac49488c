/*
 * Uploads a config file and then a bin file over one GATT characteristic, reporting progress,
 * per-file completion and errors to listeners on the main looper. sendConfig subscribes the shared
 * write observer and sends the first config packet. Each acknowledged write then sends the next
 * chunk for the current state, and once the bytes counted for a file reach its length, writeEnd is
 * raised and the state returns to WAIT_ACTION. sendBin reuses that subscription, so it must follow
 * sendConfig with no reset in between. A failed write or an exception while sending calls
 * fotaError, which also disposes the subscription.
 */
package com.ralledex.ble.zesport;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.zesport.listener.ConfigListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FotaUpdateProperty {
    private static final String TAG = FotaUpdateProperty.class.getSimpleName();
    private static FotaUpdateProperty property;
    private List<ConfigListener> listeners = new ArrayList<>();
    private Disposable disposable;
    private int mtu;
    private File file;
    private AbsBleWorker worker;
    private DataInputStream inputStream;
    private byte[] buffer;
    private Handler mhandler = new Handler(Looper.getMainLooper());
    /**
     * Counts file bytes across both files and is cleared only by reset, so progress spans config
     * and bin together.
     */
    private long writeTotalLength = 0;
    /**
     * File bytes sent for the current file; reaching singleLength ends that file.
     */
    private long writesingleLength = 0;

    private long singleLength = 0;

    /**
     * Denominator for progress, set from outside through setTotallength; while it is 0 no progress
     * is posted.
     */
    private long totallength = 0;

    public long getTotallength() {
        return totallength;
    }

    public void setTotallength(long totallength) {
        this.totallength = totallength;
    }

    private FotaState state = FotaState.WAIT_ACTION;

    private FotaUpdateProperty() {
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FBA2-0000-1000-8000-00805F9B34FB");
        worker.enableRead();
        worker.enableWrite();
    }

    public static FotaUpdateProperty getInstance() {
        synchronized (FotaUpdateProperty.class) {
            if (property == null) {
                property = new FotaUpdateProperty();
            }
        }
        return property;
    }

    /**
     * Cancels the pending timeout, posts onError to every listener, then closes the stream, clears
     * all counters and disposes the write subscription, so a new transfer must start with
     * sendConfig.
     */
    public void fotaError() {
        mhandler.removeCallbacks(failed);
        mhandler.post(() -> {
            for (ConfigListener listener : listeners) {
                listener.onError();
            }
        });
        reset();
    }

    private Observer<BleEvent> fotaObservable = new Observer<BleEvent>() {

        @Override
        public void onSubscribe(Disposable d) {
            // Kept so reset can end the subscription made in sendConfig.
            disposable = d;
        }

        @Override
        public void onNext(BleEvent bleEvent) {
            if (bleEvent.status == BluetoothGatt.GATT_SUCCESS) {
                // Any acknowledgement cancels the timeout; the state decides whether another chunk
                // follows.
                mhandler.removeCallbacks(failed);
                switch (state) {
                    case WRITE_CONFIG:
                        writeFile(1);
                        break;
                    case WRITE_BIN:
                        writeFile(2);
                        break;
                    // After doWriteEnd the state is WAIT_ACTION, so the acknowledgement of a
                    // file's last packet sends nothing further.
                    case WAIT_ACTION:
                        break;
                }
            } else {
                fotaError();
            }
        }

        @Override
        public void onError(Throwable e) {
            fotaError();
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Unlike fotaError, the timeout only notifies listeners and leaves the state, stream and
     * subscription as they are.
     */
    private Runnable failed = new Runnable() {
        @Override
        public void run() {
            mhandler.post(() -> {
                //超时机制
                for (ConfigListener listener : listeners) {
                    listener.onError();
                }
            });
        }
    };

    private void doWriteEnd(){
        // Closes the file and zeroes the per-file counters but keeps writeTotalLength, so progress
        // continues into the next file.
        resetSingle();
        mhandler.post(() -> {
            for (ConfigListener listener : listeners) {
                listener.writeEnd();
            }
        });
    }


    public void doread() {
        worker.read();
    }

    /**
     * Writes the next chunk of the current file; flag 1 is config data, flag 2 is bin data.
     */
    private void writeFile(int flag) {
        try {
            buffer[0] = (byte) flag;
            int n = inputStream.read(buffer, 1, buffer.length - 1);
            // End of file sends nothing, so no acknowledgement follows and the chain stops.
            if (n == -1) {
                return;
            }
            byte[] data = (n == buffer.length - 1) ? buffer : Arrays.copyOf(buffer, n + 1);
            // Setting the state from the flag keeps the next acknowledgement on the same file
            // type.
            if (flag == 1) {
                state = FotaState.WRITE_CONFIG;
            } else {
                state = FotaState.WRITE_BIN;
            }

            worker.write(data, BleSyncQueue.QueuePriority.High);
            mhandler.postDelayed(failed, 10000);
            // Subtracting 1 leaves out the flag byte, so the counters track file bytes only.
            writeTotalLength += data.length - 1;
            Log.d(TAG, "写入字节总数：" + writeTotalLength);
            writesingleLength += data.length - 1;
            Log.d(TAG, "单个文件字节总数：" + singleLength);
            Log.d(TAG, "写入单个文件字节数：" + writesingleLength);
            // Exact equality ends the file: a 1000-byte bin with mtu 247 and a 5-byte name sends
            // 233 bytes in the header packet, then chunks of 242, 242, 242 and 41, reaching 1000
            // on the last one.
            if (writesingleLength == singleLength) {
                doWriteEnd();
            }
            mhandler.post(() -> {
                if (totallength != 0) {
                    // Integer percent: 500 bytes written of a 2000-byte total gives 25.
                    int jindu = (int) (writeTotalLength * 100 / totallength);
                    for (ConfigListener listener : listeners) {
                        listener.showProgress(jindu);
                    }
                }

            });
            // Blocks the calling thread for 500 ms after each queued write.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "writeFile error");
            fotaError();
        }
    }

    public void resetSingle() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        state = FotaState.WAIT_ACTION;
        writesingleLength = 0;
        singleLength = 0;
    }

    public void reset() {
        resetSingle();
        writeTotalLength = 0;
        totallength = 0;
        disposable.dispose();
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public void sendConfig(int type, File file, int mtu) {
        // Each call subscribes fotaObservable again, and onSubscribe replaces the stored
        // Disposable with the new one.
        worker.createWrite().subscribe(fotaObservable);
        this.mtu = mtu;
        state = FotaState.WRITE_CONFIG;
        this.file = file;
        this.singleLength = file.length();
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
            // The chunk buffer is mtu - 4 bytes: one flag byte plus up to mtu - 5 file bytes.
            this.buffer = new byte[mtu - 4];
            // The header packet is flag 1, a 16-bit type and a 32-bit length (seven bytes)
            // followed by mtu - 11 file bytes, totalling mtu - 4; with mtu 247 that is 236 file
            // bytes in a 243-byte packet.
            byte[] array = new byte[mtu - 11];
            // An empty file makes read return -1, Arrays.copyOf throws on the negative length, and
            // fotaError runs.
            int n = inputStream.read(array, 0, array.length);
            byte[] data = (n == array.length) ? array : Arrays.copyOf(array, n);
            ByteArrayWriter writer = new ByteArrayWriter();
            writer.writeUint8(1).writeUint16(type)
                    .writeUint32((int) file.length())
                    .writeBytes(data);
            worker.write(writer.toData(), BleSyncQueue.QueuePriority.High);
            writeTotalLength += data.length;
            writesingleLength += data.length;
            // A file that fits entirely in the header packet finishes here and raises writeEnd at
            // once.
            if (writesingleLength == singleLength) {
                doWriteEnd();
            }
            Log.d(TAG, "单个文件字节总数：" + singleLength);
            Log.d(TAG, "写入配置文件字节数：" + writesingleLength);
            mhandler.postDelayed(failed, 10000);
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            fotaError();
        }
    }

    public void sendBin(File file, int mtu) {
        // The mtu argument only sizes this file's buffers; the mtu field keeps the value from
        // sendConfig.
        state = FotaState.WRITE_BIN;
        this.file = file;
        this.singleLength = file.length();
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
            this.buffer = new byte[mtu - 4];
            int length = file.getName().getBytes(Charset.forName("US-ASCII")).length;
            Log.e(TAG, "文件名称长度：" + length);
            String name = file.getName();
            Log.e(TAG, "文件名称：" + name);
            Log.e(TAG, "文件长度：" + singleLength);

            // Header is flag 2, a name-length byte, the ASCII name and a 32-bit length, followed
            // by mtu - 9 - name length file bytes, totalling mtu - 3.
            int length1 = mtu - 9 - length;
            byte[] array = new byte[length1];
            int n = inputStream.read(array, 0, array.length);
            byte[] data = (n == array.length) ? array : Arrays.copyOf(array, n);

            ByteArrayWriter writer = new ByteArrayWriter();
            writer.writeUint8(2)
                    .writeUint8(length)
                    .writeStringAscii(name)
                    .writeUint32((int) singleLength)
                    .writeBytes(data);
            worker.write(writer.toData(), BleSyncQueue.QueuePriority.High);
            writeTotalLength += data.length;
            writesingleLength += data.length;
            if (writesingleLength == singleLength) {
                doWriteEnd();
            }
            Log.d(TAG, "单个文件字节总数：" + singleLength);
            Log.d(TAG, "写入资源文件字节数：" + writesingleLength);
            // The timeout is armed only after the header write is queued and the counters are
            // updated.
            mhandler.postDelayed(failed, 10000);
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            fotaError();
        }
    }

    enum FotaState {
        WAIT_ACTION, WRITE_CONFIG, WRITE_BIN
    }
}

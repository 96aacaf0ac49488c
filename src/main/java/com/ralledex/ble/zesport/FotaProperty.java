/*
 * Sends a firmware file over one GATT characteristic as a state machine in which each write
 * acknowledgement chooses the next step. sendFotaFile, accepted only in WAIT_ACTION, requests a
 * read whose 32-bit answer becomes the packet size. The file size, a start marker, the file chunks
 * and an end marker then go out one write per acknowledgement. A failed write, a failed or
 * unparsable read, a missing file or a read error returns to WAIT_ACTION and closes the stream.
 * Every read answer is also handed to the MtuListener list, whether or not a transfer is running.
 */
package com.ralledex.ble.zesport;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.utils.BleEvent;

import io.reactivex.functions.Consumer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FotaProperty {
    private static final String TAG = FotaProperty.class.getSimpleName();
    private static FotaProperty property;
    /**
     * 32-bit markers written right after the size and right after the last chunk.
     */
    private static final int MAGIC_START_NUM = 0x3935;
    private static final int MAGIC_END_NUM = 0x3936;
    private long fileSize;
    private File file;
    private AbsBleWorker worker;
    private DataInputStream inputStream;
    /**
     * Moves WAIT_ACTION, READ_MTU, WRITE_SIZE, WRITE_START, WRITE_DATA (repeated), WRITE_END, then
     * back to WAIT_ACTION; the write callback switches on it, so each state is set before its
     * write is issued.
     */
    private FotaState state = FotaState.WAIT_ACTION;
    private int mtu = 0;
    private byte[] buffer;
    private int progress = 0;
    private long startTime;
    private List<MtuListener> listeners =new ArrayList<>();

    private FotaProperty(){
        worker = new AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB04-0000-1000-8000-00805F9B34FB");
        worker.enableRead().enableWrite();
        worker.createRead().subscribe(new Consumer<BleEvent>() {
            @Override
            public void accept(BleEvent bleEvent) throws Exception {
                int post;
                byte[] bytes = bleEvent.bytes;
                switch (bleEvent.type){
                    case 0:
                        ByteArrayReader reader = new ByteArrayReader(bytes);
                        try {
                            post = reader.readUint32();
                            // Listeners get every parsed read answer, including ones requested by
                            // getMtu outside a transfer.
                            for(MtuListener listener:listeners){
                                listener.getMtu(post);
                            }
                            // Only a read requested by sendFotaFile starts the transfer; a read
                            // made while idle just notifies listeners.
                            if(state == FotaState.READ_MTU){
                                doGetMtu(post);
                            }
                        }catch (EOFException e){
                            Log.d(TAG,"doBleReadData parse fail, reset state");
                            reset();
                        }
                        break;
                    // Event type 1 resets, aborting any transfer in progress.
                    case 1:
                        reset();
                        break;
                }

            }
        });

        worker.createWrite().subscribe(new Consumer<BleEvent>() {
            @Override
            public void accept(BleEvent bleEvent) throws Exception {
                if(bleEvent.status ==BluetoothGatt.GATT_SUCCESS){
                    switch (state) {
                        case WRITE_SIZE:
                            doWriteStart();
                            break;
                        // WRITE_START and WRITE_DATA both send the next chunk; end of file is
                        // detected inside doWriteData.
                        case WRITE_START:
                            doWriteData();
                            break;
                        case WRITE_DATA:
                            doWriteData();
                            break;
                        // The end marker was acknowledged: the stream is closed before the timing
                        // summary is logged.
                        case WRITE_END:
                            reset();
                            onFinish();
                            break;
                    }
                }else {
                    Log.d(TAG, "doBleWriteFail reset state");
                    reset();
                }
            }
        });
    }

    public static FotaProperty getInstance(){
        if(property == null){
            property = new FotaProperty();
        }
        return property;
    }

    public void addListener(MtuListener listener){
        this.listeners.add(listener);
    }
    public void removeListener(MtuListener listener){
        this.listeners.remove(listener);
    }

    public void getMtu(){
        worker.read();
    }
    /**
     * A missing file, or a call while a transfer is running, is ignored without notice; startTime
     * is taken here, so the logged cost includes the size read.
     */
    public void sendFotaFile(File file){
        if(!file.exists()){
            return ;
        }
        if(state == FotaState.WAIT_ACTION){
            this.file = file;
            state = FotaState.READ_MTU;
            worker.read();
            startTime = System.currentTimeMillis();
        }
    }


    private void reset(){
        state = FotaState.WAIT_ACTION;
        endWriteData();
    }


    private void doGetMtu(int mtu){
        Log.d(TAG,"doGetMtu mtu="+mtu);
        this.mtu = mtu;
        if(startWriteData()){
            doWriteSize();
        }
    }


    private boolean startWriteData(){
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
            // Chunks are the reported size minus 4; a reported 244 gives 240-byte chunks, so a
            // 1000-byte file goes out as four full chunks and one 40-byte chunk before the end
            // marker.
            buffer = new byte[mtu - 4];
            fileSize = file.length();
            progress = 0;
            Log.d(TAG,String.format("start write data: mtu=%d, fileSize=%d",mtu, fileSize));
            return true;
        } catch (FileNotFoundException e) {
            Log.d(TAG,"startWriteData fail");
            reset();
            return false;
        }
    }
    private void doWriteSize(){
        Log.d(TAG,"doWriteSize");
        state = FotaState.WRITE_SIZE;
        ByteArrayWriter writer = new ByteArrayWriter();
        // The file length is cast to int, so the size field holds its low 32 bits.
        writer.writeUint32((int)fileSize);
        worker.write(writer.toData());
    }
    private void doWriteStart(){
        Log.d(TAG,"doWriteStart");
        state = FotaState.WRITE_START;
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.writeUint32(MAGIC_START_NUM);
        worker.write(writer.toData());
    }

    private void doWriteEnd(){
        Log.d(TAG,"doWriteEnd");
        state = FotaState.WRITE_END;
        ByteArrayWriter writer = new ByteArrayWriter();
        writer.writeUint32(MAGIC_END_NUM);
        worker.write(writer.toData());
    }

    private void doWriteData(){
        try{
            // The shared buffer is refilled only after the previous write was acknowledged, since
            // this runs from the write callback.
            int n = inputStream.read(buffer, 0, buffer.length);
            if(n == -1){
                doWriteEnd();
                return ;
            }
            // The last chunk is trimmed to n bytes; full chunks pass the buffer itself.
            byte[] data = (n == buffer.length) ? buffer : Arrays.copyOf(buffer, n);
            state = FotaState.WRITE_DATA;
            worker.write(data);
            // Counts file bytes handed to the worker; it is only logged.
            progress += n;
            Log.d(TAG,String.format("write data prgress: %d/%d", progress, fileSize));
        }catch (IOException e){
            e.printStackTrace();
            Log.d(TAG,"doWriteData error");
            reset();
            return ;
        }
    }




    /**
     * Closing is best effort; a close error is logged, and only in that case is the field cleared.
     */
    private void endWriteData(){
        Log.d(TAG,"endWriteData");
        if(inputStream != null){
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                inputStream = null;
            }
        }
    }

    private void onFinish(){
        Log.d(TAG,"onFinish fota");
        long cost = System.currentTimeMillis() - startTime;
        // Rate is file bytes divided by whole elapsed seconds, floored at 1: 1000 bytes in 2500 ms
        // gives 1000 / 2 = 500, and anything under a second divides by 1.
        Log.d(TAG,"fileSize="+fileSize+" cost mills="+cost+" rate="+fileSize/Math.max(1, cost/1000)+"(bps)");
    }

    /**
     * Receives every 32-bit value read from the characteristic.
     */
    public interface MtuListener{
        void getMtu(int mtu);
    }

    enum FotaState{
        WAIT_ACTION, READ_MTU, WRITE_SIZE, WRITE_START,
        WRITE_DATA, WRITE_END
    }
}

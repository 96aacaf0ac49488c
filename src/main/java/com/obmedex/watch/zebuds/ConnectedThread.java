package com.obmedex.watch.zebuds;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.obmedex.watch.zebuds.events.SocketBrokenPipEvent;
import com.obmedex.watch.zebuds.tools.HexData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads from the Bluetooth socket on its own thread and passes each chunk to the Handler as a hex
 * string. write sends raw bytes on the caller's thread.
 */
public class ConnectedThread extends Thread {
    private static final String TAG = "ConnectedThread";
    private final InputStream inStream;
    private final OutputStream outStream;
    private Handler bluetoothIn;

    // create IO stream to share data with the device when connected
    ConnectedThread(BluetoothSocket socket, Handler handler) {
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        // Get the input and output streams using temporary objects
        // because member streams are final
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();

        } catch (IOException e) {
            Log.e(TAG, " ConnectedThread exception:" + e.getMessage());
        }

        // If getting a stream failed, its field stays null.
        inStream = tmpIn;
        outStream = tmpOut;
        this.bluetoothIn = handler;
    }

    // receive data from the device over Bluetooth
    @Override
    public void run() {
        // One read returns at most 256 bytes, so a longer message arrives as several handler
        // messages.
        byte[] buffer = new byte[256];    // buffer store for the stream
        int bytes;                      // bytes returned from read()
        // Keep listening to the InputStream until an exception occurs
        while (true) {
            try {
                bytes = inStream.read(buffer); // read bytes from input buffer
                byte[] msg = new byte[bytes];
                // Only the bytes read this time are converted. The rest of the buffer can still
                // hold older data.
                String readMessage = HexData.hexToString( Arrays.copyOf(buffer, bytes));
                // Send to message queue Handler
                bluetoothIn.obtainMessage(Constants.MESSAGE_HANDLER_STATE, bytes, -1, readMessage).sendToTarget();
            } catch (IOException e) {
                //if something goes wrong - notify the handler with an error message
                Log.d(TAG, "IOException message:" + e.getMessage());
                // arg1 1 with payload "01" reports a read failure, and the thread then ends. An
                // IllegalStateException is only logged, and reading goes on.
                bluetoothIn.obtainMessage(Constants.ERROR_CODE_FOR_HANDLER, 1, -1, "01").sendToTarget();
                break;
            }catch (IllegalStateException illegalStateException){
                Log.d(TAG, "IllegalStateException message:" + illegalStateException.getMessage());
            }
        }
    }

    // send data to ZeBuds
    public void write(byte[] input) {

        try {
            Log.d(TAG,"write input:" + input);
            outStream.write(input);
        } catch (IOException e) {
            Log.e(TAG, "write exception:" + e.getMessage());
            // A failed write is reported as SocketBrokenPipEvent instead of being thrown.
            EventBus.getDefault().post(new SocketBrokenPipEvent());
        }
    }
}

/*
 * Decodes a one-byte call-control action from the device and maps it through CallAction.fromValue.
 * write emits nothing, so only the read direction carries data.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 电话控制
 */

public class CallControlPayload implements IPayload<CallControlPayload> {

    public CallAction action;

    public CallControlPayload() {
    }




    @Override
    public CallControlPayload read(ByteArrayReader buffer) throws EOFException {
        action = CallAction.fromValue(buffer.readUint8());
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {

    }


    @Override
    public String toString() {

        // Any action other than MUTE, REFUSE or ACCEPT, including null, renders as an empty
        // string.
        return action== CallAction.MUTE?"静音":action==CallAction.REFUSE?"拒绝":action==CallAction.ACCEPT?"接电话":"";
    }
}

/*
 * Reads and writes a simplified reminder mode as one unsigned byte mapped through
 * ERemindSimpleMode.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 *  日程提醒方式--已简化
 */

public class RemindModeSimplePayload implements IPayload<RemindModeSimplePayload> {

    public ERemindSimpleMode mode;

    public RemindModeSimplePayload() {
    }

    public RemindModeSimplePayload(ERemindSimpleMode mode) {
        this.mode = mode;
    }


    @Override
    public RemindModeSimplePayload read(ByteArrayReader buffer) throws EOFException {
        mode = ERemindSimpleMode.fromValue(buffer.readUint8());
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // mode must be non-null here because getValue is called on it, unlike toString, which
        // guards against null.
        buffer.writeUint8(mode.getValue());
    }


    @Override
    public String toString() {
        // A null mode maps to -1 and falls to the unknown-type label. Values 0 to 3 read as ring
        // plus vibrate, ring only, vibrate only and silent.
        int value = mode == null ? -1 : mode.getValue();
        switch (value){
            case 0: return "铃声+震动";
            case 1: return "铃声";
            case 2: return "震动";
            case 3: return "静音";
            default: return "未知类型";
        }
    }
}

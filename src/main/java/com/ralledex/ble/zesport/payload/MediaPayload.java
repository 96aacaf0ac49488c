/*
 * Decodes a one-byte media-control action from the device into MediaAction. write is empty, so
 * only the read direction carries data.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 多媒体控制
 */

public class MediaPayload implements IPayload<MediaPayload> {


    public MediaAction action;


    @Override
    public MediaPayload read(ByteArrayReader buffer) throws EOFException {
        action = MediaAction.fromValue(buffer.readUint8());
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {

    }


    @Override
    public String toString() {

        // Play/pause, previous, next, volume up and volume down each get a label; any other
        // action, including null, prints only the prefix.
        return "多媒体控制结果:"+(action==MediaAction.PLAYNPAUSE?"暂停/播放":action==MediaAction.LAST?"上一首":
                action==MediaAction.NEXT?"下一首":action==MediaAction.VOLUMEUP?"增加音量":
                 action==MediaAction.VOLUMEDOWN?"减少音量":"");
    }
}

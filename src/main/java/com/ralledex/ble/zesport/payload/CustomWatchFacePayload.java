/*
 * Carries a custom watch face: a layout mode byte, one byte for each of the four regions, an
 * edit-mode byte, then the image bytes through PayloadCodec's byte-array helper. read decodes the
 * enums with fromValue, and write calls getValue on each one. So all four regions and editMode
 * must be non-null before writing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 自定义表盘: layout, the four regions, edit mode and the image.
 */
public class CustomWatchFacePayload implements IPayload<CustomWatchFacePayload> {

    public int mode;
    public ERegionMode region1;
    public ERegionMode region2;
    public ERegionMode region3;
    public ERegionMode region4;
    public EWatchFaceEditMode editMode;
    public byte[] data;

    public CustomWatchFacePayload() {
    }

    public CustomWatchFacePayload(int mode, ERegionMode region1, ERegionMode region2, ERegionMode region3, ERegionMode region4, EWatchFaceEditMode editMode, byte[] data) {
        this.mode = mode;
        this.region1 = region1;
        this.region2 = region2;
        this.region3 = region3;
        this.region4 = region4;
        this.editMode = editMode;
        this.data = data;
    }

    @Override
    public CustomWatchFacePayload read(ByteArrayReader buffer) throws EOFException {
        mode = buffer.readUint8();
        region1 = ERegionMode.fromValue(buffer.readUint8());
        region2 = ERegionMode.fromValue(buffer.readUint8());
        region3 = ERegionMode.fromValue(buffer.readUint8());
        region4 = ERegionMode.fromValue(buffer.readUint8());
        editMode = EWatchFaceEditMode.fromValue(buffer.readUint8());
        // The image comes last, after six fixed bytes, and PayloadCodec decides where it ends.
        data = PayloadCodec.readBytes(buffer);
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // The order must match read byte for byte: mode, regions 1 to 4, editMode, then data.
        buffer.writeUint8(mode);
        buffer.writeUint8(region1.getValue());
        buffer.writeUint8(region2.getValue());
        buffer.writeUint8(region3.getValue());
        buffer.writeUint8(region4.getValue());
        buffer.writeUint8(editMode.getValue());
        PayloadCodec.writeBytes(buffer, data);
    }
}

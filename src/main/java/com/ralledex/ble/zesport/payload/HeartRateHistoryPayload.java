/*
 * Decodes and encodes a list of heart-rate samples; each entry takes five bytes, so a frame
 * holding two samples is 1 + 2×5 = 11 bytes long.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 心率历史: a count byte, then per point its time (uint32 seconds) and rate (uint8).
 */
public class HeartRateHistoryPayload implements IPayload<HeartRateHistoryPayload> {

    /**
     * Starts empty; read appends to it, so reading into the same object twice accumulates samples
     * from both frames.
     */
    public List<HeartPoint> points = new ArrayList<>();

    @Override
    public HeartRateHistoryPayload read(ByteArrayReader buffer) throws EOFException {
        // The count is one unsigned byte, so at most 255 samples fit in one frame.
        int count = buffer.readUint8();
        for (int i = 0; i < count; i++) {
            HeartPoint point = new HeartPoint();
            // The unsigned seconds become milliseconds, in the same way as the other timed
            // payloads.
            point.date = new Date((buffer.readUint32() & 0xFFFFFFFFL) * 1000L);
            point.rate = buffer.readUint8();
            points.add(point);
        }
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        // Only the low byte of the size fits this field, so the list should hold no more than 255
        // points.
        buffer.writeUint8(points.size());
        for (HeartPoint point : points) {
            buffer.writeUint32((int) (point.date.getTime() / 1000L)).writeUint8(point.rate);
        }
    }

    public static class HeartPoint {
        public Date date;
        public int rate;
    }
}

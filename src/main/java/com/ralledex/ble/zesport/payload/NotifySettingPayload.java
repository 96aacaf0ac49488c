/*
 * Decodes and encodes notification switches as a count byte followed by a pair per source: the
 * source's enum position and a boolean. Because the position is used as the wire number,
 * reordering NotifySource changes the protocol.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.wearable.universal.INotifySettingProtocol.NotifySetting;
import com.ralledex.wearable.universal.INotifySettingProtocol.NotifySource;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知开关: a count byte, then per source its number and whether it is on.
 */
public class NotifySettingPayload implements IPayload<NotifySettingPayload> {

    public List<NotifySetting> list = new ArrayList<>();

    public NotifySettingPayload() {
    }

    /**
     * Keeps the given list itself, so later changes to it show up in write.
     */
    public NotifySettingPayload(List<NotifySetting> list) {
        this.list = list;
    }

    @Override
    public NotifySettingPayload read(ByteArrayReader buffer) throws EOFException {
        // One-byte count, so one frame holds at most 255 entries, and each entry takes 2 bytes.
        int count = buffer.readUint8();
        for (int i = 0; i < count; i++) {
            NotifySetting setting = new NotifySetting();
            // The byte indexes NotifySource's constants directly, so a number past the last
            // constant throws ArrayIndexOutOfBoundsException.
            setting.source = NotifySource.values()[buffer.readUint8()];
            setting.isEnable = buffer.readBoolean();
            list.add(setting);
        }
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(list.size());
        for (NotifySetting setting : list) {
            // Writing uses the ordinal, the inverse of the index lookup in read.
            buffer.writeUint8(setting.source.ordinal()).writeBoolean(setting.isEnable);
        }
    }
}

package com.ralledex.ble.zesport;

import com.ralledex.ble.gatt.AbsProperty;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IntPayload;

/**
 * Number of sport-record bytes waiting on the watch. Writing 0 tells the watch the records were
 * read and may be deleted.
 */
public class SportLengthProperty extends AbsProperty<IntPayload> {

    public SportLengthProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FBA1-0000-1000-8000-00805F9B34FB");
        worker.enableRead().enableWrite();
    }

    public int getIntValue() {
        return getValue().value;
    }

    public void sendDelete() {
        worker.write(new ByteArrayWriter().writeUint8(0).toData());
    }

    @Override
    protected IntPayload newData() {
        return new IntPayload();
    }
}

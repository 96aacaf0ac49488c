/*
 * Binds a text characteristic to StringPayload and enables reading in the constructor.
 * getStringValue returns the text held by the current value from getValue.
 */
package com.ralledex.ble.gatt;

/**
 * A readable characteristic whose value is a text.
 */
public class StringProperty extends AbsProperty<StringPayload> {

    public StringProperty(String service, String characteristic) {
        super(service, characteristic);
        worker.enableRead();
    }

    public String getStringValue() {
        return getValue().value;
    }

    @Override
    protected StringPayload newData() {
        return new StringPayload();
    }
}

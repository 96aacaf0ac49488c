/*
 * Carries the language code and the text size code as one unsigned byte each, in that order.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 语言与字号
 */
public class LanguagePayload implements IPayload<LanguagePayload> {

    public int language;
    public int textSize;

    public LanguagePayload() {
    }

    public LanguagePayload(int language, int textSize) {
        this.language = language;
        this.textSize = textSize;
    }

    @Override
    public LanguagePayload read(ByteArrayReader buffer) throws EOFException {
        // Language comes first on the wire; each code ranges from 0 to 255.
        language = buffer.readUint8();
        textSize = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(language);
        buffer.writeUint8(textSize);
    }
}

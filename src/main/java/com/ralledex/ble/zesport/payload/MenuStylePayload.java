/*
 * Reads and writes the main-menu style as a single unsigned byte, kept as a plain int with no enum
 * mapping.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 主菜单
 */

public class MenuStylePayload implements IPayload<MenuStylePayload> {

    public int style;

    public MenuStylePayload() {
    }

    public MenuStylePayload(int style) {
        this.style = style;
    }


    @Override
    public MenuStylePayload read(ByteArrayReader buffer) throws EOFException {
        style = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(style);
    }


    @Override
    public String toString() {
        String str = "";
        // Only values 0, 1 and 2 have labels, and each label's number is one higher than the
        // stored value (0 prints style1). Any other value prints an empty label after the prefix.
        switch (style){

            case 0:{
                str = "style1";
                break;
            }

            case 1:{
                str = "style2";
                break;
            }

            case 2:{
                str = "style3";
                break;
            }
        }
        return "主菜单类型:"+str;
    }
}

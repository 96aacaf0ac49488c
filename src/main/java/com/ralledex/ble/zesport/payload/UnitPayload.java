/*
 * Reads and writes the unit setting as a single unsigned byte, kept as a plain int.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * 单位设置
 */

public class UnitPayload implements IPayload<UnitPayload> {

    public int unitType;

    public UnitPayload() {
    }

    public UnitPayload(int unitType) {
        this.unitType = unitType;
    }


    @Override
    public UnitPayload read(ByteArrayReader buffer) throws EOFException {
        unitType = buffer.readUint8();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {
        buffer.writeUint8(unitType);
    }


    @Override
    public String toString() {
        // Only 0 (metric) and 1 (imperial) have labels; any other value keeps the unsupported-unit
        // text.
        String str="不支持的单位";
        if(unitType==0)str = "公制";
        if(unitType==1)str = "英制";
        return str;
    }
}

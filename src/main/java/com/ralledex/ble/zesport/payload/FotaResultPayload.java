/*
 * Decodes a firmware-over-the-air result as a 32-bit unsigned value mapped through
 * FotaResultAction. write is empty, so only the read direction carries data.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 * FOTA结果
 */

public class FotaResultPayload implements IPayload<FotaResultPayload> {

    public FotaResultAction action;

    @Override
    public FotaResultPayload read(ByteArrayReader buffer) throws EOFException {
        action = FotaResultAction.fromValue((int) buffer.readUint32());
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {

    }


    @Override
    public String toString() {

        // SUCCESS, FAIL, RESET and LOWBATTERY each get a label; any other action, including null,
        // yields only the prefix.
        return "Fot结果:"+(action==FotaResultAction.SUCCESS?"成功":action==FotaResultAction.FAIL?"失败":
                action==FotaResultAction.RESET?"重发":action==FotaResultAction.LOWBATTERY?"低电量提醒":"");
    }
}

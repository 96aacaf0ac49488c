/*
 * Decodes a sport-challenge result in this byte order: an id byte, a type byte mapped to
 * EChallengeType, a sport-type byte, a 16-bit target and a 32-bit value stored in timelimit. write
 * is empty, and toString labels each field, switching the label of the last field by challenge
 * type.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

/**
 *  运动挑战结果
 */

public class ChallengeResultPayload implements IPayload<ChallengeResultPayload> {

    public int id;
    public EChallengeType type;
    public int sportType;
    public int target;
    public int timelimit;


    public ChallengeResultPayload() {
    }



    @Override
    public ChallengeResultPayload read(ByteArrayReader buffer) throws EOFException {
        id = buffer.readUint8();
        type = EChallengeType.fromValue(buffer.readUint8());
        sportType = buffer.readUint8();
        target = buffer.readUint16();
        timelimit =(int) buffer.readUint32();
        return this;
    }

    @Override
    public void write(ByteArrayWriter buffer) {

    }


    @Override
    public String toString() {
        String typestr="";
        // The label for timelimit defaults to the time label and switches to the step-count label
        // only for a TIME challenge. An unrecognized or null type leaves typestr empty while
        // keeping the time label.
        String punit="时间:";

        if(type==EChallengeType.STEP)typestr="记步";
        else if(type==EChallengeType.DISTANCE)typestr="距离";
        else if(type==EChallengeType.CALORIE)typestr="卡路里";
        else if(type==EChallengeType.TIME)
        {
            typestr="时间";
            punit="步数:";
        }



        String info =  "id:"+id+ System.lineSeparator()
                        +"类型:"+typestr+ System.lineSeparator()
                           +"运动类型:"+sportType+ System.lineSeparator()
                            +"目标:"+target+ System.lineSeparator()
                            +punit+timelimit;
        return info;
    }
}

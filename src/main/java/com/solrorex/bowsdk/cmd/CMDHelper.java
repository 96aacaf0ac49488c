/*
 * Builds outgoing command frames and the small integer-to-byte conversions used for their
 * payloads. WriteDataBytes and ReadDataBytes differ only in the read/write marker at byte 4, which
 * switchDataType can pick for a command type. Both builders share one static cmdId counter, so
 * reads and writes draw from a single id sequence.
 */
package com.solrorex.bowsdk.cmd;

public class CMDHelper {

    /**
     * Starts at 0, so only the very first frame uses id 0. After a frame with id 0xfe the counter
     * restarts at 1, so later ids cycle through 1 to 0xfe.
     */
    static int cmdId = 0;

    /**
     * Layout is F5 A5, total length, id, 0x02, type, then the payload. A null payload becomes the
     * single byte 0x01, so WriteDataBytes(0x0A, null) gives F5 A5 07 id 02 0A 01.
     */
    public static byte[] WriteDataBytes(int type, byte[] Values) {
        //btDataType       1-读   2-写
        //type 指令类型
        byte[] title = new byte[]{(byte) 0xF5, (byte) 0xA5};
        if (Values == null) {
            Values = intToBytes(1);
        }
        // Six header bytes plus the payload. The (byte) cast below keeps only the low 8 bits, so a
        // 250-byte payload (total 256) writes 0 as its length.
        int valueLength = Values.length + title.length + 4;
        byte[] bytes = new byte[valueLength];
        //开头两个固定数据串
        System.arraycopy(title, 0, bytes, 0, 2);
        // 数组长度
        bytes[2] = (byte) (valueLength);
        //指令ID
        bytes[3] = (byte) (cmdId);
        // 数据类型
        bytes[4] = (byte) (0x02);
        // 指令序号
        bytes[5] = (byte) (type);
        //数据
        System.arraycopy(Values, 0, bytes, 6, Values.length);
        //指令ID重置
        if (cmdId == 0xfe) {
            cmdId = 0;
        }
        cmdId++;

        return bytes;
    }


    /**
     * Same layout as WriteDataBytes but with 0x01 at byte 4, and it advances the same shared
     * cmdId.
     */
    public static byte[] ReadDataBytes(int type, byte[] Values) {
        //btDataType       1-读   2-写
        //type 指令类型
        byte[] title = new byte[]{(byte) 0xF5, (byte) 0xA5};
        if (Values == null) {
            Values = intToBytes(1);
        }
        int valueLength = Values.length + title.length + 4;
        byte[] bytes = new byte[valueLength];
        //开头两个固定数据串
        System.arraycopy(title, 0, bytes, 0, 2);
        // 数组长度
        bytes[2] = (byte) (valueLength);
        //指令ID
        bytes[3] = (byte) (cmdId);
        // 数据类型
        bytes[4] = (byte) (0x01);
        // 指令序号
        bytes[5] = (byte) (type);
        //数据
        System.arraycopy(Values, 0, bytes, 6, Values.length);
        //指令ID重置
        if (cmdId == 0xfe) {
            cmdId = 0;
        }
        cmdId++;

        return bytes;
    }


    //高字节在前
    public static byte[] intToByte2High(int i) {
        // Only the low 16 bits are kept, so 0x12345 gives {0x23, 0x45}.
        byte[] targets = new byte[2];
        targets[0] = (byte) ((i >> 8) & 0xFF);
        targets[1] = (byte) (i & 0xFF);

        return targets;
    }

    //低字节在前
    public static byte[] intToByte2Low(int i) {
        // Little-endian counterpart: 0x1234 gives {0x34, 0x12}.
        byte[] targets = new byte[2];
        targets[0] = (byte) (i & 0xFF);
        targets[1] = (byte) ((i >> 8) & 0xFF);

        return targets;
    }

    //高字节在前
    public static byte[] intToByte4(int i) {
        // Big-endian 32 bits: 0x01020304 gives {1, 2, 3, 4}.
        byte[] targets = new byte[4];
        targets[0] = (byte) ((i >> 24) & 0xFF);
        targets[1] = (byte) ((i >> 16) & 0xFF);
        targets[2] = (byte) ((i >> 8) & 0xFF);
        targets[3] = (byte) (i & 0xFF);

        return targets;
    }


    public static byte[] intToBytes(int value) {
        // Keeps the low 8 bits only, so 300 (0x12C) gives 0x2C.
        byte[] src = new byte[1];
        src[0] = (byte) (value & 0xFF);
        return src;
    }


    /**
     * Types 0x04, 0x3f and 0x0A map to 0x02 (write); every other value, unknown ones included,
     * maps to 0x01 (read).
     */
    public static int switchDataType(int type) {
        int customType;
        switch (type) {
            case 0x04:
            case 0x3f:
            case 0x0A:
                customType = 0x02; //0x02写  -0x01读
                break;
            default:
                customType = 0x01;
                break;
        }
        return customType;
    }


}

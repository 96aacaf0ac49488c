/*
 * Reverses byte order, in place for a byte array and by value for int, long and short, so that
 * numbers can be written least significant byte first by streams that write most significant byte
 * first.
 */
package com.ralledex.wearable.bridge.util;

class ByteOrder {
    /**
     * Swaps from both ends toward the middle; an empty or one-byte array is left unchanged, and
     * the middle byte of an odd-length array stays put, e.g. {1,2,3} becomes {3,2,1}.
     */
    public static void reverse(byte[] array) {
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
    }

    //revert an integer from big ending to little ending
    public static int reverse(int array){
        // e.g. 0x11223344 splits into a=0x44, b=0x33, c=0x22, d=0x11 and comes back as 0x44332211;
        // adding the shifted bytes acts like OR because their bits never overlap.
        int a, b, c, d;
        byte[] _tempByte = new byte[4];
        a =  array & 0xff;
        b = (array >> 8) & 0xff;
        c = (array >> 16) & 0xff;
        d = (array >> 24) & 0xff;
        _tempByte[0] = (byte) a;
        _tempByte[1] = (byte) b;
        _tempByte[2] = (byte) c;
        _tempByte[3] = (byte) d;
        return (_tempByte[3] & 0xff) + ((_tempByte[2] & 0xff) << 8) + ((_tempByte[1] & 0xff) << 16) + ((_tempByte[0] & 0xff) << 24);
    }

    //revert a long (64bit) from big ending to little ending
    public static long reverse(long array){
        long a, b, c, d, e, f, g, h;
        byte[] _tempByte = new byte[8];
        a =  array & 0xff;
        b = (array >> 8) & 0xff;
        c = (array >> 16) & 0xff;
        d = (array >> 24) & 0xff;
        e = (array >> 32) & 0xff;
        f = (array >> 40) & 0xff;
        g = (array >> 48) & 0xff;
        h = (array >> 56) & 0xff;

        _tempByte[0] = (byte) a;
        _tempByte[1] = (byte) b;
        _tempByte[2] = (byte) c;
        _tempByte[3] = (byte) d;
        _tempByte[4] = (byte) e;
        _tempByte[5] = (byte) f;
        _tempByte[6] = (byte) g;
        _tempByte[7] = (byte) h;
        // The cast to long before each shift is needed because an int shifted by 32 or more would
        // wrap its shift count; e.g. 0x0102030405060708L becomes 0x0807060504030201L.
        return  (  (long) (_tempByte[7] & 0xff)) +
                ( ((long) (_tempByte[6] & 0xff)) << 8) +
                ( ((long) (_tempByte[5] & 0xff)) << 16) +
                ( ((long) (_tempByte[4] & 0xff)) << 24) +
                ( ((long) (_tempByte[3] & 0xff)) << 32) +
                ( ((long) (_tempByte[2] & 0xff)) << 40) +
                ( ((long) (_tempByte[1] & 0xff)) << 48) +
                ( ((long) (_tempByte[0] & 0xff)) << 56);
    }

    //revert a short integer from big ending to little ending
    public static short reverse(short array){
        short a, b;
        byte[] _tempByte = new byte[2];
        a =  (short) (array & 0xff);
        b = (short) ((array >> 8) & 0xff);
        _tempByte[0] = (byte) a;
        _tempByte[1] = (byte) b;
        // The sum is cast back to short, so 0x1234 becomes 0x3412, and (short) 0x00FF becomes
        // (short) 0xFF00, which is -256.
        short ret = (short) ( (_tempByte[1] & 0xff) + ((_tempByte[0] & 0xff) << 8));
        return ret;
    }
}

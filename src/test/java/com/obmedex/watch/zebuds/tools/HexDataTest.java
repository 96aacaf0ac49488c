/*
 * Tests the byte and hex-text helpers in HexData and the frame reassembly in CheckData. HexData
 * turns bytes into space-separated upper-case hex and back, and describes an image by its length
 * field, its CRC-16 and its split into chunks. CheckData.check buffers partial reads in the static
 * temp_command_text. It returns a frame only once all of that frame's bytes have arrived, and null
 * until then. That buffer is shared by every call, so setUp clears it before each test.
 */
package com.obmedex.watch.zebuds.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The hex text the SPP frames travel as, the image's length, chunks and CRC, and the reassembly of
 * the earbuds' "50 49" frames from what each read brings.
 */
public class HexDataTest {

    @Before
    public void setUp() {
        // A leftover partial frame from an earlier test would be joined to the next input and
        // change what check returns.
        CheckData.temp_command_text = "";
    }

    @Test
    public void convertsBetweenBytesAndHexText() {
        byte[] data = {0x50, 0x41, (byte) 0xAB, 0x00, (byte) 0xFF};
        // Each byte is printed unsigned as two upper-case digits, with one space between bytes, so
        // (byte) 0xAB prints as AB.
        assertEquals("50 41 AB 00 FF", HexData.hexToString(data));
        // Parsing also accepts lower-case digits, while stringTobytes below reads the same bytes
        // with no spaces.
        assertArrayEquals(data, HexData.hexstringtobyte("50 41 ab 00 ff"));
        assertArrayEquals(data, HexData.stringTobytes("5041AB00FF"));
        // from character 9 on: the fourth byte onwards
        assertArrayEquals(new byte[]{0x00, (byte) 0xFF}, HexData.subString("50 41 AB 00 FF", 9));
        // The first byte is the high one: 0xAB << 8 | 0xCD = 0xABCD, with both bytes read
        // unsigned.
        assertEquals(0xABCD, HexData.getDeviceCrc((byte) 0xAB, (byte) 0xCD));
    }

    @Test
    public void describesAnImage() {
        // 4096 is 0x1000, written as four bytes with the lowest first, which gives 00 10 00 00.
        assertEquals("00 10 00 00", HexData.getImageLength(new byte[4096]));
        // CRC-16/CCITT check value
        assertEquals(0x29B1, HexData.crc16("123456789".getBytes(StandardCharsets.US_ASCII)));

        byte[] image = new byte[HexData.CHUNK_SIZE * 2 + 3];
        Arrays.fill(image, (byte) 0x5A);
        // 2 * CHUNK_SIZE + 3 bytes split into two full chunks and a 3-byte tail. The chunks are
        // joined by " :" and each holds hex with no spaces, so a full chunk is CHUNK_SIZE * 2
        // characters.
        String[] chunks = HexData.up_date_hexToString(image).split(" :");
        assertEquals(3, chunks.length);
        assertEquals(HexData.CHUNK_SIZE * 2, chunks[0].length());
        assertEquals("5A5A5A", chunks[2]);
    }

    @Test
    public void reassemblesFramesSplitAcrossReads() {
        String frame = "50 49 01 00 00 00 00 00 05 00 31 00 00 1E 0F";
        assertEquals(frame, CheckData.check(frame));

        // Nine bytes are not a whole frame, so check answers null and keeps them buffered.
        assertNull(CheckData.check("50 49 01 00 00 00 00 00 05"));
        assertNull(CheckData.check("00 31 00"));
        // This read completes the frame (9 + 3 + 3 = 15 bytes). The frame comes back joined by
        // single spaces, and the buffer is left empty.
        assertEquals(frame, CheckData.check("00 1E 0F"));
        assertEquals("", CheckData.temp_command_text);
    }

    @Test
    public void keepsTheSecondOfTwoFramesReadTogether() {
        String battery = "50 49 01 00 00 00 00 00 05 00 31 00 00 1E 0F";
        String signal = "50 49 01 00 00 00 00 00 05 00 32 00 00 C4 C4";
        // Two whole frames in one read: the first is returned and the second stays buffered.
        assertEquals(battery, CheckData.check(battery + " " + signal));
        // On the next call the buffered second frame is returned, even though the new read is only
        // a partial header.
        assertEquals(signal, CheckData.check("50 49 01 00 00 00 00 00"));
    }
}

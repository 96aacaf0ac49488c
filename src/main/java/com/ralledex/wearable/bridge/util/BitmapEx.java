package com.ralledex.wearable.bridge.util;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as an uncompressed 24-bit BMP file.
 */
public class BitmapEx {
    private static final int HEADER_SIZE = 14 + 40;

    private Bitmap bitmap;

    public BitmapEx(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * BMP is little-endian and stores rows bottom-up, each padded to a multiple of four bytes, in
     * blue, green, red order. The stream is closed at the end.
     */
    public void saveAsBMP(OutputStream out) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowSize = (width * 3 + 3) & ~3;
        DataOutputStreamLittleEndian stream = new DataOutputStreamLittleEndian(new DataOutputStream(out));
        stream.writeString("BM");
        stream.writeInt(HEADER_SIZE + rowSize * height);
        stream.writeInt(0);
        stream.writeInt(HEADER_SIZE);
        stream.writeInt(40);
        stream.writeInt(width);
        stream.writeInt(height);
        stream.writeShort((short) 1);
        stream.writeShort((short) 24);
        stream.writeInt(0);
        stream.writeInt(rowSize * height);
        stream.writeInt(2835);
        stream.writeInt(2835);
        stream.writeInt(0);
        stream.writeInt(0);
        int[] pixels = new int[width];
        byte[] row = new byte[rowSize];
        for (int y = height - 1; y >= 0; y--) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                row[x * 3] = (byte) pixels[x];
                row[x * 3 + 1] = (byte) (pixels[x] >> 8);
                row[x * 3 + 2] = (byte) (pixels[x] >> 16);
            }
            stream.write(row);
        }
        stream.close();
    }
}

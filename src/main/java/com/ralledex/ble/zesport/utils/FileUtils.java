/*
 * Stateless static helpers for files, archives, digests and images. They read a decimal number
 * from a file's first line, extract zip entries whose names contain a version string (nested zips
 * are extracted recursively), compute MD5 digests of byte arrays and files, load a file into
 * memory, split an image into top and bottom PNG halves, and pick a cache directory. Most methods
 * catch and print exceptions and return a fallback value, while the two createChecksum overloads
 * let exceptions propagate to the caller.
 */
package com.ralledex.ble.zesport.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Returns 0 when the file cannot be opened or read. An empty file (null line) or non-numeric
     * text throws NumberFormatException, which is not caught here and reaches the caller.
     */
    public static int readCrc(String path) {
        int crcValue = 0;
        File crcFile = new File(path);
        FileReader reader = null;
        BufferedReader br = null;
        try {
            reader = new FileReader(crcFile);
            br = new BufferedReader(reader);
            String line = br.readLine();
            crcValue = Integer.valueOf(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return crcValue;
    }

    /**
     * Output paths are plain concatenations, so outPutPath needs a trailing separator, e.g.
     * "/cache/" + "v1/a.bin" gives "/cache/v1/a.bin". Extracted files are appended to the caller's
     * list, which is also the value returned.
     */
    public static List<File> unzip(String zipFilePath, String sppVersion,
                                   String outPutPath, List<File> files) {

        try (ZipInputStream zipInputStream = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFilePath)))) {
            ZipEntry zipEntry;
            String szName;
            int BUFFER = 4096;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // a failing entry is reported and skipped, the remaining entries are still extracted
                try {
                    Log.d("unzip: ", "=" + zipEntry);
                    szName = zipEntry.getName();
                    // Names with a ".." segment are rejected, and the inner catch skips only that
                    // entry.
                    if (hasParentSegment(szName)) {
                        throw new IOException("Entry is outside of the target dir: " + szName);
                    }
                    // Nested archives are extracted whatever their name, written to disk and left
                    // there. They are then unpacked recursively into the same outPutPath with the
                    // same list, so their matching files join the result.
                    if (szName.endsWith(".zip")) {
                        int count;
                        byte[] b = new byte[BUFFER];
                        File zipFile = new File(outPutPath + szName);
                        File file = new File(zipFile.getParent());
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        try (BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER)) {
                            while ((count = zipInputStream.read(b, 0, BUFFER)) != -1) {
                                buffer.write(b, 0, count);
                            }
                            buffer.flush();
                        }
                        unzip(zipFile.getPath(), sppVersion, outPutPath, files);
                    } else if (szName.contains(sppVersion) && !szName.contains("__MACOSX")) {
                        File file = new File(outPutPath + szName);
                        if (szName.endsWith("/")) {
                            file.mkdirs();
                        } else {
                            File parent = new File(file.getParent());
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }

                            try (BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(file), BUFFER)) {
                                int count;
                                byte[] b = new byte[BUFFER];
                                while ((count = zipInputStream.read(b, 0, BUFFER)) != -1) {
                                    buffer.write(b, 0, count);
                                }
                                String name = zipEntry.getName();
                                // config.cfg and crc.data are written to disk but left out of the
                                // returned list.
                                if (!name.contains("config.cfg") && !name.contains("crc.data")) {
                                    files.add(file);
                                }
                                buffer.flush();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Splits on both slash styles, e.g. "a/../b" yields "a", "..", "b" and returns true, while
     * "a..b/c" returns false because no segment equals "..".
     */
    private static boolean hasParentSegment(String name) {
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Feeds the whole array to MD5 in 1024-byte chunks and returns the raw 16-byte digest.
     */
    public static byte[] createChecksum(byte[] crcByte) throws Exception {
        InputStream inputStream = new ByteArrayInputStream(crcByte);
        byte[] buffer = new byte[1024];
        MessageDigest digest = MessageDigest.getInstance("MD5");
        int numRead = 0;
        while (numRead != -1) {
            numRead = inputStream.read(buffer);
            if (numRead > 0)
                digest.update(buffer, 0, numRead);
        }
        inputStream.close();
        return digest.digest();
    }

    public static byte[] createChecksum(String filename) throws Exception {
        InputStream inputStream = new FileInputStream(filename);
        byte[] buffer = new byte[1024];
        MessageDigest digest = MessageDigest.getInstance("MD5");
        int numRead = 0;
        while (numRead != -1) {
            numRead = inputStream.read(buffer);
            if (numRead > 0)
                digest.update(buffer, 0, numRead);
        }
        inputStream.close();
        return digest.digest();
    }

    /**
     * On an IOException the bytes read so far are returned; if opening fails, the result is an
     * empty array.
     */
    public static byte[] getBytesFromFile(String fileUrl) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (FileInputStream fin = new FileInputStream(new File(fileUrl))) {
            int count;
            byte[] buffer = new byte[1024];
            while ((count = fin.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputStream.toByteArray();
    }

    /**
     * The height is halved with integer division, e.g. height 101 gives a top half of rows 0 to
     * 49. decodeFile returns null for an unreadable image, which makes the next line throw
     * NullPointerException.
     */
    public static byte[] splitTopImage(String imgPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        Bitmap topBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        topBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        stream.reset();
        return byteArray;
    }

    public static byte[] splitBottomImage(String imgPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        // The bottom half starts at height / 2 and is height / 2 rows tall, so for height 101 it
        // covers rows 50 to 99 and the last row falls in neither half.
        Bitmap bottomBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 2);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bottomBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        stream.reset();
        return byteArray;
    }

    /**
     * Returns null for a non-file or on any error. BigInteger.toString(16) drops leading zeros, so
     * a digest starting with byte 0x0a yields a string that starts with "a" and may be shorter
     * than 32 characters.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        int len;
        String value = null;
        byte[] buffer = new byte[1024];
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();
            BigInteger bigInt = new BigInteger(1, digest.digest());
            value = bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return value;
    }

    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // Uses the external cache when storage is mounted or not removable and the external cache
        // is available, and the internal cache otherwise.
        File externalCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            externalCacheDir = context.getExternalCacheDir();
        }
        if (externalCacheDir != null) {
            cachePath = externalCacheDir.getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }
}

/*
 * Gives JavaScript file access inside the app cache directory. Each method turns a dir and name
 * into a File through getFile, which returns null when either resolves outside the cache. Outcomes
 * go back through the promise instead of rejections, so a rejected path becomes false for writes
 * and null for reads. Text moves as strings and images as Base64.
 */
package com.ralledex.wearable.bridge.utilmodule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.BitmapEx;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class FileUtilsModule extends ReactContextBaseJavaModule {
    public FileUtilsModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return "FileUtilsModule";
    }

    @ReactMethod
    public void write(String content, String dir, String name, Promise promise) {
        File file = getFile(dir, name);
        if (file == null) {
            promise.resolve(false);
            return;
        }
        PrintWriter out = null;
        // Only FileNotFoundException turns this false, because PrintWriter records later write
        // errors internally instead of throwing them.
        boolean result = true;
        try {
            out = new PrintWriter(file);
            out.write(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (out != null) {
                out.close();
            }
        }

        promise.resolve(result);
    }

    @ReactMethod
    public void read(String dir, String name, Promise promise) {
        File file = getFile(dir, name);
        if (file == null) {
            promise.resolve(null);
            return;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators and each line gets "\n" back, so a non-empty result
            // always ends with a newline, even when the file did not.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

            promise.resolve(sb.toString());
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Reached only when opening or reading failed. The successful path returns inside the try,
        // and finally still closes the reader.
        promise.resolve(null);
    }

    @ReactMethod
    public void writePng(String base64, String dir, String name, Promise promise) {
        // The decoded bytes are written unchanged, and nothing checks that they form a PNG.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        boolean result = true;

        File file = getFile(dir, name);
        if (file == null) {
            promise.resolve(false);
            return;
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        promise.resolve(result);
    }

    @ReactMethod
    public void writeBmp(String base64, String dir, String name, Promise promise) {
        File file = getFile(dir, name);
        if (file == null) {
            promise.resolve(false);
            return;
        }

        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);

        // Unlike writePng, the input is first decoded to a Bitmap and written through
        // BitmapEx.saveAsBMP. Any exception on that path resolves false.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        BitmapEx b = new BitmapEx(bitmap);

        boolean result = true;

        try {
            FileOutputStream fos = new FileOutputStream(file);
            b.saveAsBMP(fos);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        promise.resolve(result);
    }

    @ReactMethod
    public void readBmp(String dir, String name, Promise promise) {
        File file = getFile(dir, name);
        if (file == null) {
            promise.resolve(null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            promise.resolve(null);
            return;
        }

        // convert the parsed bitmap to a base 64 encoded string
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The image comes back re-encoded as JPEG at quality 100, and Base64.DEFAULT breaks the
        // output into lines of 76 characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        final byte[] bytes = byteArrayOutputStream.toByteArray();
        bitmap.recycle();

        promise.resolve(Base64.encodeToString(bytes, Base64.DEFAULT));
    }

    @ReactMethod
    public void getFilePath(String dir, String name, Promise promise) {
        File file = getFile(dir, name);
        // getFile creates the directory as a side effect, so asking for a path prepares the folder
        // even if nothing is written.
        promise.resolve(file == null ? null : file.getPath());
    }

    @ReactMethod
    public void delete(String dir, String name, Promise promise) {
        File file = getFile(dir, name);
        // false covers both a rejected path and a failed delete, including a file that does not
        // exist.
        promise.resolve(file != null && file.delete());
    }

    /**
     * Both checks compare canonical paths, which resolve ".." and symbolic links. dir may equal
     * the cache root, but the file must lie strictly below it. For example, dir "img" with name
     * "a.png" passes, while name "../../x" resolves above the cache and yields null.
     */
    private File getFile(String dir, String name) {
        File cacheFile = getReactApplicationContext().getCacheDir();
        File d = new File(cacheFile.getPath(), dir);
        File file = new File(d, name);
        try {
            String base = cacheFile.getCanonicalPath();
            String dirPath = d.getCanonicalPath();
            if (!dirPath.equals(base) && !dirPath.startsWith(base + File.separator)) {
                return null;
            }
            if (!file.getCanonicalPath().startsWith(base + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Directories are created only after both checks pass, so a rejected path leaves nothing
        // on disk.
        d.mkdirs();

        return file;
    }
}

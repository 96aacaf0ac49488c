/*
 * Background task that reads a whole file into memory and cuts seven fixed byte ranges out of it.
 * Each range goes through HexData.hexToString, and the seven results are posted together as an
 * AnalysisImageDataFinishEvent on the default EventBus. doInBackground needs a Context as its
 * first argument so it can open the file through that Context's ContentResolver. onPostExecute
 * then runs on the main thread and posts only when doInBackground returned a non-null list.
 */
package com.obmedex.watch.zebuds.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obmedex.watch.zebuds.events.AnalysisImageDataFinishEvent;
import com.obmedex.watch.zebuds.tools.HexData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class GetImageData extends AsyncTask<Context, ArrayList, ArrayList> {

    private String filename;

    public GetImageData(String filename) {
        this.filename = filename;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList doInBackground(Context... params) {
        try{
            ArrayList array = new ArrayList();

            // An empty path skips reading entirely. The empty, non-null list is still posted by
            // onPostExecute.
            if (filename.equals("")){return array;}

            Context context = params[0];
            ContentResolver resolver = context.getContentResolver();

            byte [] all;
            // Uri.fromFile turns the path into a file Uri. The try-with-resources block closes the
            // stream even when reading throws.
            try (InputStream inputStream = resolver.openInputStream(Uri.fromFile(new File(filename)))) {
                all = readFromStream(inputStream);
            }
            // The slices are 4096, 262144, 172032, 65536, 258048, 4096 and 8192 bytes long, and
            // bytes 765984 up to 1028128 are skipped. Arrays.copyOfRange pads with zero bytes when
            // the file ends inside a range. It throws when a start offset is past the end, so any
            // file shorter than 1028128 bytes lands in the catch and yields null.
            array.add(0, HexData.hexToString(Arrays.copyOfRange(all, 4128, 8224)));
            array.add(1, HexData.hexToString(Arrays.copyOfRange(all, 8224, 270368)));
            array.add(2, HexData.hexToString(Arrays.copyOfRange(all, 270368, 442400)));
            array.add(3, HexData.hexToString(Arrays.copyOfRange(all, 442400, 507936)));
            array.add(4, HexData.hexToString(Arrays.copyOfRange(all, 507936, 765984)));
            array.add(5, HexData.hexToString(Arrays.copyOfRange(all, 1028128, 1032224)));
            array.add(6, HexData.hexToString(Arrays.copyOfRange(all, 1032224, 1040416)));
            String str0,str1,str2,str3,str4,str5,str6;

            // Debug logging only: the same regions are decoded again as UTF-8 text and written to
            // the log, and nothing here changes the returned list.
            byte[] tmp6 = Arrays.copyOfRange(all, 1032224, 1040426);
            byte[] tmp5 = Arrays.copyOfRange(all, 1028128, 1032224);
            byte[] tmp4 = Arrays.copyOfRange(all, 507936, 765984);
            byte[] tmp3 = Arrays.copyOfRange(all, 442400, 507936);
            byte[] tmp2 = Arrays.copyOfRange(all, 270368, 442400);
            byte[] tmp1 = Arrays.copyOfRange(all, 8224, 270368);
            byte[] tmp0 = Arrays.copyOfRange(all, 4128, 8224);

            str6 = new String(tmp6, StandardCharsets.UTF_8);
            str5 = new String(tmp5, StandardCharsets.UTF_8);
            str4 = new String(tmp4, StandardCharsets.UTF_8);
            str3 = new String(tmp3, StandardCharsets.UTF_8);
            str2 = new String(tmp2, StandardCharsets.UTF_8);
            str1 = new String(tmp1, StandardCharsets.UTF_8);
            str0 = new String(tmp0, StandardCharsets.UTF_8);

            Log.d("TAG", "str6:" + str6);
            Log.d("TAG", "str5:" + str5);
            Log.d("TAG", "str4:" + str4);
            Log.d("TAG", "str3:" + str3);
            Log.d("TAG", "str2:" + str2);
            Log.d("TAG", "str1:" + str1);
            Log.d("TAG", "str0:" + str0);

            return array;
        }catch(Exception e){
            // Any failure, such as an unreadable or too short file, is printed and turns into a
            // null result, which onPostExecute drops without posting.
            e.printStackTrace();
        }
        return null;

    }

    @Override
    protected void onPostExecute(ArrayList array) {
        if (array != null) {
            EventBus.getDefault().post(new AnalysisImageDataFinishEvent(array));
        }

    }

    /**
     * Copies the stream 32 bytes at a time. Only count bytes from each read are written, so a
     * short final read adds no leftover buffer data. The caller owns and closes the stream.
     */
    private byte[] readFromStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream readStream = new ByteArrayOutputStream();
        DataOutputStream writeStream = new DataOutputStream(readStream);

        byte[] data = new byte[32];
        int count = -1;

        while((count = inputStream.read(data)) != -1) {
            writeStream.write(data, 0, count);
        }

        data = readStream.toByteArray();
        return data;
    }
}

/*
 * Shows a rotated camera preview, crops a fixed region from preview frames, saves it as a JPEG and
 * passes that file to DynamicTimeSDK, which answers through callBack. onCreate opens the camera
 * and initialises the SDK. surfaceCreated then configures the recorder, preview size and focus,
 * and installs previewCallback. While flag is true and count has climbed past 10, each frame is
 * cropped, written to inputPath and analysed. Result code 2 broadcasts SUCCESS and finishes; code
 * 1 restarts the frame countdown. The back, cancel and alternative-mode paths clear the Bluetooth
 * lock time and broadcast CANCEL or SWITCH_MANUAL.
 */
package com.obmedex.zetime.universal.autoadjusttime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.selnorex.appscommtool.DynamicTimeSDK;
import cn.selnorex.appscommtool.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.app.BluetoothSDK;

import com.obmedex.zetime.R;
import com.ralledex.wearable.universal.IAutoAdjustTimeProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZeAutoAdjustTimeActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Serves both as the broadcast action that onNotify sends and as the log tag.
     */
    public static final String NOTIFY_ACTION = ZeAutoAdjustTimeActivity.class.getName();
    /**
     * Extra key whose value is the ordinal of an AutoAdjustTimeResult, not the enum itself.
     */
    public static final String NOTIFY_KEY_RESULT = "result";


    private Camera camera;

    private MediaRecorder mediaRecorder;

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;

    private TextView tvAlternativeMode;

    private Camera.Parameters parameters;


    String inputPath ;

    String saveVideoPath ;

    long passTimeStamp;

    /**
     * Focuses on the fixed view point (540, 960) and re-posts itself every 1000 ms for as long as
     * handler is non-null.
     */
    Runnable autoFocusRunnable=new Runnable() {
        @Override
        public void run() {
            autoFocus(540,960);
            if(handler!=null){
                handler.postDelayed(autoFocusRunnable,1000);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both paths are built before anything else so the preview callback and recorder always
        // have a target; each saved frame overwrites the previous one.
        inputPath = getApplicationContext().getFilesDir()+"/zetime_auto_adjust.jpg";
        saveVideoPath = getApplicationContext().getFilesDir()+"/zetime_auto_adjust.mp4";
        try {
            passTimeStamp=System.currentTimeMillis();
            // Must run before setContentView, because Android rejects requestWindowFeature once
            // content has been set.
            initWindowFeature();

            setContentView(R.layout.activity_ze_auto_adjust_time);

            surfaceView = findViewById(R.id.sv_auto_adjust_time);

            tvAlternativeMode = findViewById(R.id.tv_alternative_mode);
            tvAlternativeMode.setClickable(true);
            tvAlternativeMode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvAlternativeMode.getPaint().setAntiAlias(true);

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);


            // Any exception in this block is only printed, so camera can stay null here;
            // surfaceCreated retries the open in that case.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            DynamicTimeSDK.INSTANCE.initDynamicTime(this);
            DynamicTimeSDK.INSTANCE.initOpenCV();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Bound to the looper of the thread that constructs the activity, so posted runnables run
     * there.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onDestroy() {
        // Clearing handler stops autoFocusRunnable from re-posting itself after its next run.
        handler=null;
        super.onDestroy();
    }

    /**
     * Shares the preview camera and surface and writes to saveVideoPath; sources are set before
     * the output format, encoders and file after it, and prepare last, as MediaRecorder's state
     * order requires.
     */
    private void initMediaRecorder() {

        mediaRecorder = new MediaRecorder();

        try {
            mediaRecorder.reset();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
            mediaRecorder.setOutputFile(saveVideoPath);
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables recognition after a success or pause, and re-registers the callback so a
        // recreated surface triggers surfaceCreated again.
        flag=true;
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
        }
    }


    private void initWindowFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder is released before the camera. The preview callback is cleared before
        // stopPreview and release so no frame reaches a released camera; nulling camera makes
        // surfaceCreated reopen it.
        surfaceHolder.removeCallback(this);
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            try {
                camera = Camera.open();
                camera.setDisplayOrientation(90);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        initMediaRecorder();
        parameters = camera.getParameters();
        parameters.setFocusMode("continuous-video");
        try {
            // setParameters throws on an unsupported size, which sends control to the fallback
            // search below.
            parameters.setPreviewSize(1920, 1080);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Size previewSize = getCloselyPreSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setPreviewCallback(previewCallback);
        } catch (IOException e) {
            Log.d(NOTIFY_ACTION, "设置相机预览失败", e);
            e.printStackTrace();
        }
    }


    /**
     * Returns 1920x1080 if listed, otherwise the last 1280x720 found, otherwise the size whose
     * ratio is closest to 16/9. For example, 640x480 misses by 0.444 and 800x480 by 0.111, so
     * 800x480 wins; ties keep the earlier entry, and an empty list yields null.
     */
    protected Size getCloselyPreSize(List<Size> preSizeList) {//获取最合适的尺寸
        float aiRatio = (float) 16 / 9;
        Size result = null;
        for (Size size : preSizeList) {
            if (size.width == 1920 && size.height == 1080) {
                return size;
            }
            if (size.width == 1280 && size.height == 720) {
                result = size;
            }
        }
        if (result != null)
            return result;
        float lastFit = Float.MAX_VALUE;//先随便初始化个相差好了大的一个float值，作比较
        for (Size size : preSizeList) {//逐个元素用来比较
            float curRatio = (float) size.width / size.height;
            float curFit = Math.abs(aiRatio - curRatio);
            if (curFit < lastFit) {
                result = size;
                lastFit = curFit;
            }
        }
        return result;
    }

    private void autoFocus(int x,int y) {
        // Maps a 200x200 box centred on (x, y) in view pixels into the -1000..1000 focus space. On
        // a 1080x1920 view, (540, 960) becomes left -186, top -105, right 185, bottom 104 after
        // integer division.
        Rect focusRect = new Rect(x - 100, y - 100, x + 100, y + 100);
        // Map view coordinates to the camera's -1000..1000 focus area space
        int left = focusRect.left * 2000 / surfaceView.getWidth() - 1000;
        int top = focusRect.top * 2000 / surfaceView.getHeight() - 1000;
        int right = focusRect.right * 2000 / surfaceView.getWidth() - 1000;
        int bottom = focusRect.bottom * 2000 / surfaceView.getHeight() - 1000;
        // Only the outer edges are clamped, since a box near a border can cross the limit on that
        // side alone.
        if(left<-1000)
            left=-1000;
        if(top<-1000)
            top=-1000;
        if(right>1000)
            right=1000;
        if(bottom>1000)
            bottom=1000;
        Rect autoFocusRect = new Rect(left,top,right,bottom);
        focusOnRect(autoFocusRect);

    }

    /**
     * Switches to one-shot auto focus with a single area of weight 1000 when the camera supports
     * focus areas. It also resets the preview size from the picture-size list; the focus result is
     * only logged.
     */
    protected void focusOnRect(Rect rect) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//定点对焦
            Log.d(NOTIFY_ACTION, "parameters.getMaxNumFocusAreas() : " + parameters.getMaxNumFocusAreas());
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(rect, 1000));
                parameters.setFocusAreas(focusAreas);
            }
            Size pictureSize = getCloselyPreSize(parameters.getSupportedPictureSizes());
            parameters.setPreviewSize(pictureSize.width, pictureSize.height);
            // Any focus run in progress is cancelled before new parameters and a fresh autoFocus
            // are applied.
            camera.cancelAutoFocus();//先要取消掉进程中所有的聚焦功能
            camera.setParameters(parameters);

            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.i("duijiao", "对焦结果:" + success);
                }
            });

        }
    }


    /**
     * flag gates recognition, and count starts at -5, so the first 15 frames are dropped before
     * the first attempt.
     */
    boolean flag=true;
    int count = -5;

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback(){

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            try {
                // After a result code of 1 resets count to 0, frames raising it to 1..10 are
                // discarded and the eleventh is analysed.
                if(flag && ++count > 10) {
                    Log.i(NOTIFY_ACTION, "现在开始识别");
                    Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
                    final int w = size.width;  //宽度
                    final int h = size.height;
                    final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inJustDecodeBounds = true;
                    // The crop box is defined for a 1920-pixel long side and scaled by long side /
                    // 1920. For a 1280x720 preview, f is 1.5, giving the rectangle (416, 14, 850,
                    // 583); at 1920x1080 it is (625, 22, 1275, 875).
                    float hh = 1920f;
                    float ww = w>h?w:h;
                    float f= hh/ww;
                    int centerX= (int) (625/f);
                    int centerY= (int) (22/f);
                    int right= (int) (1275/f);
                    int bottom= (int) (875/f);


                    Rect rect= new Rect(centerX,centerY,right,bottom);
                    // Crops in the unrotated frame coordinates, because w and h come straight from
                    // the preview size.
                    image.compressToJpeg(rect, 100, os);
                    byte[] tmp = os.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    final Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length,options);
                    // A scale of 1 copies the bitmap at its own size before saving it over
                    // inputPath, which the SDK then reads.
                    ZeAutoAdjustTimeActivity.this.compressBitmap(1,bmp,inputPath);
                    DynamicTimeSDK.INSTANCE.startDynamicTime(inputPath, 0, callBack);
                }
                else  {
                    Log.i(NOTIFY_ACTION, "去除该帧");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Code 2 stops recognition and finishes with SUCCESS. Code 1 restarts the ten-frame skip. Any
     * other code leaves flag and count as they are, so the next frame is analysed immediately.
     */
    private ResultCallBack callBack = new ResultCallBack() {
        @Override
        public void onResult(int resultCode, Object[] params) {
            switch(resultCode) {
                case 2:
                    flag=false;
                    Log.i("testTime","RESULT_SUCCESS");
                    onNotify(IAutoAdjustTimeProtocol.AutoAdjustTimeResult.SUCCESS);
                    ZeAutoAdjustTimeActivity.this.finish();
                    break;
                case 1:
                    count=0;
                    Log.i("testTime","RESULT_HOUR_OR_MINUTE_MOVE_ONE");
                    break;

            }
        }
    };






    /**
     * Scales both axes by size with filtering, so 0.5 halves each dimension, then writes the
     * result through saveBitmap.
     */
    public void compressBitmap(float size, Bitmap bitmap, String path){
        Matrix matrix = new Matrix();
        matrix.setScale(size, size);
        saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true),path);
    }


    /**
     * Deletes any old file, then writes JPEG at quality 100; write failures are only logged,
     * leaving whatever the SDK finds at path.
     */
    private void saveBitmap(Bitmap bitmap,String path) {
        Log.i(NOTIFY_ACTION, "保存图片");
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Log.i(NOTIFY_ACTION, "保存成功");
        } catch (Exception e) {
            Log.i(NOTIFY_ACTION, "保存失败");
            e.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the lock time before receivers learn of the cancellation.
        BluetoothSDK.setLockTime(null);
        onNotify(IAutoAdjustTimeProtocol.AutoAdjustTimeResult.CANCEL);
        finish();
    }

    /**
     * Receivers must turn the ordinal back into AutoAdjustTimeResult, so reordering that enum
     * changes the meaning of every broadcast.
     */
    private void onNotify(IAutoAdjustTimeProtocol.AutoAdjustTimeResult result) {
        Intent i = new Intent(NOTIFY_ACTION);
        i.putExtra(NOTIFY_KEY_RESULT, result.ordinal());
        sendBroadcast(i);
    }

    /**
     * Same exit as the back button: lock time cleared, CANCEL broadcast, activity finished.
     */
    public void onClickCancelled(View view) {
        BluetoothSDK.setLockTime(null);
        onNotify(IAutoAdjustTimeProtocol.AutoAdjustTimeResult.CANCEL);
        finish();
    }

    /**
     * Same exit as cancelling, but it broadcasts SWITCH_MANUAL so the receiver can offer the
     * manual route instead.
     */
    public void onClickAlternativeMode(View view) {
        BluetoothSDK.setLockTime(null);
        onNotify(IAutoAdjustTimeProtocol.AutoAdjustTimeResult.SWITCH_MANUAL);
        finish();
    }


}

/*
 * Runs a foreground service that posts a persistent notification and handles EventBus requests for
 * the Bluetooth SDK and for bound helper services. startBackground can run on any instance: it
 * stores the listener and notification data in static fields and starts the service. The instance
 * the system creates then reads those statics in onStartCommand to post the notification and, on
 * some devices, to hold a partial wake lock. The notification's close action starts the service
 * again with a marker flag, which hands shutdown to the listener. The object registers with
 * EventBus in onCreate, and onDestroy unregisters it and ends the process.
 */
package com.obmedex.backgroundservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;

import com.obmedex.events.BindAudioSessionServiceEvent;
import com.obmedex.events.BindServiceWithEntityEvent;
import com.obmedex.events.RestartSdkServiceEvent;
import com.obmedex.events.ServiceConnectedEvent;
import com.obmedex.events.ServiceDisconnectedEvent;
import com.obmedex.events.StartSdkServiceEvent;
import com.obmedex.events.StopSdkServiceEvent;
import com.obmedex.events.UnbindAudioSessionServiceEvent;
import com.obmedex.events.UnbindServiceWithEntityEvent;
import com.obmedex.events.service.ServiceEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyService  extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Fixed ID for the foreground notification posted in onStartCommand.
     */
    private final static int NOTIFICATION_ID = 0x44A3;
    /**
     * Static so the instance that runs startBackground and the instance the system creates share
     * it; a non-null value also marks the service as already requested.
     */
    private static BackgroundListener listener;
    private static FrontServiceInfo frontServiceInfo;
    private static final String TAG = NotifyService.class.getSimpleName() ;
    private boolean zetrackServiceBound = false;
    private ServiceEntity serviceEntity;
    private ServiceEntity audioSessionServiceEntity;
    private boolean isSdkServiceStarted;
    private ServiceConnection connectonWithIntent;
    private ServiceConnection audioSessionServiceConnection;
    private NotifyService root;
    /**
     * Context passed to startBackground, used again to initialise the SDK on restart events.
     */
    private static Context reactAppContext;
    /**
     * Acquired in onStartCommand and released only by the close action.
     */
    private PowerManager.WakeLock wakeLock;

    public NotifyService() {
    }


    public NotifyService(Context context) {
        Log.i("HERE","here I am!");
    }

    public void startBackground(Context context, Class<?> mainActivity, BackgroundListener backgroundListener){
        FrontServiceInfo frontServiceInfo=new FrontServiceInfo(
                mainActivity,
                R.mipmap.ic_launcher,
                R.mipmap.icon_small,
                context.getString(R.string.app_name),
                context.getString(R.string.app_is_running),
                android.R.drawable.ic_menu_close_clear_cancel,
                context.getString(R.string.close_service)
        );

        // Only the first call takes effect until onDestroy clears the listener; later calls build
        // the info and then drop it.
        if(this.listener==null){

            this.frontServiceInfo=frontServiceInfo;
            this.listener=backgroundListener;
            Intent intent = new Intent(context, NotifyService.class);
            reactAppContext= context;
            // From Android O the service must be started as a foreground service and must then
            // call startForeground, which onStartCommand does when the listener is set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            }else{
                context.startService(intent);
            }

        }
    }


    /**
     * Writes the bound component and binder into the entity stored by
     * onBindServiceWithEntityEvent, then announces the connection; a disconnection only clears the
     * flag and posts an event with no entity.
     */
    private ServiceConnection connectionWithEntity = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceEntity.setComponentName(name);
            serviceEntity.setBinder(service);
            zetrackServiceBound = true;
            Log.e("ZeTrackConnection", "onServiceConnected");
            EventBus.getDefault().post(new ServiceConnectedEvent(serviceEntity));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            zetrackServiceBound = false;
            Log.e("ZeTrackConnection", "onServiceConnected");
            EventBus.getDefault().post(new ServiceDisconnectedEvent());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here delivers any sticky StartSdkServiceEvent that was posted before the
        // service existed.
        EventBus.getDefault().register(this);
        Log.e(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The notification's close action starts the service with FLAG_ACTIVITY_NEW_TASK
        if(intent!=null && intent.getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK){
            // With a listener, the app decides how to close; without one, the service simply stops
            // itself.
            if(listener!=null){
                listener.closeApplication();
            }else{
                stopSelf();
            }
            try {
                if (wakeLock != null) {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                        Log.e(TAG, "wakelock released");
                    }
                }
            } catch(Exception ex) {
                Log.e(TAG, ex.toString());
            }
            // Not sticky, so the system does not recreate the service for this close request if
            // the process is killed.
            return START_NOT_STICKY;
        }
        // A null listener, as when startBackground was not called in this process, means no
        // notification is posted.
        if(listener!=null){

            Intent appIntent = new Intent();
            appIntent.setComponent(new ComponentName(getApplicationContext(), frontServiceInfo.activityClass));
            // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
            // stacking a new one.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            PendingIntent pendingIntent = createPendingIntentGetActivity(this,10, appIntent, 0);
            Intent closeIntent = new Intent(this,NotifyService.class);
            // This flag is the marker that the close check at the top of this method looks for.
            closeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingCloseIntent = createPendingIntentGetService(this,0,closeIntent,0);
            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), frontServiceInfo.largeIcon);
            startForeground(NOTIFICATION_ID, notificationBuilder()
                    .setContentTitle(frontServiceInfo.appName)
                    .setContentText(frontServiceInfo.runContent)
                    .setSmallIcon(frontServiceInfo.smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .addAction(frontServiceInfo.closeIcon, frontServiceInfo.closeContent, pendingCloseIntent)
                    .build());
            Log.e(TAG, android.os.Build.MANUFACTURER);
            // The wake lock is taken only on non-Samsung devices at Android Q or lower; a Samsung
            // device, or any device above Q, gets none.
            if (!android.os.Build.MANUFACTURER.toLowerCase().equals("samsung")) {
                if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context
                            .POWER_SERVICE);
                    // A partial lock keeps the CPU running while the screen is off.
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "App:WakeLockTag");
                    wakeLock.acquire();
                    Log.e(TAG, "wakelock is started");
                }
            } else {
                Log.e(TAG, "wakelock is not started");
            }
        }
        // Sticky, so the system recreates the service after killing the process; the static fields
        // are then empty and the listener check skips the notification.
        return START_STICKY;
    }

    /**
     * From Android S a pending intent must declare mutability, so FLAG_IMMUTABLE is added; with
     * flags 0, FLAG_IMMUTABLE alone is passed.
     */
    private PendingIntent createPendingIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(
                    context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Same version rule as the activity variant, used for the close action's service intent.
     */
    private PendingIntent createPendingIntentGetService(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(
                    context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /**
     * From Android O a channel is required; its ID is the class's simple name, it is low
     * importance with no sound, and registering the same ID again reuses that channel.
     */
    private Notification.Builder notificationBuilder(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelID = NotifyService.class.getSimpleName();
            NotificationChannel channel = new NotificationChannel(channelID, getText(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return new Notification.Builder(this, channelID);
        } else {
            return new Notification.Builder(this);
        }
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        // Cleared so that a later startBackground would start the service again.
        listener=null;
        stopForeground(true);
        // Ends the whole process once the service is torn down, so the static fields and the SDK
        // state end with it.
        System.exit(0);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Sticky subscription: the latest StartSdkServiceEvent is delivered on registration even if it
     * was posted earlier, and the flag prevents a second initSDK.
     */
    @Subscribe(sticky = true)
    public void onStartSdkServerEvent(StartSdkServiceEvent event){
        Log.e(TAG,"onStartSdkServerEvent---isSdkServiceStarted..."+isSdkServiceStarted);
        if(!isSdkServiceStarted){
            isSdkServiceStarted = true;
            BluetoothSDK.initSDK(event.getContext());
            Log.e(TAG,"initSDK---"+event.getContext());
        }
    }

    /**
     * Ends the SDK only if it was started here, and resets the flag so a later start event can
     * initialise it again.
     */
    @Subscribe
    public void onStopSdkServiceEvent(StopSdkServiceEvent event){
        Log.e(TAG,"onStopSdkServiceEvent---isSdkServiceStarted..."+isSdkServiceStarted);
        if(isSdkServiceStarted){
            BluetoothSDK.endSDK();
            isSdkServiceStarted = false;
        }
    }

    /**
     * If the SDK is running, a restart is tried and a failure falls back to a fresh init;
     * otherwise it is initialised with the context stored by startBackground.
     */
    @Subscribe
    public void onRestartSdkServiceEvent(RestartSdkServiceEvent event) {
        Log.e(TAG,"onRestartSdkServiceEvent---isSdkServiceStarted..."+isSdkServiceStarted);
        if (isSdkServiceStarted){
            try {
                BluetoothSDK.restartSDK();
            }
            catch (Exception e){
                BluetoothSDK.initSDK(reactAppContext);
            }

        }
        else{
            BluetoothSDK.initSDK(reactAppContext);
        }
    }

    /**
     * Runs on the main thread; the entity is stored before binding because connectionWithEntity
     * writes into it when the connection arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindServiceWithEntityEvent(BindServiceWithEntityEvent event){
        serviceEntity = event.getServiceEntity();
        bindService(serviceEntity.getIntent(),connectionWithEntity,Context.BIND_AUTO_CREATE);
    }

    /**
     * Relies on an earlier bind event having set serviceEntity and bound connectionWithEntity; the
     * target service is also stopped through its intent.
     */
    @Subscribe
    public void onUnbindServiceWithEntity(UnbindServiceWithEntityEvent event){
        unbindService(connectionWithEntity);
        stopService(serviceEntity.getIntent());
    }

    /**
     * Runs on a background thread and is synchronized with the unbind handler so both see one
     * consistent connection field; any earlier audio connection is unbound first, so at most one
     * is held.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onBindAudioSessionServiceEvent(BindAudioSessionServiceEvent event){
        if(audioSessionServiceConnection!=null){
            unbindService(audioSessionServiceConnection);
            audioSessionServiceConnection=null;
        }
        audioSessionServiceEntity=event.getServiceEntity();
        Intent intent=audioSessionServiceEntity.getIntent();
        audioSessionServiceConnection=new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioSessionServiceEntity.setBinder(service);
                audioSessionServiceEntity.setComponentName(name);
                EventBus.getDefault().post(new ServiceConnectedEvent(audioSessionServiceEntity));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                EventBus.getDefault().post(new ServiceDisconnectedEvent());
            }
        };
        // The service is both bound and started, so unbinding alone would not stop it; the unbind
        // handler therefore also calls stopService.
        bindService(intent,audioSessionServiceConnection,Context.BIND_AUTO_CREATE);
        startService(intent);

    }

    @Subscribe
    public synchronized void onUnbindAudioSessionServiceEvent(UnbindAudioSessionServiceEvent event){
        // Has no effect when no audio connection is held, so repeated unbind events change
        // nothing.
        if(audioSessionServiceConnection!=null) {
            unbindService(audioSessionServiceConnection);
            audioSessionServiceConnection=null;
            stopService(audioSessionServiceEntity.getIntent());

        }

    }

    /**
     * Implemented by the app to carry out shutdown when the notification's close action is used.
     */
    public interface BackgroundListener {
        void closeApplication();
    }
}

/*
 * Left-earbud page of the OTA flow. It opens an SPP connection to the current wearable device.
 * Once SppConnectionEstablishedEvent arrives, it hands the left image file to OtaManager and
 * follows the update through OtaUpdateEvent and OtaProgressEvent. When the status reaches Done, it
 * stops listening and, after 6000 ms, asks the activity for the right page. Connection and OTA
 * errors open a dialog. A dismiss event ends the flow, while a dismiss-and-reconnect event drops
 * SPP and starts again. The LocalStorage close flag is shared with FragmentDownload and stops any
 * new connection once the user has closed the flow.
 */
package com.obmedex.app.universal.activites;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.UiThreadUtil;
import com.obmedex.app.universal.R;
import com.obmedex.app.universal.events.DialogDismissAndReconnectEvent;
import com.obmedex.app.universal.events.DialogDismissedEvent;
import com.obmedex.app.universal.utilities.LocalStorage;
import com.obmedex.app.universal.views.CustomAlertDialog;
import com.obmedex.app.universal.views.DialogEventType;
import com.obmedex.watch.zebuds.OtaManager;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.bridge.WearableFactory;
import com.ralledex.wearable.earphone.OtaStatus;
import com.ralledex.wearable.earphone.events.OtaErrorEvent;
import com.ralledex.wearable.earphone.events.OtaProgressEvent;
import com.ralledex.wearable.earphone.events.OtaUpdateEvent;
import com.ralledex.wearable.earphone.events.ReconnectSocketEvent;
import com.ralledex.wearable.earphone.events.SocketCreationFailEvent;
import com.ralledex.wearable.earphone.events.SppConnectionEstablishedEvent;
import com.ralledex.wearable.earphone.events.UpdateBrokenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Whole OTA process split into 4 pages : download, left, right and done pages
 */
public class FragmentLeft extends Fragment {

    private static final String TAG = "FragmentLeft";

    private View view;
    /**
     * Holds the same reference as this. updateProgress reaches progressText through it from its
     * UI-thread lambda.
     */
    private FragmentLeft root ;

    private String leftImageFile ;

    private ImageView closeButton;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    private TextView progressText ;

    private LocalStorage storage ;

    private CustomAlertDialog alertDialog ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_ota_firmware_left, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        root = this ;

        // Registered before triggerLeftOtaProcess, so the SPP and OTA events that follow
        // connectSpp reach this fragment.
        EventBus.getDefault().register(this);

        storage = new LocalStorage(getActivity().getApplicationContext());

        loadingBar = view.findViewById(R.id.loadingProgressBar);
        progressText = view.findViewById(R.id.progressText);
        progressBar = view.findViewById(R.id.progressBar);

        closeButton = view.findViewById(R.id.close_button);

        closeButton.setOnClickListener((v)-> {
            storage.setCloseClicked(true);
            disconnectSpp();
            getActivity().finish();
        });

        alertDialog = new CustomAlertDialog(getActivity()) ;

        // The loading indicator stays visible until the first OtaUpdateEvent hides it.
        loadingBar.setVisibility(View.VISIBLE);

        triggerLeftOtaProcess() ;
    }

    /**
     * Only opens the SPP link; the image data is sent later, in onSppConnectionEstablishedEvent.
     * It is called again by onDialogDismissAndReconnect after a disconnect, and it returns early
     * once the close flag is set.
     */
    private void triggerLeftOtaProcess() {

        if (getActivity() instanceof OtaFirmwareStartActivity) {
            if(storage.getIsClosedClicked()){
                return;
            }
            OtaFirmwareStartActivity act = (OtaFirmwareStartActivity) getActivity();
            leftImageFile = act.getLeftImageFile();
            // An empty name, meaning no "L" file was found, leaves the page waiting without
            // connecting.
            if (!leftImageFile.equals("")){
                IConnection commonConnection = WearableFactory.instance().getConnection();
                BluetoothDevice device = commonConnection.getCurrentDevice().getBluetoothDevice();
                // With no Bluetooth device, a DirectDismiss dialog is shown instead of connecting.
                if(device != null) {
                    commonConnection.connectSpp(device);
                } else {
                    displayNotConnectDialog();
                }
            }
        }
    }

    private void displayNotConnectDialog(){
        displayAlertMessage( getString(R.string.connect_spp_fail_description), DialogEventType.DirectDismiss);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gotoRightPage may already have unregistered this fragment, so the check avoids a second
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void gotoRightPage() {
        if (getActivity() instanceof OtaFirmwareStartActivity) {
            // Unregistering at once stops further left-ear events from driving this page during
            // the 6000 ms wait before the right page.
            EventBus.getDefault().unregister(this);
            Handler handler = new Handler() ;
            handler.postDelayed(()-> {

                // Checked again inside the delayed task: if the fragment was detached meanwhile,
                // getActivity() returns null, instanceof is false, and nothing happens.
                if (getActivity() instanceof OtaFirmwareStartActivity) {
                    ((OtaFirmwareStartActivity) getActivity()).gotoRightPage();
                }

            }, 6000);
        }
    }

    @Subscribe
    public void onSocketCreationFailEvent(SocketCreationFailEvent event){
        displayAlertMessage( getString(R.string.connect_spp_fail_description), DialogEventType.DirectDismiss);
    }

    @Subscribe
    public void onOtaErrorEvent(OtaErrorEvent event) {
        // Error types not listed in this switch show no dialog.
        switch (event.getErrorType()) {
            case LOW_RSSI:
                displayAlertMessage( getString(R.string.ota_error_rssi_low), DialogEventType.DirectDismiss);
                break;
            case CRC_ERROR:
                displayAlertMessage( getString(R.string.ota_error_crc_error), DialogEventType.DirectDismiss);
                break;
            case LOW_BATTERY:
                displayAlertMessage( getString(R.string.ota_error_battry_low), DialogEventType.DirectDismiss);
                break;
            case NEED_TWO_HEADPHONE_CONNECTED:
                displayAlertMessage( getString(R.string.ota_error_two_are_not_connected), DialogEventType.DirectDismiss);
                break;
            case EAR_LEFT_NOT_CONNECTED:
                displayAlertMessage(getString(R.string.ota_error_ear_left_not_connected), DialogEventType.DirectDismiss);
                break;
            case EAR_RIGHT_NOT_CONNECTED:
                displayAlertMessage(getString(R.string.ota_error_ear_right_not_connected), DialogEventType.DirectDismiss);
                break;
            case FW_RESPONSE_ERROR:
                displayAlertMessage(getString(R.string.ota_error_fw_response_error), DialogEventType.DirectDismiss);
                break;
        }
    }

    @Subscribe
    public void onDialogDismissedEvent(DialogDismissedEvent event){
        // Dismissing any of these dialogs ends the whole OTA flow: it sets the close flag, drops
        // SPP and finishes the activity.
        storage.setCloseClicked(true);
        disconnectSpp();
        getActivity().finish();
    }

    @Subscribe
    public void onDialogDismissAndReconnect(DialogDismissAndReconnectEvent me){
        // Disconnects first so connectSpp starts fresh. The close flag is not set here, so the
        // retry in triggerLeftOtaProcess is not blocked.
        disconnectSpp();
        triggerLeftOtaProcess();
    }

    private void disconnectSpp(){
        IConnection commonConnection = WearableFactory.instance().getConnection();
        BluetoothDevice device = commonConnection.getCurrentDevice().getBluetoothDevice();
        commonConnection.disconnectSpp(device);
    }

    private void updateProgress(String description) {
        // EventBus delivers @Subscribe methods on the posting thread by default, which need not be
        // the main thread. Text and dialog updates are therefore moved to the UI thread.
        UiThreadUtil.runOnUiThread(() -> {
            root.progressText.setText(description);
        });
    }

    private void displayAlertMessage(String message, DialogEventType dialogEventType){
        UiThreadUtil.runOnUiThread(() -> {
            alertDialog.show(message, dialogEventType );
        });
    }

    @Subscribe
    public void onOtaUpdateEvent(OtaUpdateEvent event) {
        OtaStatus otaStatus = event.getOtaStatus();
        int totalDataSize = event.getTotalDataSize();
        // The total data size becomes the bar's maximum, so the raw values from OtaProgressEvent
        // are read against it. For example, a total of 200000 and a progress of 50000 fill a
        // quarter of the bar.
        progressBar.setMax(totalDataSize);
        loadingBar.setVisibility(View.INVISIBLE);
        switch (otaStatus) {
            case UpdateMCUCode:
                updateProgress(getString(R.string.update_mcu_code));
                break;
            case UpdateDSPCode:
                updateProgress(getString(R.string.update_dsp_code));
                break;
            case UpdateDSP2Code:
                updateProgress(getString(R.string.update_dsp2_code));
                break;
            case UpdateAudioData:
                updateProgress(getString(R.string.update_audio_data));
                break;
            case UpdateCUSTDefault:
                updateProgress(getString(R.string.update_custom_default));
                break;
            case UpdateDSPParameter:
                updateProgress(getString(R.string.update_dsp_parameter));
                break;
            case Finalizing:
                updateProgress(getString(R.string.update_finalizing));
                break;
            // Done is the only status that leads away from this page.
            case Done:
                updateProgress(getString(R.string.update_done_get_ready));
                gotoRightPage();
                break;
        }
    }

    @Subscribe
    public void onOtaProgressEvent(OtaProgressEvent event) {
        int progress = event.getProgress();
        progressBar.setProgress(progress);
    }

    @Subscribe
    public void onReconnectSocketEvent(ReconnectSocketEvent me){
        // A socket reconnect and a broken update both show the same connection-broken message.
        displayAlertMessage(getString(R.string.ota_error_connection_broken), DialogEventType.DirectDismiss);
    }

    @Subscribe
    public void onUpdateBrokenEvent(UpdateBrokenEvent event) {
        displayAlertMessage(getString(R.string.ota_error_connection_broken), DialogEventType.DirectDismiss);
    }

    @Subscribe
    public void onSppConnectionEstablishedEvent(SppConnectionEstablishedEvent event){
        if (getActivity() instanceof OtaFirmwareStartActivity) {
            // The left image goes to OtaManager only once the SPP connection is up. This page then
            // tracks the update through the status and progress events above.
            if (!leftImageFile.equals("")) {
                OtaManager otaManager = OtaManager.getInstance();
                otaManager.analyseLeftImageData(getActivity().getApplicationContext(), leftImageFile);
            }
        }
    }
}

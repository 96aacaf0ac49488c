/*
 * Runs the right-earphone firmware update screen inside OtaFirmwareStartActivity. Once its view
 * exists it listens on the default EventBus, shows a spinner and opens an SPP link to the current
 * device, but only if the activity supplies a non-empty right image path and the stored close flag
 * is not set. When the link is reported as established, it hands the image to OtaManager. Later
 * bus events update the stage text and progress bar, show error dialogs, retry the link after a
 * delay, or, on Done, tell the JS side to disconnect and move to the completed page. Closing or
 * dismissing a dialog sets the shared close flag, drops the link and finishes the activity.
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
import com.obmedex.app.universal.MainApplication;
import com.obmedex.app.universal.R;
import com.obmedex.app.universal.events.DialogDismissAndReconnectEvent;
import com.obmedex.app.universal.events.DialogDismissedEvent;
import com.obmedex.app.universal.utilities.JsModuleCaller;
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

public class FragmentRight extends Fragment {
    private static final String TAG = "FragmentRight";
    private View view;

    private String rightImageFile;
    /**
     * Set to this fragment in onViewCreated; the UI-thread lambda in updateProgress reaches
     * progressText through it.
     */
    private FragmentRight root;
    /**
     * Holds the close-clicked flag shared with FragmentStart, which clears it before this flow
     * starts and which is read here before connecting and before analysing.
     */
    private LocalStorage storage;

    private ProgressBar loadingBar;
    private TextView progressText;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private CustomAlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_ota_firmware_right, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registering here rather than in onCreate means every view the handlers touch has already
        // been found when the first event can arrive; onDestroy undoes it.
        root = this;
        EventBus.getDefault().register(this);
        storage = new LocalStorage(getActivity().getApplicationContext());

        loadingBar = view.findViewById(R.id.loadingProgressBar);
        progressText = view.findViewById(R.id.progressText);
        progressBar = view.findViewById(R.id.progressBar);

        closeButton = (ImageView) view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before disconnecting so that a late
                // SppConnectionEstablishedEvent finds it set in analyseImageData and does not
                // start the image analysis.
                storage.setCloseClicked(true);
                disconnectSpp();
                getActivity().finish();
            }
        });
        // One dialog instance is created per view and reused by every error path through
        // displayAlertMessage.
        alertDialog = new CustomAlertDialog(getActivity());
        // The spinner stays visible until the first OtaUpdateEvent or OtaErrorEvent hides it; if
        // the guards in triggerRightOtaProcess fail, nothing hides it.
        loadingBar.setVisibility(View.VISIBLE);
        triggerRightOtaProcess();
    }


    /**
     * Starts the link only when the host is OtaFirmwareStartActivity, the close flag is false and
     * the right image path is not empty; in any other case it does nothing.
     */
    private void triggerRightOtaProcess() {
        if (getActivity() instanceof OtaFirmwareStartActivity) {
            if(!storage.getIsClosedClicked()) {
                rightImageFile = ((OtaFirmwareStartActivity) getActivity()).getRightImageFile();
                if (!rightImageFile.equals("")) {
                    startConnection();

                }

            }
        }
    }

    /**
     * Called both at start and by reconnectWithDelay. Without a Bluetooth device on the shared
     * connection it shows the failure dialog instead of connecting; the handlers below continue
     * only when a connection event is posted.
     */
    private void startConnection() {
        IConnection connection = WearableFactory.instance().getConnection();
        BluetoothDevice device = connection.getCurrentDevice().getBluetoothDevice();
        if(device != null) {
            connection.connectSpp(device);
        }else{
            displayNotConnectDialog();
        }
    }

    /**
     * Uses the same message and dialog type as onSocketCreationFailEvent, so the user sees one
     * message whether there is no device or the socket failed.
     */
    private void displayNotConnectDialog() {
        displayAlertMessage(getString(R.string.connect_spp_fail_description), DialogEventType.DirectDismiss);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onViewCreated so the bus stops delivering to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void gotoFinishPage() {
        if (getActivity() instanceof OtaFirmwareStartActivity) {
            ((OtaFirmwareStartActivity) getActivity()).gotoCompletedPage();
        }
    }


    @Subscribe
    public void onSocketCreationFailEvent(SocketCreationFailEvent event) {
        displayAlertMessage(getString(R.string.connect_spp_fail_description), DialogEventType.DirectDismiss);
    }

    @Subscribe
    public void onOtaErrorEvent(OtaErrorEvent event) {
        // The spinner is hidden even for an error type with no case below, which then shows no
        // dialog.
        loadingBar.setVisibility(View.INVISIBLE);
        switch (event.getErrorType()) {
            case LOW_RSSI:
                displayAlertMessage(getString(R.string.ota_error_rssi_low), DialogEventType.DirectDismiss);
                break;
            case CRC_ERROR:
                displayAlertMessage(getString(R.string.ota_error_crc_error), DialogEventType.DirectDismiss);
                break;
            case LOW_BATTERY:
                displayAlertMessage(getString(R.string.ota_error_battry_low), DialogEventType.DirectDismiss);
                break;
            case NEED_TWO_HEADPHONE_CONNECTED:
                displayAlertMessage(getString(R.string.ota_error_two_are_not_connected), DialogEventType.DirectDismiss);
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
    public void onDialogDismissedEvent(DialogDismissedEvent event) {
        // Does the same three steps as the close button, in the same order.
        storage.setCloseClicked(true);
        disconnectSpp();
        getActivity().finish();
    }

    @Subscribe
    public void onDialogDismissAndReconnect(DialogDismissAndReconnectEvent event) {
        reconnectWithDelay();
    }

    /**
     * Disconnects whatever device the shared connection currently reports; unlike startConnection,
     * it does not check for null.
     */
    private void disconnectSpp() {
        IConnection connection = WearableFactory.instance().getConnection();
        BluetoothDevice device = connection.getCurrentDevice().getBluetoothDevice();
        connection.disconnectSpp(device);
    }

    @Subscribe
    public void onOtaUpdateEvent(OtaUpdateEvent event) {
        OtaStatus status = event.getOtaStatus();
        int totalSize = event.getTotalDataSize();
        // The maximum is reset on every update event, so OtaProgressEvent values are read against
        // the current total: for example, a total of 200000 and a progress of 50000 fill a quarter
        // of the bar.
        progressBar.setMax(totalSize);
        loadingBar.setVisibility(View.INVISIBLE);

        // Each stage status maps to one label. Done shows no label; it goes straight to the
        // completed page, and any status without a case leaves the text unchanged.
        switch (status) {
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
            case Done:
                MainApplication application = (MainApplication) getActivity().getApplication();
                // The JS side is told to disconnect the headphone before the activity switches to
                // the completed page.
                new JsModuleCaller(application).callDisconnectHeadphoneOnJs();
                gotoFinishPage();
                break;
        }
    }


    /**
     * Bus handlers run on the thread that posted the event (EventBus's default POSTING mode), so
     * showing the dialog is moved onto the UI thread.
     */
    private void displayAlertMessage(String errorText, DialogEventType type) {
        UiThreadUtil.runOnUiThread(
                () -> {
                    alertDialog.show(errorText, type);

                }
        );
    }

    private void updateProgress(String text) {
        UiThreadUtil.runOnUiThread(
                () -> {
                    root.progressText.setText(text);

                }
        );
    }


    /**
     * Drops the current link first, then retries startConnection after 5000 ms. The no-argument
     * Handler binds to the calling thread's Looper, so the thread that posts the event must have
     * one.
     */
    private void reconnectWithDelay() {
        disconnectSpp();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startConnection();
            }
        }, 5000);
    }

    @Subscribe
    public void onOtaProgressEvent(OtaProgressEvent event) {
        int current = event.getProgress();
        // The value is in the units of the total set by the last OtaUpdateEvent.
        progressBar.setProgress(current);
    }

    @Subscribe
    public void onReconnectSocketEvent(ReconnectSocketEvent event) {
        reconnectWithDelay();
    }


    @Subscribe
    public void onUpdateBrokenEvent(UpdateBrokenEvent event) {
        displayAlertMessage(getString(R.string.ota_error_connection_broken), DialogEventType.DirectDismiss);
    }

    @Subscribe
    public void onSppConnectionEstablishedEvent(SppConnectionEstablishedEvent event) {
        analyseImageData();
    }

    /**
     * Applies the same guards as triggerRightOtaProcess and re-reads the path, because the user
     * may have closed the screen between connecting and the link being established.
     */
    private void analyseImageData() {
        if (getActivity() instanceof OtaFirmwareStartActivity) {
            if(!storage.getIsClosedClicked()) {
                rightImageFile = ((OtaFirmwareStartActivity) getActivity()).getRightImageFile();
                if (!rightImageFile.equals("")) {
                    OtaManager.getInstance().analyseRightImageData(getActivity().getApplicationContext(), rightImageFile);

                }

            }
        }
    }
}

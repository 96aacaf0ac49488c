/*
 * Final page of the OTA flow. It inflates the done layout, and its done button asks the JavaScript
 * side, through JsModuleCaller, to launch device pairing, then finishes the hosting activity.
 */
package com.obmedex.app.universal.activites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obmedex.app.universal.MainApplication;
import com.obmedex.app.universal.R;
import com.obmedex.app.universal.utilities.JsModuleCaller;

public class FragmentCompleted extends Fragment {

    private static final String TAG = "FragmentCompleted";

    private View view;
    private ImageView doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_ota_done, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        doneButton = view.findViewById(R.id.done_btn);
        // The application is reached through getActivity(), so the pairing call is issued first
        // and finish() comes last.
        doneButton.setOnClickListener(v -> {
            MainApplication application = (MainApplication) getActivity().getApplication();

            JsModuleCaller callerHeadPhoneV2 = new JsModuleCaller(application);
            callerHeadPhoneV2.callLaunchDevicePairingOnJs();

            getActivity().finish();
        });
    }
}

/*
 * Shows the firmware update start screen. The check button clears the stored close flag and asks
 * OtaFirmwareStartActivity for its download page, while the close button only finishes the
 * activity.
 */
package com.obmedex.app.universal.activites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obmedex.app.universal.R;
import com.obmedex.app.universal.utilities.LocalStorage;

public class FragmentStart extends Fragment {
    private View view;
    private ImageView checkBtn;

    private ImageView closeBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_ota_start, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        checkBtn = (ImageView) view.findViewById(R.id.done_btn);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDownloadActivity();
            }
        });
        closeBtn = (ImageView) view.findViewById(R.id.close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here touches neither the stored flag nor Bluetooth, because no link has
                // been opened yet.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The flag must be cleared because FragmentRight sets it on close or dismissal and then
     * refuses to connect or analyse while it is true. Without this step, a run that was closed
     * earlier would block the next one.
     */
    private void gotoDownloadActivity() {
        if (getActivity() instanceof OtaFirmwareStartActivity) {
            LocalStorage storage = new LocalStorage(getActivity().getApplicationContext());
            storage.setCloseClicked(false);
            ((OtaFirmwareStartActivity) getActivity()).gotoDownloadPage();
        }
    }
}

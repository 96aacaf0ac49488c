/*
 * Runs the earbuds' firmware update as a chain of fragments that replace one another in a single
 * container, starting with FragmentStart on a fresh launch. The public goto methods move to the
 * next page, and the getters expose the download link and the two image file names, which come
 * from the launching intent's extras and which gotoLeftPage overwrites. EventBus events received
 * while the activity exists send the user either to the failure screen or to
 * OtaFirmwareLeftDoneActivity, each time passing on the current three values.
 */
package com.obmedex.app.universal.activites;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactActivity;
import com.obmedex.app.universal.databinding.ActivityStartBaseBinding;
import com.obmedex.app.universal.events.DialogDismissAndLaunchLeftDoneActivityEvent;
import com.obmedex.app.universal.events.DialogDismissedEvent;
import com.obmedex.app.universal.events.DownloadAndUnzipFailedEvent;
import com.obmedex.app.universal.utilities.NavigationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts the firmware update pages in activity_start_base's frameLayout: start, download, left,
 * right and completed. A dismissed error dialog or a failed download leads to the failure screen.
 */
public class OtaFirmwareStartActivity extends ReactActivity {
    /**
     * Extra keys shared with the activities that start this one and the ones it starts;
     * MainActivity fills DOWNLOAD_URL_KEY.
     */
    public static final String DOWNLOAD_URL_KEY = "download_url_key";
    public static final String LEFT_IMAGE_FILE = "left_image_file";
    public static final String RIGHT_IMAGE_FILE = "right_image_file";

    private ActivityStartBaseBinding binding;
    /**
     * Default to empty, so an extra that is missing gives "" rather than null.
     */
    private String downloadUrl = "";
    private String leftImageFile = "";
    private String rightImageFile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStartBaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            downloadUrl = extras.getString(DOWNLOAD_URL_KEY, "");
            leftImageFile = extras.getString(LEFT_IMAGE_FILE, "");
            rightImageFile = extras.getString(RIGHT_IMAGE_FILE, "");
        }
        // Registered in onCreate and unregistered in onDestroy, so events reach the activity for
        // its whole life, including while another activity is in front of it.
        EventBus.getDefault().register(this);
        // After a recreation the fragment manager restores the current page by itself; showing
        // FragmentStart again here would replace that page.
        if (savedInstanceState == null) {
            showPage(new FragmentStart());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void gotoDownloadPage() {
        showPage(new FragmentDownload());
    }

    /**
     * Stores the two file names before FragmentLeft appears, so the left page and any later
     * failure or left-done navigation see them.
     */
    public void gotoLeftPage(String leftImageFile, String rightImageFile) {
        this.leftImageFile = leftImageFile;
        this.rightImageFile = rightImageFile;
        showPage(new FragmentLeft());
    }

    public void gotoRightPage() {
        showPage(new FragmentRight());
    }

    public void gotoCompletedPage() {
        showPage(new FragmentCompleted());
    }

    public String getDownloadLink() {
        return downloadUrl;
    }

    public String getLeftImageFile() {
        return leftImageFile;
    }

    public String getRightImageFile() {
        return rightImageFile;
    }

    /**
     * replace drops whatever page the container held and adds no back stack entry; commit runs
     * asynchronously, so the new page appears on a later pass of the main loop.
     */
    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction()
                .replace(binding.frameLayout.getId(), page)
                .commit();
    }

    @Subscribe
    public void onDialogDismissedEvent(DialogDismissedEvent event) {
        new NavigationHelper().navigateToOtaFailScreen(this, leftImageFile, rightImageFile, downloadUrl);
    }

    @Subscribe
    public void onDownloadAndUnzipFailedEvent(DownloadAndUnzipFailedEvent event) {
        new NavigationHelper().navigateToOtaFailScreen(this, leftImageFile, rightImageFile, downloadUrl);
    }

    /**
     * Forwards the three values to OtaFirmwareLeftDoneActivity under the same keys that this
     * activity reads.
     */
    @Subscribe
    public void onDialogDismissAndLaunchLeftDoneActivityEvent(DialogDismissAndLaunchLeftDoneActivityEvent event) {
        Intent intent = new Intent(this, OtaFirmwareLeftDoneActivity.class);
        intent.putExtra(LEFT_IMAGE_FILE, leftImageFile);
        intent.putExtra(RIGHT_IMAGE_FILE, rightImageFile);
        intent.putExtra(DOWNLOAD_URL_KEY, downloadUrl);
        startActivity(intent);
    }
}

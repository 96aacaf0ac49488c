/*
 * Opens the OTA firmware failure screen with two image file names and a download URL key as
 * extras, then closes the calling activity.
 */
package com.obmedex.app.universal.utilities;

import android.app.Activity;
import android.content.Intent;

import com.obmedex.app.universal.activites.OtaFirmwareUpdateFailActivity;

public class NavigationHelper {

    public void navigateToOtaFailScreen(Activity fromActivity, String leftImageFile, String rightImageFile, String urlKey) {
        Intent intent = new Intent(fromActivity, OtaFirmwareUpdateFailActivity.class);
        intent.putExtra("left_image_file", leftImageFile);
        intent.putExtra("right_image_file", rightImageFile);
        // Extra keys are literal strings; the receiving screen must read these exact names.
        intent.putExtra("download_url_key", urlKey);
        fromActivity.startActivity(intent);
        // finish removes the caller from the back stack, so pressing back on the failure screen
        // does not return to it.
        fromActivity.finish();
    }
}

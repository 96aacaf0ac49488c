/*
 * Wraps one reusable alert dialog whose single button dismisses it and posts one of three EventBus
 * events. The constructor builds the dialog once with a default title and message. Each show call
 * records which event the button should post and can replace the message before displaying the
 * dialog.
 */
package com.obmedex.app.universal.views;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.obmedex.app.universal.R;
import com.obmedex.app.universal.events.DialogDismissAndLaunchLeftDoneActivityEvent;
import com.obmedex.app.universal.events.DialogDismissAndReconnectEvent;
import com.obmedex.app.universal.events.DialogDismissedEvent;

import org.greenrobot.eventbus.EventBus;

public class CustomAlertDialog {
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Set by each show call and read in the button handler, so the posted event follows the most
     * recent show.
     */
    private DialogEventType dialogEventType;

    public CustomAlertDialog(Context context) {
        alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.alert_general_title));
        alertDialogBuilder.setMessage(context.getString(R.string.connect_spp_fail_description));
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Post the event matching the type passed to show()
                switch (dialogEventType){
                    case DirectDismiss:
                        EventBus.getDefault().post(new DialogDismissedEvent());
                        break;
                    case DismissAndReconnect:
                        EventBus.getDefault().post(new DialogDismissAndReconnectEvent());
                        break;
                    case DismissAndLaunchLeftDoneActivity:
                        EventBus.getDefault().post(new DialogDismissAndLaunchLeftDoneActivityEvent());
                        break;
                }
            }
        });
        // Created once here; show only changes the message and event type of this same dialog.
        alertDialog = alertDialogBuilder.create();
    }

    public void show(String description, DialogEventType dialogEventType) {
        this.dialogEventType = dialogEventType;
        // A null description keeps the current message, which is the default text unless an
        // earlier call replaced it.
        if (description != null)
            alertDialog.setMessage(description);
        alertDialog.show();
    }
}

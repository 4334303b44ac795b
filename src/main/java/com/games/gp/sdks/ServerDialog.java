/*
 * Wraps one AlertDialog that the constructor builds but does not show, so the caller chooses when
 * to call show.
 */
package com.games.gp.sdks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The consent dialog: agree answers OnSuccess, disagree OnFailed; either closes it, and it can't
 * be cancelled otherwise.
 */
public class ServerDialog {
    private final AlertDialog mDialog;

    public ServerDialog(Context context, final OnShareResult result) {
        // setCancelable(false) disables back-press and outside-touch dismissal, so the listener
        // always gets one of its two calls.
        mDialog = new AlertDialog.Builder(context)
                .setTitle("Personalised ads")
                .setMessage("We and our ad partners use your device data to show you personalised ads. Do you agree?")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The data argument is always null, so a listener can rely only on which
                        // method is called.
                        result.OnSuccess(null);
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.OnFailed(null);
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}

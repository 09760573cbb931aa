/*
 * A yes/no AlertDialog whose positive button runs a listener supplied beforehand; the dialog
 * itself does no disconnecting.
 */
package com.calnedor.hang.rtprinterfor76.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calnedor.hang.rtprinterfor76.R;

/**
 * Asks whether to drop the current printer's link. The negative button only closes it.
 */
public class DisconnectDialog extends DialogFragment {

    /**
     * Captured when the dialog is built, so it must be set before showing; if it is null, OK just
     * closes the dialog.
     */
    private DialogInterface.OnClickListener mOnPositiveClickListener;

    public void setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
        mOnPositiveClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.disconnect_tip)
                .setPositiveButton(android.R.string.ok, mOnPositiveClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

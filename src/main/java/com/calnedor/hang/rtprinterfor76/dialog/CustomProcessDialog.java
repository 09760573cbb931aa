/*
 * Wraps a ProgressDialog carrying the connecting message in a DialogFragment so it can be shown
 * and dismissed as a fragment.
 */
package com.calnedor.hang.rtprinterfor76.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.calnedor.hang.rtprinterfor76.R;

/**
 * Shown while a connection is being made. A tap outside does not cancel it.
 */
public class CustomProcessDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.connecting));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * False both before the dialog exists and once it is gone or hidden, so callers need no other
     * check.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}

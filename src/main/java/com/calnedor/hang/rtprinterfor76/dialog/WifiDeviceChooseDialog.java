/*
 * Lets the user type a network printer address: an EditText built in code sits in an AlertDialog,
 * is seeded from the arguments, and OK passes its trimmed text to the listener set beforehand.
 * Nothing is parsed or checked here; splitting host from port is left to the listener.
 */
package com.calnedor.hang.rtprinterfor76.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.calnedor.hang.rtprinterfor76.R;
import com.calnedor.hang.rtprinterfor76.interfaces.CustomDialogInterface;

/**
 * One field for the printer's host:port, pre-filled from the argument "address". The positive
 * button hands on the trimmed text.
 */
public class WifiDeviceChooseDialog extends DialogFragment {

    private CustomDialogInterface.onPositiveClickListener mOnPositiveClickListener;

    public void setOnClickListener(CustomDialogInterface.onPositiveClickListener listener) {
        mOnPositiveClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setSingleLine();
        editText.setHint("host:port");
        // getArguments must be non-null; a missing "address" key gives null, which leaves the
        // field empty so the hint shows.
        editText.setText(getArguments().getString("address"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_wifi_device)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: " host:9100 " arrives as "host:9100"; a blank field yields the
                        // empty string, not null.
                        mOnPositiveClickListener.onDialogPositiveClick(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

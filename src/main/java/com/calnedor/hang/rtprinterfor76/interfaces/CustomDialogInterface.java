/*
 * Declares the callback through which a text-entry dialog returns what was typed when OK is
 * pressed.
 */
package com.calnedor.hang.rtprinterfor76.interfaces;

public interface CustomDialogInterface {

    interface onPositiveClickListener {
        void onDialogPositiveClick(String text);
    }
}

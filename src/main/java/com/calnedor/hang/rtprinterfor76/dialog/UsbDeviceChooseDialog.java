/*
 * Fills the base list with the devices UsbManager reports as attached and labels each row by its
 * position rather than by any device detail.
 */
package com.calnedor.hang.rtprinterfor76.dialog;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.calnedor.hang.rtprinterfor76.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the attached USB devices. getItem(position) is the UsbDevice; the caller dismisses it.
 */
public class UsbDeviceChooseDialog extends BasicListDialog {

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.choose_usb_device);
    }

    @Override
    protected List<?> getItems() {
        UsbManager usbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        // getDeviceList is a map keyed by device name; its values are copied so positions stay
        // fixed for this dialog.
        return new ArrayList<>(usbManager.getDeviceList().values());
    }

    /**
     * The same label the screen shows once the device is chosen: print_device and the 1-based
     * position.
     */
    @Override
    protected CharSequence getLabel(Object item, int position) {
        return getString(R.string.print_device) + (position + 1);
    }
}

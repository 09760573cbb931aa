/*
 * Sorts three USB intents by action and calls the matching CallBack method with the device extra;
 * any other action is ignored. Registering it and choosing its intent filter are left to the code
 * that creates it.
 */
package com.calnedor.hang.rtprinterfor76.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Hands USB permission grants, attaches and detaches on to its CallBack.
 */
public class UsbDeviceReceiver extends BroadcastReceiver {

    public interface CallBack {
        void onPermissionGranted(UsbDevice usbDevice);

        void onDeviceAttached(UsbDevice usbDevice);

        void onDeviceDetached(UsbDevice usbDevice);
    }

    private final CallBack mCallBack;

    public UsbDeviceReceiver(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the action is known; for the three handled actions it carries the device
        // concerned.
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        String action = intent.getAction();
        // The action of the PendingIntent that the settings screen hands to requestPermission.
        if ("com.hang.usb.action.USB_PERMISSION".equals(action)) {
            // A refusal is dropped: the callback hears only grants, so a denied request leads to
            // no call at all.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                mCallBack.onPermissionGranted(usbDevice);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // Attach and detach pass the device on whether or not permission was ever granted.
            mCallBack.onDeviceAttached(usbDevice);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            mCallBack.onDeviceDetached(usbDevice);
        }
    }
}

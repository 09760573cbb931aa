/*
 * Specialises the base list for paired Bluetooth devices: the items are the adapter's bonded set,
 * each row shows a name or an address, and the title is fixed. A device listener is wrapped in a
 * plain item listener that casts the tapped adapter item back to BluetoothDevice.
 */
package com.calnedor.hang.rtprinterfor76.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calnedor.hang.rtprinterfor76.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired devices, each by its name or, where it has none, its address. A tap hands the
 * device on and closes the dialog.
 */
public class BluetoothDeviceChooseDialog extends BasicListDialog {

    public interface onDeviceItemClickListener {
        void onDeviceItemClick(BluetoothDevice device);
    }

    public void setOnDeviceItemClickListener(final onDeviceItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because getItems puts only BluetoothDevice objects into the
                // adapter.
                listener.onDeviceItemClick((BluetoothDevice) parent.getAdapter().getItem(position));
                dismiss();
            }
        });
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.choose_bluetooth_device);
    }

    @Override
    protected List<?> getItems() {
        // The bonded devices come as a Set, so the row order is whatever the set yields.
        return new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
    }

    @Override
    protected CharSequence getLabel(Object item, int position) {
        BluetoothDevice device = (BluetoothDevice) item;
        return TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName();
    }
}

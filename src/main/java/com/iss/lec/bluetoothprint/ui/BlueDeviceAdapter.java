/*
 * Fills each blue_device_item row with a device name and address taken from a PrintDevice.
 */
package com.iss.lec.bluetoothprint.ui;

import android.content.Context;
import android.widget.TextView;

import com.iss.lec.bluetoothprint.R;
import com.iss.lec.bluetoothprint.biz.entity.PrintDevice;

import java.util.List;

/**
 * 描述：适配器
 */

public class BlueDeviceAdapter extends BlueDeviceBaseAdapter<PrintDevice> {

    public BlueDeviceAdapter(Context context, List<PrintDevice> devices) {
        super(context,R.layout.blue_device_item , devices);
    }

    @Override
    public void convert(BlueDeviceBaseAdapter.ViewHolder viewHolder, PrintDevice item, int position) {
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_device_name);
        TextView tv_addr = (TextView) viewHolder.getView(R.id.tv_device_addr);
        // If an item has both an Epson printer and a Bluetooth device, the Bluetooth branch below
        // runs second, and its values are what the row shows. A null item, or one with neither,
        // leaves both views' text unchanged.
        if (item != null && item.epsPrinter != null) {
            tv_name.setText(item.epsPrinter.getModelName());
            tv_addr.setText(item.epsPrinter.getMacAddress());
        }
        if (item != null && item.blueToothDevice != null) {
            tv_name.setText(item.blueToothDevice.getName());
            tv_addr.setText(item.blueToothDevice.getAddress());
        }
    }
}

/*
 * Fills each blue_device_item row with a device name and a second line taken from a PrintDevice.
 */
package com.iss.lec.bluetoothprint.ui;

import android.content.Context;
import android.widget.TextView;

import com.iss.lec.bluetoothprint.R;
import com.iss.lec.bluetoothprint.biz.entity.PrintDevice;

import java.util.List;

/**
 * 描述：打印机适配器
 */
public class PrintDeviceAdapter extends BlueDeviceBaseAdapter<PrintDevice> {

    public PrintDeviceAdapter(Context context, List<PrintDevice> devices) {
        super(context, R.layout.blue_device_item, devices);
    }

    @Override
    public void convert(ViewHolder viewHolder, final PrintDevice item, int position) {

        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_device_name);
        TextView tv_addr = (TextView) viewHolder.getView(R.id.tv_device_addr);
        if (item != null && item.blueToothDevice != null) {
            tv_name.setText(item.blueToothDevice.getName());
            tv_addr.setText(item.blueToothDevice.getAddress());
        }
        // This runs after the Bluetooth branch, so an Epson printer's values win when both are
        // set. For Epson printers the second line shows getLocation instead of a MAC address. An
        // item with neither device leaves both views' text unchanged.
        if (item != null && item.epsPrinter != null) {
            tv_name.setText(item.epsPrinter.getModelName());
            tv_addr.setText(item.epsPrinter.getLocation());
        }
    }
}

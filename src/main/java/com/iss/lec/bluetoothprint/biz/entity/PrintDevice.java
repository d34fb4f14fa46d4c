package com.iss.lec.bluetoothprint.biz.entity;

import android.bluetooth.BluetoothDevice;

import com.epson.isv.eprinterdriver.Common.EpsPrinter;

import java.io.Serializable;

/**
 * Carries a BluetoothDevice and an EpsPrinter together as one serializable entry. The
 * BluetoothDevice is only Parcelable, so it is left out when the entry is serialized.
 */
public class PrintDevice implements Serializable{
    public transient BluetoothDevice blueToothDevice;
    public EpsPrinter epsPrinter;
}

/*
 * Stand-in for com.clj.fastble.data.BleDevice (FastBle, Bluetooth LE library), not the real
 * library: the handle of one remote device, made from the host's BluetoothDevice.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }
}

/*
 * Stand-in for com.clj.fastble.callback.BleWriteCallback (FastBle, Bluetooth LE library), not the
 * real library: the events of BleManager.write, delivered on the main thread. A split write reports
 * each packet; current == total marks the last one.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}

/*
 * Stand-in for com.clj.fastble.callback.BleNotifyCallback (FastBle, Bluetooth LE library), not
 * the real library: the events of BleManager.notify, delivered on the main thread. Each
 * notification of the characteristic arrives in onCharacteristicChanged.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}

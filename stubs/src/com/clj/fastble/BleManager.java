/*
 * Stand-in for com.clj.fastble.BleManager (FastBle, Bluetooth LE library), not the real library.
 * No radio link exists here, so it links the app to the stand-in car parked at the MAC address
 * (standin.car.StandInCar): connect finds the car (no car there: the connection times out after
 * setConnectOverTime), notify subscribes to the car's notify characteristic, and write hands the
 * data to the car in packets of setSplitWriteNum bytes and delivers the car's reply packets as
 * notifications. As FastBle does, the callbacks arrive on the main looper. isSupportBle reads the
 * host's Bluetooth LE feature, isBlueEnable its BluetoothAdapter.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.car.StandInCar;

public class BleManager {

    private static final String TAG = "FastBle";
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private BleScanRuleConfig bleScanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean enableLog = false;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    /**
     * Open links, by upper-case MAC address.
     */
    private final Map<String, Conexao> conexoes = new HashMap<String, Conexao>();

    private static class Conexao {
        final StandInCar carro;
        final BluetoothGatt gatt;
        final BleGattCallback gattCallback;
        BleNotifyCallback notifyCallback;

        Conexao(StandInCar carro, BluetoothGatt gatt, BleGattCallback gattCallback) {
            this.carro = carro;
            this.gatt = gatt;
            this.gattCallback = gattCallback;
        }
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.context = app;
    }

    public BleManager enableLog(boolean enable) {
        this.enableLog = enable;
        return this;
    }

    /**
     * The count and interval are stored as given in this stub, unlike FastBle, which caps the
     * count at 10 and raises a negative interval to 0.
     */
    public BleManager setReConnectCount(int count, long interval) {
        this.reConnectCount = count;
        this.reConnectInterval = interval;
        return this;
    }

    /**
     * A num of zero or less is stored as given in this stub, unlike FastBle, which keeps the
     * previous value in that case.
     */
    public BleManager setSplitWriteNum(int num) {
        this.splitWriteNum = num;
        return this;
    }

    /**
     * A time of zero or less is stored as given here, unlike FastBle, which replaces it with 100
     * ms.
     */
    public BleManager setConnectOverTime(long time) {
        this.connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        this.bleScanRuleConfig = config;
    }

    /**
     * True when the host declares Bluetooth LE.
     */
    public boolean isSupportBle() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothGatt connect(String mac, BleGattCallback bleGattCallback) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        BleDevice bleDevice = new BleDevice(device);
        if (!isBlueEnable()) {
            log("Bluetooth not enable!");
            bleGattCallback.onConnectFail(bleDevice,
                    new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        bleGattCallback.onStartConnect();
        return conectar(bleDevice, bleGattCallback, 0);
    }

    private BluetoothGatt conectar(final BleDevice bleDevice, final BleGattCallback callback, final int tentativa) {
        StandInCar carro = StandInCar.find(bleDevice.getMac());
        if (carro == null) {
            // Nothing answers at this address: the attempt times out, then is repeated up to
            // reConnectCount times.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tentativa < reConnectCount) {
                        log("reconnect " + (tentativa + 1) + ": " + bleDevice.getMac());
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                conectar(bleDevice, callback, tentativa + 1);
                            }
                        }, reConnectInterval);
                    } else {
                        log("connect timeout: " + bleDevice.getMac());
                        callback.onConnectFail(bleDevice,
                                new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                    }
                }
            }, connectOverTime);
            return null;
        }

        // This GATT callback ignores every event, and success is posted whatever connectGatt does,
        // unlike FastBle, which reports onConnectSuccess only after the link is up and its
        // services are discovered.
        final BluetoothGatt gatt = bleDevice.getDevice().connectGatt(context, bleScanRuleConfig.isAutoConnect(),
                new BluetoothGattCallback() {
                });
        synchronized (conexoes) {
            conexoes.put(chave(bleDevice), new Conexao(carro, gatt, callback));
        }
        carro.connected();
        log("connected: " + bleDevice.getMac());
        post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return gatt;
    }

    /**
     * Closes the link to the device, if one is open, and then reports onDisConnected once. A null
     * or already disconnected device is ignored.
     */
    public void disconnect(final BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        final Conexao conexao;
        synchronized (conexoes) {
            conexao = conexoes.remove(chave(bleDevice));
        }
        if (conexao == null) {
            return;
        }
        conexao.carro.disconnected();
        conexao.gatt.disconnect();
        conexao.gatt.close();
        log("disconnected: " + bleDevice.getMac());
        post(new Runnable() {
            @Override
            public void run() {
                conexao.gattCallback.onDisConnected(true, bleDevice, conexao.gatt, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    public void notify(BleDevice bleDevice, String uuid_service, String uuid_notify, final BleNotifyCallback callback) {
        Conexao conexao = conexao(bleDevice);
        if (conexao == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        if (!StandInCar.SERVICE_UUID.equalsIgnoreCase(uuid_service)
                || !StandInCar.NOTIFY_UUID.equalsIgnoreCase(uuid_notify)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER,
                            "this characteristic not support notify!"));
                }
            });
            return;
        }
        conexao.notifyCallback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onNotifySuccess();
            }
        });
    }

    /**
     * Sends the data in packets of splitWriteNum bytes, reporting each one. The car's reply, if any,
     * follows as notifications. If the car has gone out of reach, the write fails after the operate
     * timeout and the link drops.
     */
    public void write(final BleDevice bleDevice, String uuid_service, String uuid_write, byte[] data,
            final BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "data is Null!"));
            return;
        }
        final Conexao conexao = conexao(bleDevice);
        if (conexao == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        if (!StandInCar.SERVICE_UUID.equalsIgnoreCase(uuid_service)
                || !StandInCar.WRITE_UUID.equalsIgnoreCase(uuid_write)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER,
                            "this characteristic not support write!"));
                }
            });
            return;
        }

        final List<byte[]> pacotes = dividir(data, splitWriteNum);
        final int total = pacotes.size();
        for (int i = 0; i < total; i++) {
            final int atual = i + 1;
            final byte[] pacote = pacotes.get(i);
            post(new Runnable() {
                @Override
                public void run() {
                    if (conexao(bleDevice) != conexao) {
                        return;
                    }
                    if (StandInCar.find(bleDevice.getMac()) != conexao.carro) {
                        perderConexao(bleDevice, conexao, callback);
                        return;
                    }
                    List<byte[]> resposta = conexao.carro.receive(pacote);
                    callback.onWriteSuccess(atual, total, pacote);
                    for (final byte[] notificacao : resposta) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (conexao.notifyCallback != null && conexao(bleDevice) == conexao) {
                                    conexao.notifyCallback.onCharacteristicChanged(notificacao);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void perderConexao(final BleDevice bleDevice, final Conexao conexao, final BleWriteCallback callback) {
        synchronized (conexoes) {
            conexoes.remove(chave(bleDevice));
        }
        conexao.gatt.close();
        log("device out of reach: " + bleDevice.getMac());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                conexao.gattCallback.onDisConnected(false, bleDevice, conexao.gatt, BluetoothGatt.GATT_FAILURE);
            }
        }, operateTimeout);
    }

    private static List<byte[]> dividir(byte[] data, int tamanho) {
        List<byte[]> pacotes = new ArrayList<byte[]>();
        for (int inicio = 0; inicio < data.length; inicio += tamanho) {
            pacotes.add(Arrays.copyOfRange(data, inicio, Math.min(data.length, inicio + tamanho)));
        }
        return pacotes;
    }

    private Conexao conexao(BleDevice bleDevice) {
        if (bleDevice == null) {
            return null;
        }
        synchronized (conexoes) {
            return conexoes.get(chave(bleDevice));
        }
    }

    private static String chave(BleDevice bleDevice) {
        return bleDevice.getMac().toUpperCase(Locale.US);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    private void log(String msg) {
        if (enableLog) {
            Log.i(TAG, msg);
        }
    }
}

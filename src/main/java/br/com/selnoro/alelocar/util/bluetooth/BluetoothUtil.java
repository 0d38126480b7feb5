/*
 * Sends one encrypted open, close or acknowledge command to a BLE device and watches for its
 * reply. enviar stores the command and calls getConnection; once connected, notifications are
 * enabled on the third UUID. When that subscription succeeds, the text from getPlainText is
 * encrypted, hex-encoded and written to the second UUID. Writing the last chunk starts a
 * five-second check, and the reply, taken as two notification packets, is decoded and decrypted;
 * an OK reply sets openCloseSuccess and disconnects. MAC, keyAES and the connected device are
 * static, so every instance shares them.
 */
package br.com.selnoro.alelocar.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import br.com.selnoro.alelocar.util.bluetooth.crc.CRC8;
import br.com.selnoro.alelocar.view.fragment.base.BaseFragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BluetoothUtil {
    public static final String BLE_OPEN = "open";
    public static final String BLE_CLOSE = "close";
    public static final String BLE_OK = "ok";
    /**
     * Six hex pairs, each separator checked on its own, so mixed separators such as
     * "AA:BB-CC:DD:EE:FF" also pass.
     */
    private static final String MAC_PATTERN = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$";
    public static String MAC;
    private static String keyAES;
    /**
     * Index 0 is the service, 1 the write characteristic and 2 the notify characteristic; all
     * three are also given to the scan filter.
     */
    private UUID[] SERVICE_UUIDs = new UUID[3];
    private String TAG = "BLEu";
    private static BleDevice bleDevice = null;
    private EncryptorDescryptor encryptorDescryptor;
    private Handler handler = null;
    /**
     * Stays false while a five-second check is pending, so only one check runs at a time.
     */
    private boolean startTimer = true;
    /**
     * Set by an OK reply and read when the five-second check fires.
     */
    private boolean openCloseSuccess;
    private IBluetooth iBluetooth;
    private Context context = null;
    private String code = null;
    /**
     * Handed back unchanged as the second argument of getWriteListener.
     */
    private boolean retry;

    public interface IBluetooth {
        /**
         * Conexão aberta
         * */
        void getConnectionSuccess(boolean isOpen);
        /**
         * Conexão caiu
         * */
        void getConnectionListener(boolean isClose);
        /**
         * Escrita falhou
         * */
        void getWriteListener(boolean isFail, boolean isAttempt2);
    }

    public BluetoothUtil(String _keyAES, String mac, IBluetooth iBluetooth) {
        this.SERVICE_UUIDs[0] = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
        this.SERVICE_UUIDs[1] = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
        this.SERVICE_UUIDs[2] = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
        // Static, so constructing another instance replaces the key for every instance.
        keyAES = _keyAES;
        if(validateMAC(mac)) {
            MAC = mac;
        } else {
            // Any address that fails MAC_PATTERN is replaced by a fixed all-zero address.
            MAC = "00:00:00:00:00:00";
        }
        this.iBluetooth = iBluetooth;
        // Configures FastBle with no automatic reconnects, writes split into 20-byte packets, a
        // 5000 ms connect timeout and a 1500 ms per-operation timeout.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(0, 15000 )
                .setSplitWriteNum(20)
                .setConnectOverTime(5000)
                .setOperateTimeout(1500);
        // setScanRule reads MAC, so it must run after MAC has been assigned above.
        setScanRule();
    }

    public void getConnection(final Context context) {
        // Without BLE support or with Bluetooth off, both listener methods get false at once and
        // no connection is attempted.
        if (BleManager.getInstance().isSupportBle() && BleManager.getInstance().isBlueEnable()) {
            getMessage(context, BluetoothUtil.MAC);
            getMessage(context, keyAES);
            BleManager.getInstance().connect(BluetoothUtil.MAC, new BleGattCallback() {
                int count = 0;
                @Override
                public void onStartConnect() {
                    Log.i(TAG, "onStartConnect: ");
                    getMessage(context, "onStartConnect: ");
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    Log.i(TAG, "onConnectFail: " + exception.getDescription());
                    getMessage(context, "onConnectFail: " + exception.getDescription());
                    // A failed connect is reported as false to both listener methods before the
                    // disconnect call.
                    iBluetooth.getConnectionSuccess(false);
                    iBluetooth.getConnectionListener(false);
                    disconnect();
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Log.i(TAG, "onConnectSuccess: " + bleDevice.toString() + " " + status + " " + gatt.toString());
                    // Stored before getNotify runs, because getNotify, getWrite and the static
                    // disconnect all read this field.
                    BluetoothUtil.bleDevice = bleDevice;
                    getNotify(context);
                    getMessage(context, "onConnectSuccess: ");
                    iBluetooth.getConnectionSuccess(true);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Log.i(TAG, "onDisConnected: ");
                    getMessage(context, "onDisConnected: ");
                    // Every drop is reported as true, including the one caused by disconnect after
                    // an OK reply.
                    iBluetooth.getConnectionListener(true);
                }
            });
        } else {
            iBluetooth.getConnectionSuccess(false);
            iBluetooth.getConnectionListener(false);
        }
    }

    public static void disconnect(){
        BleManager.getInstance().disconnect(bleDevice);
    }

    private void getNotify(final Context context) {
        BleManager.getInstance().notify(
                bleDevice,
                this.SERVICE_UUIDs[0].toString(),
                this.SERVICE_UUIDs[2].toString(),
                new BleNotifyCallback() {
                    int count = 0;
                    byte[] receive_a;
                    byte[] receive_b;
                    byte[] result;

                    @Override
                    public void onNotifySuccess() {
                        Log.d(TAG, "onNotifySuccess: ");
                        getMessage(context, "onNotifySuccess");
                        // Validando e adicionando o texto para ser criptografado
                        encryptorDescryptor = new EncryptorDescryptor(BluetoothUtil.keyAES);
                        // code is set only by enviar; getPlainText calls code.equals, so a
                        // connection started without enviar would throw here.
                        String plainText = getPlainText(code);

                        // Gerando encriptografando a mensagem
                        byte[] cipherText = encryptorDescryptor.encrypt(plainText);

                        // Gerando o array de bytes
                        StringBuilder sbx = getBytesToHex(cipherText);

                        // Writing only after the subscription succeeds means the device's answer
                        // arrives on an already active notification.
                        getWrite(context, sbx.toString());
                    }

                    // Joins the arrays in argument order, for example {1,2} and {3} become
                    // {1,2,3}.
                    byte[] concat(byte[]... arrays) {
                        int totalLength = 0;
                        for (int i = 0; i < arrays.length; i++) {
                            totalLength += arrays[i].length;
                        }

                        byte[] result = new byte[totalLength];
                        int currentIndex = 0;

                        for (int i = 0; i < arrays.length; i++) {
                            System.arraycopy(arrays[i], 0, result, currentIndex, arrays[i].length);
                            currentIndex += arrays[i].length;
                        }

                        return result;
                    }
                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.d(TAG, "onNotifyFailure: " + exception.getDescription());
                        getMessage(context, "onNotifyFailure" + exception.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] txValue) {
                        try {
                            Log.d(TAG, "onCharacteristicChanged1: " + txValue);
                            // count alternates between 0 and 1: the first packet is kept in
                            // receive_a, and the second is appended to it, so a reply is expected
                            // as exactly two notifications.
                            if(count == 0) {
                                receive_a = txValue;
                            }
                            if(count == 1) {
                                receive_b = txValue;
                                result = concat(receive_a, receive_b);

                                Log.d(TAG, "onCharacteristicChanged2: " + result);
                                // The packets carry ASCII hex text; it is turned back into bytes
                                // and then Base64, the form decrypt is given.
                                String hex = new String(result);

                                Log.d(TAG, "onCharacteristicChanged2.1: " + hex);
                                String env = android.util.Base64.encodeToString(parseHexStr2Byte(hex), android.util.Base64.DEFAULT);
                                if (env != null) {
                                    String textoImportar = encryptorDescryptor.decrypt(env);
                                    Log.d(TAG, "onCharacteristicChanged2.2: " + textoImportar);
                                    // Only the text before the first '#' is inspected.
                                    String mgs[] = textoImportar.split("#");


                                    if(mgs.length > 0) {
                                        // Any first segment containing "OK" counts as success;
                                        // disconnecting here and setting openCloseSuccess stops
                                        // the pending check from reporting a failure.
                                        if(mgs[0].contains("OK")) {
                                            Log.d("Tobias", "onCharacteristicChanged (true): " + mgs[0]);
                                            disconnect();
                                            openCloseSuccess = true;
                                            Log.d(BaseFragment.TAG_TEMPO, "onWriteSuccess - OK " + BaseFragment.getHora());
                                        } else {
                                            Log.d("Tobias", "onCharacteristicChanged (false): " + mgs[0]);
                                            Log.d(BaseFragment.TAG_TEMPO, "onWriteSuccess FAIL -  " + BaseFragment.getHora());
                                            openCloseSuccess = false;

                                        }
                                        Log.d(TAG, "onCharacteristicChanged3: " + mgs[0]);
                                    }
                                }
                            }
                            // The toggle runs after handling, so a packet taken at 0 moves to 1
                            // and the paired one resets to 0 for the next reply.
                            if (count == 0) {
                                count += 1;
                            } else {
                                count -= 1;
                            }
                        } catch (Exception e) {
                            Log.d("Tobias", "onCharacteristicChanged: " + e.getMessage());
                            // Any exception, such as bad hex from Integer.parseInt or a decrypt
                            // failure, resets the pairing so the next packet starts a new reply.
                            count = 0;
                        }
                    }
                });
    }

    /**
     * Turns each pair of hex characters into one byte, for example "4f1a" into {0x4f, 0x1a} with
     * 4*16+15=79 for the first. An odd final character is dropped by the integer division, and
     * empty input returns null.
     */
    private byte[] parseHexStr2Byte(String hexStr)
    {
        if(hexStr.length() < 1)
        {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++)
        {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte)(high * 16 + low);
        }
        return result;
    }

    private void getWrite(final Context context, String write) {
        // Sends the bytes of the hex text, not the raw cipher bytes, so the payload is twice the
        // ciphertext length and goes out in 20-byte packets.
        BleManager.getInstance().write(bleDevice, SERVICE_UUIDs[0].toString(), SERVICE_UUIDs[1].toString(), write.getBytes(),

                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d(TAG, "onWriteSuccess: " + justWrite);
                        getMessage(context, "onWriteSuccess");
                        // onWriteSuccess fires once per packet; the check starts only after the
                        // last one, when current equals total.
                        if(current == total) {
                            startTimerFailure();
                            Log.d(BaseFragment.TAG_TEMPO, "onWriteSuccess -  " + BaseFragment.getHora());
                        }

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d(TAG, "onWriteFailure: ");
                        // The check is started even on failure, so openCloseSuccess stays false
                        // and the caller hears through getWriteListener about five seconds later.
                        startTimerFailure();
                        getMessage(context, "onWriteFailure");
                        disconnect();

                    }
                });
    }

    private void startTimerFailure() {
        if(startTimer) {
            startTimer = false;
            // new Handler() binds to the calling thread's Looper, so that thread must have one.
            handler = new Handler();
            // Clearing this here means only an OK that arrives after this point can prevent the
            // failure report.
            openCloseSuccess = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!openCloseSuccess) {
                        iBluetooth.getWriteListener(false, retry);
                    }
                    // Re-armed only after the check has run, so a second call within the five
                    // seconds is ignored.
                    startTimer = true;
                }
            }, 5000);
        }
    }

    /**
     * Builds the text to encrypt as "@", the tag, the CRC8 checksum of the tag, then "#"; for
     * BLE_OPEN that is "@[ABRIR]," followed by the checksum value and "#".
     */
    private String getPlainText(String code) {
        String ABRIR   = "[ABRIR],";
        String FECHAR  = "[FECHAR],";
        String OK      = "[OK],";
        String plainText;
        CRC8 crc8 = new CRC8();
        crc8.reset();
        if (code.equals(BLE_OPEN)) {

            // The checksum covers the tag including brackets and comma; passing length() as a byte
            // count works because the tags are ASCII.
            crc8.update(ABRIR.getBytes(), 0, ABRIR.length());
            plainText = "@" + ABRIR + crc8.getValue() + "#";
        } else if (code.equals(BLE_CLOSE)) {
            crc8.update(FECHAR.getBytes(), 0, FECHAR.length());
            plainText = "@" + FECHAR + crc8.getValue() + "#";
        } else if (code.equals(BLE_OK)) {
            crc8.update(OK.getBytes(), 0, OK.length());
            plainText = "@" + OK + crc8.getValue() + "#";
        } else {
            // Unknown codes get no tag and no checksum.
            plainText = "@ERROR#";
        }
        return plainText;
    }

    /**
     * Stores the command, context and retry flag in fields read by the later asynchronous
     * callbacks, then starts the connect chain; the method returns before any reply arrives.
     */
    public void enviar(Context context, String code, boolean retry) {
        this.context = context;
        this.code = code;
        this.retry = retry;
        getConnection(context);
        Log.d(BaseFragment.TAG_TEMPO, code + "  -  " + BaseFragment.getHora());
    }

    private void setScanRule() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(SERVICE_UUIDs)     // Only scan the service of the specified UUID
                .setDeviceMac(BluetoothUtil.MAC)                  // Only connect the device with the specified mac address
                .setAutoConnect(true)              // Automatically reconnect to the device after connection interruption
                .setScanTimeOut(3000)              // Scan timeout time
                .build();

        // Initialization scan rules
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    @NonNull
    private StringBuilder getBytesToHex(byte[] cipherText) {
        final StringBuilder sbx = new StringBuilder();
        if(cipherText != null && cipherText.length > 0) {
            for (final byte b : cipherText) {
                sbx.append(String.format("%02x", b));
            }
        }

        return sbx;
    }

    public void getMessage(final Context context, String mensagem) {
    }

    private boolean validateMAC(String mac) {

        Pattern pattern = Pattern.compile(MAC_PATTERN);
        Matcher matcher = pattern.matcher(mac);

        return matcher.matches();
    }

    /**
     * Checks the default adapter directly, without BleManager; it is true only when an adapter
     * exists and is enabled.
     */
    public static Boolean isBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }
}

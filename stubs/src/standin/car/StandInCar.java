/*
 * Stand-in for the car's Bluetooth LE module, which the app reaches through FastBle (the
 * com.clj.fastble stand-in links the two). Cars are parked by MAC address with their AES key, as the
 * gateway hands them in JornadasBluetooth. A car reads the packets written to its write
 * characteristic as hex text, decrypts them with the app's own EncryptorDescryptor, checks the CRC8
 * of "@[ABRIR],<crc>#" or "@[FECHAR],<crc>#", unlocks or locks, and answers "@[OK],<crc>#" (or
 * "@[ERRO],<crc>#" for a wrong CRC or an unknown command), encrypted, as hex text in two
 * notifications. What it cannot decrypt with its key gets no answer.
 */
package standin.car;

import android.util.Base64;

import br.com.selnoro.alelocar.util.bluetooth.EncryptorDescryptor;
import br.com.selnoro.alelocar.util.bluetooth.crc.CRC8;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInCar {

    public static final String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String WRITE_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String NOTIFY_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    private static final String ABRIR = "[ABRIR],";
    private static final String FECHAR = "[FECHAR],";
    private static final String OK = "[OK],";
    private static final String ERRO = "[ERRO],";
    /** One AES block is 16 bytes, 32 hex characters. */
    private static final int HEX_BLOCO = 32;
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private static final Map<String, StandInCar> ESTACIONADOS = new HashMap<String, StandInCar>();

    private final String mac;
    private final String keyAES;
    private boolean locked = true;
    private final StringBuilder recebido = new StringBuilder();

    private StandInCar(String mac, String keyAES) {
        this.mac = mac;
        this.keyAES = keyAES;
    }

    /**
     * Puts a car, locked, in reach at the MAC address, replacing any car there.
     */
    public static StandInCar park(String mac, String keyAES) {
        StandInCar carro = new StandInCar(mac, keyAES);
        synchronized (ESTACIONADOS) {
            ESTACIONADOS.put(chave(mac), carro);
        }
        return carro;
    }

    /**
     * Puts the car at the MAC address out of reach.
     */
    public static void remove(String mac) {
        synchronized (ESTACIONADOS) {
            ESTACIONADOS.remove(chave(mac));
        }
    }

    public static void removeAll() {
        synchronized (ESTACIONADOS) {
            ESTACIONADOS.clear();
        }
    }

    /**
     * The car in reach at the MAC address (case and ':'/'-' separators ignored), or null.
     */
    public static StandInCar find(String mac) {
        synchronized (ESTACIONADOS) {
            return ESTACIONADOS.get(chave(mac));
        }
    }

    public String getMac() {
        return mac;
    }

    public String getKeyAES() {
        return keyAES;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    /**
     * For a lock or unlock that reaches the car by another way than Bluetooth (the gateway).
     */
    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * A new link starts with nothing received.
     */
    public synchronized void connected() {
        recebido.setLength(0);
    }

    public synchronized void disconnected() {
        recebido.setLength(0);
    }

    /**
     * Takes one packet written to the write characteristic. Returns the notifications to send back:
     * none while the message is incomplete or cannot be decrypted with this car's key.
     */
    public synchronized List<byte[]> receive(byte[] pacote) {
        recebido.append(new String(pacote, ASCII));
        String mensagem = decifrar(recebido.toString());
        if (mensagem == null) {
            return Collections.emptyList();
        }
        recebido.setLength(0);
        return responder(executar(mensagem));
    }

    /**
     * The plaintext "@...#" when the hex text is a whole ciphertext under this car's key, else null.
     */
    private String decifrar(String hex) {
        if (hex.length() == 0 || hex.length() % HEX_BLOCO != 0) {
            return null;
        }
        try {
            byte[] cifrado = new byte[hex.length() / 2];
            for (int i = 0; i < cifrado.length; i++) {
                cifrado[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            String texto = new EncryptorDescryptor(keyAES).decrypt(Base64.encodeToString(cifrado, Base64.DEFAULT));
            if (texto.startsWith("@") && texto.endsWith("#")) {
                return texto;
            }
        } catch (Exception e) {
            // Not a whole message under this key (yet).
        }
        return null;
    }

    /**
     * Runs "@<command><crc>#" and returns the reply command, OK or ERRO.
     */
    private String executar(String mensagem) {
        String corpo = mensagem.substring(1, mensagem.length() - 1);
        int virgula = corpo.lastIndexOf(',');
        if (virgula < 0) {
            return ERRO;
        }
        String comando = corpo.substring(0, virgula + 1);
        String crc = corpo.substring(virgula + 1);
        if (!crc.equals(crc(comando))) {
            return ERRO;
        }
        if (comando.equals(ABRIR)) {
            locked = false;
            return OK;
        } else if (comando.equals(FECHAR)) {
            locked = true;
            return OK;
        } else if (comando.equals(OK)) {
            return OK;
        }
        return ERRO;
    }

    /**
     * "@<reply><crc>#", encrypted, as lowercase hex text split into two notifications.
     */
    private List<byte[]> responder(String resposta) {
        byte[] cifrado = new EncryptorDescryptor(keyAES).encrypt("@" + resposta + crc(resposta) + "#");
        StringBuilder hex = new StringBuilder();
        for (byte b : cifrado) {
            hex.append(String.format("%02x", b));
        }
        int meio = hex.length() / 2;
        List<byte[]> notificacoes = new ArrayList<byte[]>();
        notificacoes.add(hex.substring(0, meio).getBytes(ASCII));
        notificacoes.add(hex.substring(meio).getBytes(ASCII));
        return notificacoes;
    }

    private static String crc(String comando) {
        CRC8 crc8 = new CRC8();
        crc8.reset();
        byte[] bytes = comando.getBytes(ASCII);
        crc8.update(bytes, 0, bytes.length);
        return String.valueOf(crc8.getValue());
    }

    private static String chave(String mac) {
        return mac.toUpperCase(Locale.US).replace('-', ':');
    }
}

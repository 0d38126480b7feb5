package br.com.selnoro.alelocar.util.bluetooth.crc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * CRC-8 with polynomial 0x07 (x^8 + x^2 + x + 1), initial value 0x00, no reflection and no final
 * XOR. For example, the ASCII bytes of "[ABRIR]," give 40.
 */
public class CRC8 implements CRC {

    private static final int POLINOMIO = 0x07;

    private int crc = 0;

    @Override
    public long getValue() {
        return crc & 0xFF;
    }

    @Override
    public void reset() {
        crc = 0;
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    @Override
    public void update(byte b) {
        crc ^= (b & 0xFF);
        for (int bit = 0; bit < 8; bit++) {
            if ((crc & 0x80) != 0) {
                crc = ((crc << 1) ^ POLINOMIO) & 0xFF;
            } else {
                crc = (crc << 1) & 0xFF;
            }
        }
    }

    /**
     * Writes the current value as one byte.
     */
    @Override
    public void writeCRC(OutputStream os) throws IOException {
        os.write((int) getValue());
    }

    /**
     * Reads one byte and compares it with the current value. The end of the stream counts as a
     * mismatch.
     */
    @Override
    public boolean readAndCheck(InputStream is) throws IOException {
        int lido = is.read();
        return lido != -1 && lido == getValue();
    }

    @Override
    public int compareTo(CRC outro) {
        return Long.compare(getValue(), outro.getValue());
    }
}

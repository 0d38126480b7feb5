package br.com.selnoro.alelocar.util.bluetooth;

import android.util.Base64;

import br.com.selnoro.alelocar.util.LogUtil;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the messages exchanged with the car: AES in ECB mode with PKCS5 padding. The key is
 * the UTF-8 bytes of JornadasBluetooth.keyAES, which must be 16, 24 or 32 characters long (for
 * AES-128, AES-192 or AES-256). No IV is used.
 */
public class EncryptorDescryptor {

    private static final String TAG = "EncryptorDescryptor";
    private static final String TRANSFORMACAO = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecretKeySpec chave;

    public EncryptorDescryptor(String keyAES) {
        this.chave = new SecretKeySpec(keyAES.getBytes(UTF8), "AES");
    }

    /**
     * Returns the ciphertext of the UTF-8 text, or null when the key is not a valid AES key.
     */
    public byte[] encrypt(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMACAO);
            cipher.init(Cipher.ENCRYPT_MODE, chave);
            return cipher.doFinal(plainText.getBytes(UTF8));
        } catch (GeneralSecurityException e) {
            LogUtil.e(TAG, " -> encrypt() -> " + e.getMessage());
            return null;
        }
    }

    /**
     * Takes the ciphertext as Base64 (line breaks allowed) and returns the UTF-8 text. Throws when
     * the key does not match or the data is not a whole ciphertext.
     */
    public String decrypt(String cipherTextBase64) throws GeneralSecurityException {
        byte[] cipherText = Base64.decode(cipherTextBase64, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMACAO);
        cipher.init(Cipher.DECRYPT_MODE, chave);
        return new String(cipher.doFinal(cipherText), UTF8);
    }
}

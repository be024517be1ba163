/*
 * Keeps one process-wide AES-128 session key that init makes. getKeyExchangeText exposes it in
 * Base64 until setKeyExchange decrypts the server's "OK", and crypt uses it to encrypt and decrypt
 * fields with AES-CBC. encrypt(byte[]) instead encrypts data with the server's RSA public key,
 * which is read from a raw resource and cached. The key, the flag and the cached public key are
 * changed only inside synchronized methods.
 */
package f.e.a.b.net.api;

import android.util.Base64;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Client crypto: an AES session key sent RSA-encrypted to the server, then AES field encryption with it. */
public class CryptoManager {
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile CryptoManager instance;

    private final SecureRandom random = new SecureRandom();
    private byte[] sessionKey;
    private boolean confirmed;
    private PublicKey serverKey;

    public static CryptoManager getInstance() {
        if (instance == null) {
            synchronized (CryptoManager.class) {
                if (instance == null) {
                    instance = new CryptoManager();
                }
            }
        }
        return instance;
    }

    /** Makes the session key once. */
    public synchronized void init() {
        if (sessionKey == null) {
            // 16 random bytes make an AES-128 key, kept for the life of the instance; confirmed is
            // reset only here.
            sessionKey = new byte[16];
            random.nextBytes(sessionKey);
            confirmed = false;
        }
    }

    /** Base64 of the session key while the server has not confirmed it, else null. */
    public synchronized String getKeyExchangeText() {
        // Null before init and after confirmation, so the key text is offered only between the
        // two.
        if (sessionKey == null || confirmed) {
            return null;
        }
        return Base64.encodeToString(sessionKey, Base64.NO_WRAP);
    }

    /** RSA-encrypts data with the server's public key (res/raw/hpay_public_key). */
    public String encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, serverKey());
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    /** The server answers the key exchange with the encrypted text "OK". */
    public synchronized void setKeyExchange(String answer) {
        try {
            // Anything other than exactly "OK" after decryption leaves confirmed false. That
            // includes bad Base64, bad padding and having no key yet.
            if (answer != null && "OK".equals(aes(answer, 0))) {
                confirmed = true;
            }
        } catch (Exception e) {
            // not confirmed: the next request sends the key again
        }
    }

    /** mode 1 encrypts, mode 0 decrypts; key is not used. */
    public String crypt(String value, int mode, String key) {
        if (value == null) {
            return null;
        }
        // Makes the session key if none exists yet, so aes always has a key.
        init();
        try {
            return aes(value, mode);
        } catch (Exception e) {
            // A value that fails to decrypt comes back unchanged, so plain text passes through; an
            // encryption failure is thrown instead.
            if (mode == 0) {
                return value;
            }
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /**
     * Both names only forward to crypt, so mode alone picks the direction: decrypt(v, 1, k)
     * encrypts.
     */
    public String encrypt(String value, int mode, String key) { return crypt(value, mode, key); }

    public String decrypt(String value, int mode, String key) { return crypt(value, mode, key); }

    /** AES/CBC/PKCS5Padding; the text is Base64 of IV||ciphertext. */
    private synchronized String aes(String value, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(sessionKey, "AES");
        if (mode == 1) {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The output is the 16-byte IV followed by the ciphertext. A 5-byte value pads to one
            // 16-byte block, giving 32 bytes in all, or 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        // The first 16 decoded bytes are the IV and the rest is ciphertext, matching the layout
        // written above.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private synchronized PublicKey serverKey() throws Exception {
        if (serverKey == null) {
            InputStream in = NoCardPayApplication.getInstance().getResources()
                    .openRawResource(R.raw.hpay_public_key);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the whole resource; read returns -1 at the end, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            // The text is trimmed, then Base64-decoded into the DER of an X.509 public key, which
            // is built once and cached.
            byte[] der = Base64.decode(text.toString("UTF-8").trim(), Base64.NO_WRAP);
            serverKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
        return serverKey;
    }
}

// Stand-in of the app's backend: the server side of the app's CryptoManager (RSA key exchange, AES fields).
package stubserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    /** The private key in resources/stubserver/private_key (Base64 PKCS#8). */
    static PrivateKey privateKey() throws Exception {
        try (InputStream in = Crypto.class.getResourceAsStream("private_key")) {
            byte[] der = Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
    }

    /** "testrsaid|<Base64 RSA ciphertext of the Base64 AES key>" → the AES key. */
    static byte[] keyFromExchange(PrivateKey privateKey, String header) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] text = rsa.doFinal(Base64.getDecoder().decode(header.substring(header.indexOf('|') + 1)));
        return Base64.getDecoder().decode(new String(text, StandardCharsets.UTF_8));
    }

    /** AES/CBC/PKCS5Padding, text = Base64 of IV||ciphertext: mode 1 encrypts, mode 0 decrypts. */
    static String aes(byte[] key, String value, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        if (mode == 1) {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        }
        byte[] in = Base64.getDecoder().decode(value);
        cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}

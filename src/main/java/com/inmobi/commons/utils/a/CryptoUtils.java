/*
 * Builds and opens the messages of the encrypted exchange from raw bytes. encryptMessage reads the
 * three frames back out of the blob and derives a wrapping key and IV from the pass phrase and
 * salt. It wraps the whole blob with them and encrypts the payload with the session key and iv;
 * decrypt later opens the reply with that same key and iv. All helpers are static, and the only
 * shared state is the SecureRandom, which can be used from several threads.
 */
package com.inmobi.commons.utils.a;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto helpers of the encrypted exchange (com.inmobi.ads.h.CryptoSession).
 *
 * The session blob is frame(key) + frame(salt) + frame(iv), each frame a 4-byte big-endian
 * length and its bytes. The outgoing message is frame(salt) + frame(wrapped blob) +
 * frame(payload encrypted with key and iv), where the blob is wrapped with AES/CBC under a key
 * and IV derived from the pass phrase and the salt (PBKDF2 with HMAC-SHA256). A server holding
 * the pass phrase opens the blob, then the payload, and encrypts its reply with key and iv.
 */
public final class CryptoUtils {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    /**
     * PBKDF2 rounds; the other side has to use the same count to derive the same wrapping key.
     */
    private static final int ITERATIONS = 10000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /** A new random AES-128 key. */
    public static byte[] newKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, RANDOM);
            return generator.generateKey().getEncoded();
        } catch (GeneralSecurityException e) {
            // Without an AES key generator, the key is 16 random bytes, the same length as a
            // 128-bit key.
            return randomBytes(16);
        }
    }

    /** n random bytes. */
    public static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** The bytes as one frame: their length, then the bytes. */
    public static byte[] frame(byte[] bytes) {
        // Example: the three bytes 7, 8, 9 give the seven bytes 0, 0, 0, 3, 7, 8, 9.
        return ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array();
    }

    /** first followed by second. */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /** The outgoing message for a session blob, the shared pass phrase and the payload. */
    public static byte[] encryptMessage(byte[] blob, String passPhrase, String payload) throws GeneralSecurityException {
        ByteBuffer frames = ByteBuffer.wrap(blob);
        byte[] key = nextFrame(frames);
        byte[] salt = nextFrame(frames);
        byte[] iv = nextFrame(frames);
        byte[] derived = deriveKey(passPhrase, salt);
        // The derived 32 bytes split at 16: the first half is the key and the second half the IV.
        // The whole blob, key frame included, is wrapped, not the key alone.
        byte[] wrapped = crypt(Cipher.ENCRYPT_MODE, blob, Arrays.copyOf(derived, 16), Arrays.copyOfRange(derived, 16, 32));
        // PKCS5 padding rounds up to the next 16 bytes and adds a full block when the input is
        // already aligned: a 5-byte payload gives 16 bytes, a 16-byte one gives 32.
        byte[] body = crypt(Cipher.ENCRYPT_MODE, payload.getBytes(StandardCharsets.UTF_8), key, iv);
        return concat(concat(frame(salt), frame(wrapped)), frame(body));
    }

    /** AES/CBC decryption of data with key and iv. */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        return crypt(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /** The next frame of a buffer positioned at a frame's length. */
    public static byte[] nextFrame(ByteBuffer frames) {
        // Reads the 4-byte length, then that many bytes, leaving the buffer at the next frame; a
        // blob cut short throws a BufferUnderflowException.
        byte[] bytes = new byte[frames.getInt()];
        frames.get(bytes);
        return bytes;
    }

    /** 32 bytes from the pass phrase and the salt: an AES-128 key, then an IV. */
    public static byte[] deriveKey(String passPhrase, byte[] salt) throws GeneralSecurityException {
        // 256 bits of output give the 32 bytes that encryptMessage splits.
        PBEKeySpec spec = new PBEKeySpec(passPhrase.toCharArray(), salt, ITERATIONS, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    public static byte[] crypt(int mode, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        // Builds a new Cipher per call, since Cipher objects hold state and are not meant to be
        // shared across threads.
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}

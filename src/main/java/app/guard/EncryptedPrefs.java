/*
 * Stores strings in a private SharedPreferences file, AES-CBC encrypted and Base64 encoded, with a
 * key taken from the SHA-256 of a password. When encryptKeys is set, key names are encrypted with
 * AES-ECB, which is deterministic, so one name always maps to the same stored key for lookup,
 * contains and removal. Values are written as Base64 IV, a colon, then Base64 ciphertext. Each
 * encrypt and decrypt takes the class lock, because the three Cipher objects are shared by every
 * call on an instance.
 */
package app.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class acts like {@link SharedPreferences} class except it is also
 * manages encryption/decryption of values that go to/from backing
 * {@link SharedPreferences} instance.
 * <p/>
 * In theory the stored preferences should only be readable with the given
 * password passed to this object. If decryption fails, a
 * {@link CryptoException} is thrown.
 * <p/>
 * It optionally encrypts keys so that you wouldn't be able to figure out
 * even the names the keys used for storing data.
 */
public class EncryptedPrefs {


    /**
     * Unchecked wrapper, so every crypto or encoding failure reaches callers as this one type and
     * they need not catch checked exceptions.
     */
    public static class CryptoException extends RuntimeException {
        public CryptoException(Throwable cause) {
            super(cause);
        }
    }

    private final SharedPreferences prefs;
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher ecbCipher;
    private final boolean encryptKeys;
    /**
     * Set once in initCiphers and reused each time a cipher is re-initialised for a single value.
     */
    private SecretKeySpec secretKey;

    protected EncryptedPrefs(Context context, String preferencesName,
                             String password, boolean encryptKeys) {
        // The ciphers are created and initialised before the preferences are opened, so a bad
        // algorithm or key fails construction with CryptoException.
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(password);
            prefs = context.getSharedPreferences(preferencesName,
                    Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    private String maybeEncryptKey(String key) {
        // ECB needs no IV, so the same name always encrypts to the same stored key; without that,
        // getString could never find a value put earlier.
        return encryptKeys ? this.encrypt(key, ecbCipher) : key;
    }

    protected IvParameterSpec createIv() {
        // For AES the block size is 16, so the first 16 bytes of the string become the IV; the
        // string must have at least that many bytes or arraycopy throws.
        byte[] iv = new byte[encryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0,
                iv, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected byte[] sha256(String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.reset();
        return sha256.digest(password.getBytes("UTF-8"));
    }

    protected String decrypt(String value) {
        // A value stored as "iv:ciphertext" carries its own IV; one stored without it was
        // encrypted with the fixed IV of createIv().
        int ivEnd = value.indexOf(':');
        // With no colon ivEnd is -1, so substring(0) takes the whole value. For "AAAA:BBBB", ivEnd
        // is 4 and the ciphertext starts at index 5.
        byte[] encrypted = Base64.decode(value.substring(ivEnd + 1), Base64.NO_WRAP);
        byte[] decrypted;
        synchronized (EncryptedPrefs.class) {
            try {
                // Init and doFinal run under the same lock, so no other thread can re-initialise
                // decryptCipher between them.
                decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivEnd < 0 ? createIv()
                        : new IvParameterSpec(Base64.decode(value.substring(0, ivEnd), Base64.NO_WRAP)));
            } catch (GeneralSecurityException e) {
                throw new CryptoException(e);
            }
            decrypted = doCipher(decryptCipher, encrypted);
        }
        try {
            // A wrong password usually fails earlier, with a padding error in doCipher, and then
            // surfaces as CryptoException.
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    protected SecretKeySpec createKey(String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // A 32-byte digest, giving an AES-256 key.
        final byte[] sha256 = sha256(password);

        return new SecretKeySpec(sha256, "AES/CBC/PKCS5Padding");
    }

    public String getString(String key) {
        if (prefs.contains(maybeEncryptKey(key))) {
            // maybeEncryptKey is deterministic, so both calls yield the same stored key; absent
            // keys return null, not an empty string.
            return decrypt(prefs.getString(maybeEncryptKey(key), ""));

        }
        return null;
    }

    protected void initCiphers(String password)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException {
        // The fixed IV here is replaced when each value is encrypted; ecbCipher is set up only
        // here and never re-initialised.
        IvParameterSpec iv = createIv();
        secretKey = createKey(password);
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        ecbCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    private void putEncryptedString(String key, String value) {
        String encrypted;
        // Each value is encrypted with a new random IV, stored in front of it.
        synchronized (EncryptedPrefs.class) {
            try {
                // Initialising without an IV lets the provider pick a random one, which getIV
                // reads inside the lock so it matches the ciphertext.
                encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            } catch (InvalidKeyException e) {
                throw new CryptoException(e);
            }
            encrypted = Base64.encodeToString(encryptCipher.getIV(), Base64.NO_WRAP) + ":" + encrypt(value, encryptCipher);
        }
        // commit writes to disk synchronously before returning.
        prefs.edit().putString(key, encrypted).commit();
    }

    public void putString(String key, String value) {
        if (value == null) {
            // A null value deletes the entry, so getString and contains then report it absent.
            prefs.edit().remove(maybeEncryptKey(key)).commit();
        } else {
            putEncryptedString(maybeEncryptKey(key), value);
        }
    }

    public boolean contains(String key) {
        // Looks up the transformed key, so it agrees with putString and getString.
        return prefs.contains(maybeEncryptKey(key));
    }

    protected String encrypt(String value, Cipher cipher) {
        byte[] encrypted;
        try {
            encrypted = doCipher(cipher, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }

        // NO_WRAP keeps the stored text free of line breaks, so the colon split in decrypt stays
        // valid.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    // The store is read from request threads too, and a Cipher is not safe for concurrent use.
    private static synchronized byte[] doCipher(Cipher cipher, byte[] bytes) {
        try {
            // doFinal resets the cipher to its last initialised state, which is why ecbCipher can
            // be reused without re-initialising it.
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }
}

/*
 * Stores strings in a private SharedPreferences file, encrypted with AES under a key that is the
 * SHA-256 digest of the given secret. The constructor builds and initialises three ciphers once
 * and reuses them. Values go through CBC with a fixed IV and are then Base64-encoded, while key
 * names, when encryptKeys is set, go through ECB. putString and getString both pass the caller's
 * key through encryptKey, so a lookup finds only entries written with the same secret and
 * encryptKeys setting. Cryptographic failures surface as the unchecked CryptoException.
 */
package com.selnenia.cyberia.storage;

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

public class EncryptedPrefs {
    private final SharedPreferences prefs;
    private final boolean encryptKeys;
    /**
     * A Cipher keeps its state between calls, and doFinal returns it to its initialised state, so
     * one instance serves every value.
     */
    private final Cipher cbcEncryptCipher;
    private final Cipher cbcDecryptCipher;
    private final Cipher ecbCipher;

    public EncryptedPrefs(Context context, String prefFileName, String secretKey, boolean encryptKeys) {
        try {
            this.cbcEncryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.cbcDecryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            this.initCiphers(secretKey);
            this.prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            // Checked errors from cipher setup, such as an unknown algorithm, are rethrown
            // unchecked, so construction either yields initialised ciphers or fails.
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    private void putEncrypted(String key, String value) {
        // key is already the stored name produced by encryptKey, so it is written as given.
        String encryptedValue = this.encryptValue(value, this.cbcEncryptCipher);
        // commit writes to disk before returning, unlike apply.
        this.prefs.edit().putString(key, encryptedValue).commit();
    }

    // Keys go through ECB so that the same key always maps to the same stored name.
    private String encryptKey(String key) {
        return this.encryptKeys ? this.encryptValue(key, this.ecbCipher) : key;
    }

    // Fixed IV made of the first block-size bytes of a constant string.
    protected IvParameterSpec createIv() {
        // AES blocks are 16 bytes, so a 16-byte IV is filled.
        byte[] iv = new byte[cbcEncryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, cbcEncryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected SecretKeySpec createKey(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // SHA-256 gives 32 bytes for a secret of any length, so the cipher runs as AES-256, and
        // the same secret always yields the same key.
        byte[] keyBytes = this.hashKey(secretKey);
        return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
    }

    public String getString(String key) {
        // The key is encrypted the same way as on write, and ECB gives the same output for the
        // same input, so the lookup finds it; a missing entry returns null, not an empty string.
        if(prefs.contains(encryptKey(key)))
            return this.decryptValue(this.prefs.getString(encryptKey(key), ""));
        return null;
    }

    protected String encryptValue(String value, Cipher cipher) {
        byte[] bytes;
        try {
            bytes = runCipher(cipher, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }

        // NO_WRAP keeps the result on one line; for example the 3-byte value "abc" pads to one
        // 16-byte block, which encodes to 24 Base64 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    protected String decryptValue(String value) {
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        // A value written under another secret, or a damaged value, will usually fail the padding
        // check here and raise CryptoException.
        bytes = runCipher(cbcDecryptCipher, bytes);

        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    protected void initCiphers(String secretKey) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        IvParameterSpec ivSpec = this.createIv();
        SecretKeySpec secretKeySpec = this.createKey(secretKey);
        // The ECB cipher only encrypts, because key names are never decrypted.
        this.cbcEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        this.cbcDecryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
        this.ecbCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    protected byte[] hashKey(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(secretKey.getBytes("UTF-8"));
    }

    private static byte[] runCipher(Cipher cipher, byte[] bytes) {
        try {
            // doFinal both finishes the operation and resets the cipher, so each value is handled
            // on its own; failures such as bad padding are wrapped in CryptoException.
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public void putString(String key, String value) {
        // A null value deletes the stored entry instead of saving anything, which callers use to
        // clear a key.
        if (value == null) {
            this.prefs.edit().remove(this.encryptKey(key)).commit();
        } else {
            this.putEncrypted(this.encryptKey(key), value);
        }
    }

    public static class CryptoException extends RuntimeException {
        public CryptoException(Throwable throwable) {
            super(throwable);
        }
    }
}

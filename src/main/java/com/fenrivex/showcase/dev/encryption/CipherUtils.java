/*
 * Encrypts and decrypts strings with a Cipher that the caller supplies, and wraps or unwraps one
 * Key with another, always passing data in and out as Base64 text. In IV mode, encrypt puts the
 * Base64 of the IV that the cipher generated in front of the ciphertext, followed by "]"; decrypt
 * splits that prefix off and rebuilds an IvParameterSpec from it, so both sides must use the same
 * flag. encrypt and decrypt catch crypto exceptions and return whatever they built so far, while
 * wrapKey and unWrapKey throw them to the caller.
 */
package com.fenrivex.showcase.dev.encryption;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

import timber.log.Timber;

public class CipherUtils {
    public static final String TRANSFORMATION_AES_DATA = "AES/CBC/PKCS7Padding";
    public static final String TRANSFORMATION_AES_FILE = "AES/CTR/NoPadding";
    public static final String TRANSFORMATION_RSA = "RSA/ECB/PKCS1Padding";

    public static final int IV_SIZE = 16;
    /**
     * Splitting on this works because Base64 output never contains "]", so a well-formed
     * IV-prefixed string yields exactly two pieces.
     */
    public static final String IV_SEPARATOR = "]";

    public String encrypt(Cipher cipher, String data, Key key, Boolean withIv) {
        String encryptedData = "";

        try {
            // Encrypt mode with no parameters lets the provider choose a fresh IV for CBC or CTR,
            // which getIV reads back below.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            if (withIv) {
                String iv = Base64.encodeToString(cipher.getIV(), Base64.DEFAULT);
                encryptedData += iv + IV_SEPARATOR;
            }

            // getBytes uses the platform default charset, and decrypt builds its String with the
            // same default, so a round trip on one device gives back the input.
            byte[] encryptedDataBytes = cipher.doFinal(data.getBytes());
            encryptedData += Base64.encodeToString(encryptedDataBytes, Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            // On failure the result is "" or, in IV mode, only the IV prefix already appended.
            Timber.e(e);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return encryptedData;
    }

    public String decrypt(Cipher cipher, String data, Key key, Boolean withIv) {
        String decryptedData = "";

        try {
            if (withIv) {
                String[] components = data.split(IV_SEPARATOR);
                if (components.length != 2) {
                    // This exception is not in the catch list below, so it reaches the caller
                    // instead of producing "".
                    throw new IllegalArgumentException("Passed data is incorrect. There was no IV specified with it.");
                }

                String ivData = components[0];
                data = components[1];

                IvParameterSpec iv = new IvParameterSpec(Base64.decode(ivData, Base64.DEFAULT));
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key);
            }

            byte[] decryptedDataBytes = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            decryptedData = new String(decryptedDataBytes);
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            Timber.e(e);
        }

        return decryptedData;
    }

    public static String wrapKey(Cipher cipher, Key dataToWrap, Key wrapKey) throws InvalidKeyException, IllegalBlockSizeException {
        // Wrap mode with the RSA public key lets only the matching private key unwrap the result.
        cipher.init(Cipher.WRAP_MODE, wrapKey);

        byte[] wrappedKey = cipher.wrap(dataToWrap);
        return Base64.encodeToString(wrappedKey, Base64.DEFAULT);
    }

    public static Key unWrapKey(Cipher cipher, String wrappedKeyString, String wrappedKeyAlgorithm, int wrappedKeyType, Key unwrapKey) throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] wrappedKey = Base64.decode(wrappedKeyString, Base64.DEFAULT);

        cipher.init(Cipher.UNWRAP_MODE, unwrapKey);
        // The returned Key is built for the given algorithm and key type, and the caller casts it
        // to the concrete key class.
        return cipher.unwrap(wrappedKey, wrappedKeyAlgorithm, wrappedKeyType);
    }
}

/*
 * Keeps one 256-bit AES key across app restarts by storing it as Base64 in the private "security"
 * SharedPreferences, wrapped with an RSA public key held in the AndroidKeyStore. getAesKey is the
 * entry point. When no wrapped key is stored, it generates a new AES key and RSA pair, then wraps
 * and saves the AES key. Otherwise it loads the RSA pair and unwraps the stored key. If the
 * wrapped key exists but the RSA entry is missing or unusable, it resets both stores and calls
 * itself again to start over. isAesKeyValid and getAesKeyData call getAesKey and turn a thrown
 * exception into false or "".
 */
package com.fenrivex.showcase.dev.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

import timber.log.Timber;

public class KeyStoreWrapper {

    private final Context context;
    private final KeyStore keyStore;
    private final SharedPreferences defaultKeyStorePreferences;

    /**
     * AES_KEY_ALIAS is a key in the preferences file, not a keystore entry; only RSA_KEY_ALIAS
     * names an entry in the AndroidKeyStore.
     */
    private static final String AES_KEY_ALIAS = "key";
    private static final String RSA_KEY_ALIAS = "wrapping-key";

    public KeyStoreWrapper(Context context) {
        this.context = context;

        // This is null if the keystore fails to load, which is why removeAndroidKeyStoreKey checks
        // it.
        keyStore = createAndroidKeyStore();

        // the wrapped AES key is stored here
        defaultKeyStorePreferences = context.getSharedPreferences("security", Context.MODE_PRIVATE);
    }

    public void reset() {
        // Clearing the wrapped key and deleting the RSA entry together keeps them matched, so the
        // next getAesKey takes the generate branch; data encrypted under the old AES key can no
        // longer be decrypted.
        defaultKeyStorePreferences.edit().clear().apply();
        removeAndroidKeyStoreKey(RSA_KEY_ALIAS);
    }

    public Boolean isAesKeyValid() {
        try {
            // On first use this call also generates and stores the keys as a side effect.
            getAesKey();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public String getAesKeyData() {
        try {
            return Base64.encodeToString(getAesKey().getEncoded(), Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    public SecretKey getAesKey() {
        SecretKey aesKey = null;

        try {
            String encryptedKey = defaultKeyStorePreferences.getString(AES_KEY_ALIAS, null);

            // A null value and an empty string both count as no stored key.
            if (encryptedKey == null || encryptedKey.isEmpty()) { // if there is no encrypted aes key stored in default keystore
                Timber.d("Generating new AES and RSA keys.");

                aesKey = generateAesKey();
                // The pair is created inside the AndroidKeyStore under RSA_KEY_ALIAS, so the else
                // branch can load it later.
                KeyPair rsaKeyPair = createAndroidKeyStoreRsaKey(RSA_KEY_ALIAS);

                Cipher wrappingCipher = Cipher.getInstance(CipherUtils.TRANSFORMATION_RSA);
                encryptedKey = CipherUtils.wrapKey(wrappingCipher, aesKey, rsaKeyPair.getPublic());

                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                defaultKeyStorePreferences.edit().putString(AES_KEY_ALIAS, encryptedKey).apply();
            } else { // if this is the case - then RSA key pair was created, we just need to unwrap AES one
                KeyPair rsaKeyPair = getAndroidKeyStoreRsaKeyPair(RSA_KEY_ALIAS);
                if (rsaKeyPair == null) {
                    Timber.d("Getting existed AES key, RSA Key data is not found.");
                    // Throwing KeyException sends control to the reset-and-regenerate handler
                    // below.
                    throw new KeyException();
                }

                Timber.d("Getting existed AES key.");

                Cipher unwrappingCipher = Cipher.getInstance(CipherUtils.TRANSFORMATION_RSA);
                // The unwrap uses the keystore's private key, so the stored string cannot be
                // unwrapped without this device's keystore entry.
                aesKey = (SecretKey) (CipherUtils.unWrapKey(unwrappingCipher, encryptedKey, "AES", Cipher.SECRET_KEY, rsaKeyPair.getPrivate()));
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | UnrecoverableKeyException | KeyStoreException e) {
            Timber.e(e);
            return null;
        } catch (KeyException e) {
            Timber.w(e);
            reset();
            return getAesKey();
        }

        return aesKey;
    }

    private KeyPair getAndroidKeyStoreRsaKeyPair(String alias) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        KeyPair result = null;

        // AndroidKeyStore entries take no password, hence null.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
        Certificate cert = keyStore.getCertificate(alias);
        PublicKey publicKey = null;

        if (cert != null) {
            publicKey = cert.getPublicKey();
        }

        // A pair is returned only when both halves exist; otherwise null, which getAesKey treats
        // as a missing key.
        if (privateKey != null && publicKey != null) {
            result = new KeyPair(publicKey, privateKey);
        }
        return result;
    }

    private void removeAndroidKeyStoreKey(String alias) {
        try {
            if (keyStore != null) {
                keyStore.deleteEntry(alias);
            }
        } catch (KeyStoreException e) {
            Timber.e(e);
        }
    }

    private KeyPair createAndroidKeyStoreRsaKey(String alias) {
        KeyPair keyPair = null;
        try {
            // The "AndroidKeyStore" provider stores the generated pair under the alias set in the
            // spec, instead of only returning it.
            KeyPairGenerator generator = KeyPairGenerator
                    .getInstance("RSA", "AndroidKeyStore");

            // hasMarshmallow returns true, so the KeyGenParameterSpec branch is the one taken.
            if (hasMarshmallow()) {
                initGeneratorWithKeyGenParameterSpec(generator, alias);
            } else {
                initGeneratorWithKeyPairGeneratorSpec(generator, alias);
            }

            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            Timber.e(e);
        }

        return keyPair;
    }

    private SecretKey generateAesKey() {
        SecretKey aesKey = null;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            aesKey = keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e);
        }

        return aesKey;
    }

    private KeyStore createAndroidKeyStore() {
        KeyStore result = null;
        try {
            // Get the AndroidKeyStore key store
            result = KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore must be loaded before use; AndroidKeyStore takes a null parameter.
            result.load(null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException |
                 IOException e) {
            Timber.e(e);
        }
        return result;
    }

    // Legacy key pair spec with a self-signed certificate valid for 20 years
    private void initGeneratorWithKeyPairGeneratorSpec(KeyPairGenerator generator, String alias) throws InvalidAlgorithmParameterException {
        if (generator == null) {
            Timber.e("Unable to init KeyPairGenerator in initGeneratorWithKeyPairGeneratorSpec().");
            return;
        }

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The certificate validity runs from now until 20 years later.
        end.add(Calendar.YEAR, 20);

        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSerialNumber(BigInteger.ONE)
                .setSubject(new X500Principal("CN=${alias} CA Certificate"))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        generator.initialize(spec);
    }

    // RSA key pair for encryption and decryption with PKCS1 padding
    private void initGeneratorWithKeyGenParameterSpec(KeyPairGenerator generator, String alias) throws InvalidAlgorithmParameterException {
        if (generator == null) {
            Timber.e("Unable to init KeyPairGenerator in initGeneratorWithKeyGenParameterSpec().");
            return;
        }

        // The purposes, ECB block mode and PKCS1 padding match TRANSFORMATION_RSA; the keystore
        // only allows cipher operations that the key was authorised for.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build();

        generator.initialize(spec);
    }

    private Boolean hasMarshmallow() {
        return true;
    }
}

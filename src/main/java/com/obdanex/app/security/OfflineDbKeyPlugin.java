/*
 * Gives the web layer a random database passphrase that is kept on the device only in encrypted
 * form. getOrCreatePassphrase reads a ciphertext and IV pair from SharedPreferences and decrypts
 * it. If no pair is stored, it creates a random passphrase, encrypts it and saves the new pair.
 * Both directions use AES/GCM with one AES key held in the Android keystore under KEY_ALIAS, which
 * getOrCreateSecretKey loads or generates on first use. getOrCreateDatabaseKey wraps this and
 * reports the key or the error message through a resolved call.
 */
package com.obdanex.app.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import securitysupport.EncryptedPassphrase;
import securitysupport.OfflineDbKeyCompanion;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

@CapacitorPlugin(name = "OfflineDbKey")
public final class OfflineDbKeyPlugin extends Plugin {

    public static final OfflineDbKeyCompanion Companion = new OfflineDbKeyCompanion();
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final int GCM_TAG_LENGTH_BITS = 128;
    private static final String KEY_ALIAS = "attendwise_offline_db_key";
    private static final String PREFS_NAME = "attendwise_offline_key_store";
    private static final String PREF_ENCRYPTED_KEY = "encrypted_database_key";
    private static final String PREF_IV = "database_key_iv";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * The call is resolved on both paths; on failure ok is false, no key field is set, and message
     * is the exception's message or a fixed fallback when that is null.
     */
    @PluginMethod
    public final void getOrCreateDatabaseKey(PluginCall call) {
        try {
            String key = this.getOrCreatePassphrase();
            JSObject result = new JSObject();
            result.put("ok", true);
            result.put("key", key);
            result.put("provider", "android_keystore_wrapped_passphrase");
            result.put("backupExcluded", true);
            call.resolve(result);
        } catch (Exception e) {
            JSObject result = new JSObject();
            result.put("ok", false);
            result.put("provider", "android_keystore_wrapped_passphrase");
            String message = e.getMessage();
            if (message == null) {
                message = "Offline DB key unavailable";
            }

            result.put("message", message);
            call.resolve(result);
        }

    }

    private final String getOrCreatePassphrase() throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SharedPreferences prefs = this.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String encryptedPassphrase = prefs.getString(PREF_ENCRYPTED_KEY, null);
        String iv = prefs.getString(PREF_IV, null);
        // Reuse the stored wrapped passphrase only when both parts are present
        if (encryptedPassphrase != null && !StringsKt.isBlank(encryptedPassphrase) && iv != null && !StringsKt.isBlank(iv)) {
            // A decryption failure is not caught here: the exception reaches
            // getOrCreateDatabaseKey and the stored pair is left unchanged, so no new passphrase
            // replaces it.
            return this.decryptPassphrase(encryptedPassphrase, iv);
        } else {
            // The passphrase is encrypted before anything is written, so a failure in
            // encryptPassphrase stores nothing; apply() then saves both parts in one edit.
            String passphrase = this.createRandomPassphrase();
            EncryptedPassphrase encrypted = this.encryptPassphrase(passphrase);
            prefs.edit().putString(PREF_ENCRYPTED_KEY, encrypted.ciphertext).putString(PREF_IV, encrypted.iv).apply();
            return passphrase;
        }
    }

    /**
     * Draws 32 bytes (256 bits) from SecureRandom and returns them as Base64 text; this text, not
     * the raw bytes, is what gets encrypted and returned as the key.
     */
    private final String createRandomPassphrase() {
        byte[] bytes = new byte[32];
        (new SecureRandom()).nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private final EncryptedPassphrase encryptPassphrase(String passphrase) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is supplied: the key requires randomized encryption, so the cipher chooses a fresh
        // IV, which is read back with getIV() and must be stored with the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, this.getOrCreateSecretKey());
        byte[] ciphertext = cipher.doFinal(passphrase.getBytes(Charsets.UTF_8));
        String encodedCiphertext = Base64.encodeToString(ciphertext, Base64.NO_WRAP);
        String encodedIv = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
        return new EncryptedPassphrase(encodedCiphertext, encodedIv);
    }

    private final String decryptPassphrase(String encryptedPassphrase, String iv) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The stored IV must be the one produced at encryption; with a different IV, ciphertext or
        // key the GCM tag check fails and doFinal throws.
        GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_LENGTH_BITS, Base64.decode(iv, Base64.NO_WRAP));
        cipher.init(Cipher.DECRYPT_MODE, this.getOrCreateSecretKey(), spec);
        byte[] plaintext = cipher.doFinal(Base64.decode(encryptedPassphrase, Base64.NO_WRAP));
        return new String(plaintext, Charsets.UTF_8);
    }

    private final SecretKey getOrCreateSecretKey() throws IOException,
            InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // The AndroidKeyStore instance must be loaded before getKey can be called on it.
        keyStore.load(null);
        Key existing = keyStore.getKey(KEY_ALIAS, null);
        // A missing alias yields null, which fails the instanceof test and leads to generating a
        // new key under the same alias; a key created here cannot decrypt a pair stored under an
        // earlier key.
        if (existing instanceof SecretKey) {
            return (SecretKey)existing;
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES", ANDROID_KEYSTORE);
            // Restricts the key to GCM without padding, and randomized encryption makes the
            // cipher, not the caller, choose each IV.
            KeyGenParameterSpec.Builder builder = (new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT))
                    .setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding")
                    .setRandomizedEncryptionRequired(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.setUnlockedDeviceRequired(true);
            }

            generator.init(builder.build());
            return generator.generateKey();
        }
    }


}

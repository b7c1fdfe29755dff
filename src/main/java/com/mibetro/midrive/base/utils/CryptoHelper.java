/*
 * Encrypts and decrypts bytes with AES-GCM under named AES keys, through one process-wide
 * instance. The constructor chooses the key store once: the Android keystore if it loads,
 * otherwise a PKCS12 file in the no-backup directory, read if present or started empty. createKey
 * must have run for an alias before encrypt or decrypt use it; both look the key up and fail when
 * it is absent, and hasKey lets callers check first. encrypt puts the nonce in front of its
 * output, and decrypt reads the first 12 bytes back as the nonce.
 */
package com.mibetro.midrive.base.utils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM encryption under named keys. The keys live in the Android keystore; where the phone has
 * none, in a key store file of the app's own (not backed up).
 */
public final class CryptoHelper {
    private static final String TAG = "CryptoHelper";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Length of the nonce at the head of the encrypted bytes, as read back by decrypt.
     */
    private static final int IV_LENGTH = 12;
    /**
     * Length of the GCM authentication tag in bits (16 bytes). doFinal appends it to the
     * ciphertext.
     */
    private static final int TAG_BITS = 128;

    private static CryptoHelper instance;

    private final KeyStore keyStore;
    /** The key store file when the Android keystore is missing, else null. */
    private final File storeFile;
    private final char[] storePassword;

    private CryptoHelper(Context context) {
        KeyStore androidStore = null;
        // Any failure to get or load the Android keystore falls back to the file store instead of
        // failing construction.
        try {
            androidStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            androidStore.load(null);
        } catch (Exception e) {
            Logger.warn(TAG, "no Android keystore, keys are kept in the app's key store file");
            androidStore = null;
        }
        if (androidStore != null) {
            keyStore = androidStore;
            // storeFile stays null on this path. createKey uses that null to choose keystore-side
            // key generation.
            storeFile = null;
            storePassword = null;
            return;
        }
        storeFile = new File(context.getNoBackupFilesDir(), "keys.p12");
        // The same password opens the file and each entry in it; createKey and key pass it as
        // well.
        storePassword = context.getPackageName().toCharArray();
        try {
            keyStore = KeyStore.getInstance("PKCS12");
            // On first use there is no file, so the store starts empty. It is written to disk only
            // when createKey adds a key.
            if (storeFile.exists()) {
                try (InputStream in = new FileInputStream(storeFile)) {
                    keyStore.load(in, storePassword);
                }
            } else {
                keyStore.load(null, storePassword);
            }
        } catch (Exception e) {
            // If the file store cannot be opened or read, construction fails. getInstance then
            // leaves instance null, so a later call tries again.
            throw new IllegalStateException("key store unusable", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance. It keeps the application
     * context rather than the caller's.
     */
    public static synchronized CryptoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CryptoHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean hasKey(String alias) {
        // A keystore error is logged and reported as no key.
        try {
            return keyStore.containsAlias(alias);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    public synchronized void createKey(String alias) {
        try {
            // In the Android keystore the generator itself stores the key under alias. It is
            // limited to GCM with no padding, matching TRANSFORMATION.
            if (storeFile == null) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                generator.generateKey();
                return;
            }
            // File path: a 256-bit key is made in memory and set under alias, replacing any key
            // already there, so data encrypted under the old key no longer decrypts. The whole
            // store is then rewritten to the file so the key survives restarts.
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(generator.generateKey()), new KeyStore.PasswordProtection(storePassword));
            try (OutputStream out = new FileOutputStream(storeFile)) {
                keyStore.store(out, storePassword);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot create key " + alias, e);
        }
    }

    private SecretKey key(String alias) throws GeneralSecurityException {
        // getKey returns null for an unknown alias. That is turned into a KeyStoreException so
        // callers get an error rather than a null key.
        SecretKey key = (SecretKey) keyStore.getKey(alias, storePassword);
        if (key == null) {
            throw new KeyStoreException("no key " + alias);
        }
        return key;
    }

    /**
     * The nonce followed by the ciphertext.
     */
    public byte[] encrypt(byte[] data, String alias) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No parameters are given, so the provider makes a fresh random nonce on each call,
            // read back with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, key(alias));
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(data);
            // Layout is nonce, then ciphertext with the tag. For example, 5 bytes of data give 12
            // + 5 + 16 = 33 bytes.
            return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot encrypt with " + alias, e);
        }
    }

    /**
     * Unlike encrypt, this throws the checked exception. AEADBadTagException means the bytes were
     * altered or were encrypted under another key.
     */
    public byte[] decrypt(byte[] data, String alias) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        // The bytes after the nonce are the ciphertext with the tag at its end. doFinal checks the
        // tag before it returns the plaintext.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}

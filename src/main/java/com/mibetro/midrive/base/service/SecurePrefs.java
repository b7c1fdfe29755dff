/*
 * Keeps string values encrypted in one private SharedPreferences file, using CryptoHelper with a
 * single fixed key alias that the constructor creates when it is missing. getInstance builds the
 * process-wide instance lazily. getUuid returns an app id that is generated once, stored encrypted
 * under "app_uuid" and cached in memory. getSecureValue and putSecureValue read, write or delete
 * any other named value, with the ciphertext turned into a string by ByteUtil.
 */
package com.mibetro.midrive.base.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mibetro.midrive.base.utils.CryptoHelper;
import com.xiaomi.common.util.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Description: 加密存储敏感数据的SharedPreferences封装
 */
@Deprecated
public class SecurePrefs {
    public static String PREFS_NAME = "mibetro_secure_data";
    public final static String ENCRYPTION_KEY = "mibetro";
    private volatile String cachedUuid;
    private volatile String cachedToken;

    private Context context;
    private CryptoHelper cryptoHelper;
    private static volatile SecurePrefs instance;

    private String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private SecurePrefs(Context context) {
        this.context = context.getApplicationContext();
        cryptoHelper = CryptoHelper.getInstance(context);
        // The key alias must exist before any encrypt or decrypt call below, so it is created here
        // when absent.
        if (!cryptoHelper.hasKey(ENCRYPTION_KEY)) {
            cryptoHelper.createKey(ENCRYPTION_KEY);
        }
    }

    /**
     * Wipes the whole file, including the stored app id, but leaves cachedUuid in an existing
     * instance untouched, so getUuid keeps returning the old id for the life of that instance.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    /**
     * Double-checked locking on the volatile field: only the first call's context is used, and
     * later contexts are ignored.
     */
    public static SecurePrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SecurePrefs.class) {
                if (instance == null) {
                    instance = new SecurePrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取app的唯一id
     *
     * @return uuid
     */
    @Deprecated
    public String getUuid() {
        // Unlocked fast path. The locked block re-checks, so two threads racing here still settle
        // on one id.
        if (!TextUtils.isEmpty(cachedUuid)) return cachedUuid;

        synchronized (this) {
            if (TextUtils.isEmpty(cachedUuid)) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                try {
                    // If reading or decrypting throws, the exception is only printed and
                    // cachedUuid stays empty, which leads to a fresh id below.
                    cachedUuid = new String(cryptoHelper.decrypt(ByteUtil.stringToBytes(prefs.getString("app_uuid", null)), ENCRYPTION_KEY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(cachedUuid)) return cachedUuid;

                // A random type-4 UUID is cached before the asynchronous apply, so this process
                // sees it at once even if the disk write lags.
                cachedUuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("app_uuid", ByteUtil.byteToString(cryptoHelper.encrypt(cachedUuid.getBytes(StandardCharsets.UTF_8), ENCRYPTION_KEY)));
                editor.apply();
                return cachedUuid;
            } else return cachedUuid;
        }
    }


    /**
     * 获取存储的敏感数据值
     *
     * @param name key
     * @return 解密后的值，没有时返回null
     */
    @Deprecated
    public String getSecureValue(String name) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // A missing key and an empty stored string both give null, as does a value that fails to
        // decrypt.
        String encryptString = prefs.getString(name, "");
        if (TextUtils.isEmpty(encryptString)) return null;
        try {
            return new String(cryptoHelper.decrypt(ByteUtil.stringToBytes(encryptString), ENCRYPTION_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 加密存储敏感数据值，值为空时删除
     *
     * @param name  key
     * @param value 数据
     */
    @Deprecated
    public void putSecureValue(String name, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A null or empty value deletes the entry instead of storing encrypted empty text, so
        // getSecureValue returns null for it afterwards.
        if (TextUtils.isEmpty(value)) {
            editor.remove(name);
        } else {
            String ciphertext = ByteUtil.byteToString(cryptoHelper.encrypt(value.getBytes(StandardCharsets.UTF_8), ENCRYPTION_KEY));
            editor.putString(name, ciphertext);
        }
        editor.apply();
    }
}

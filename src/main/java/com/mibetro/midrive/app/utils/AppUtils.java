package com.mibetro.midrive.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.net.Uri;
import android.util.Pair;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mibetro.midrive.app.BuildConfig;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.device.PluginSelecterActivity;
import com.mibetro.midrive.app.model.AppConfigs;
import com.mibetro.midrive.app.model.DBLocalMediaItem;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.service.MediaDatabase;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.SpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

/**
 * Small app-wide helpers: build region, feature switches, media saving, account input checks.
 */
public final class AppUtils {
    /** Account types the backend knows. */
    public static final int ACCOUNT_TYPE_EMAIL = 1;
    public static final int ACCOUNT_TYPE_PHONE = 2;
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");

    private AppUtils() {
    }

    /**
     * Builds for outside mainland China carry a region suffix on the base application id.
     */
    public static boolean isOverseas() {
        return !BuildConfig.APPLICATION_ID.equals("com.mibetro.midrive.app");
    }

    public static boolean isChinaBuild() {
        return !isOverseas();
    }

    public static boolean isLoggedIn() {
        return AccountService.getInstance().isLoggedIn();
    }

    /**
     * A time (ms) in the pattern, in the phone's time zone.
     */
    public static String formatTime(Context context, Long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    public static String formatDate(Context context, Long timeMs, String pattern) {
        return formatTime(context, timeMs, pattern);
    }

    /**
     * The device plugin of this build that supports the kind of device, or null.
     */
    public static IPlatformPlugin getPlatformPlugin(Context context, DeviceType deviceType) {
        for (IPlatformPlugin plugin : BaseApplication.getComponent(context).getPlatformPlugins().values()) {
            List<DeviceType> supported = plugin.supportList();
            if (supported != null && supported.contains(deviceType)) {
                return plugin;
            }
        }
        return null;
    }

    public static IPlatformPlugin getPlugin(Context context, DeviceType deviceType) {
        return getPlatformPlugin(context, deviceType);
    }

    /**
     * Reports each device plugin's offline devices to the backend, one plugin after the other; the
     * callback hears (true, null) once all are done, or (false, message) from the first that fails.
     */
    public static void reportOfflineDevices(Context context, BiConsumer<Boolean, String> callback) {
        reportOfflineDevices(new ArrayList<>(BaseApplication.getComponent(context).getPlatformPlugins().values()).iterator(), callback);
    }

    private static void reportOfflineDevices(Iterator<IPlatformPlugin> plugins, BiConsumer<Boolean, String> callback) {
        try {
            while (plugins.hasNext()) {
                // A plugin with nothing to report answers false and never calls back.
                boolean reporting = plugins.next().reportOfflineDeviceStatus((ok, message) -> {
                    if (Boolean.TRUE.equals(ok)) {
                        reportOfflineDevices(plugins, callback);
                    } else {
                        callback.accept(false, message);
                    }
                });
                if (reporting) {
                    return;
                }
            }
            callback.accept(true, null);
        } catch (Exception e) {
            Logger.error("AppUtils", e);
            try {
                callback.accept(false, e.getMessage());
            } catch (Exception ex) {
                Logger.error("AppUtils", ex);
            }
        }
    }

    /**
     * Opens the add-device flow: the choice of the kind of device to add.
     */
    public static void openAddDevice(Activity activity) {
        activity.startActivity(new Intent(activity, PluginSelecterActivity.class));
    }

    /**
     * Whether the account has devices of the kind the switch names (e.g. device_4g: 4G devices).
     */
    public static boolean hasDeviceType(Context context, String type) {
        return isSwitchOn(context, type);
    }

    /**
     * Offers the file to the apps that take its mime type (the share sheet).
     */
    public static void shareFile(Activity activity, File file, String mimeType) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(mimeType)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * A feature switch of the loaded app config; off until the config is loaded.
     */
    public static boolean isSwitchOn(Context context, String name) {
        AppConfigs configs = AppContext.getInstance().getAppConfigs();
        return configs != null && Boolean.TRUE.equals(configs.switches.get(name));
    }

    public static boolean getFlag(Context context, String name) {
        return isSwitchOn(context, name);
    }

    public static boolean isFeatureEnabled(Context context, String name) {
        return isSwitchOn(context, name);
    }

    /**
     * Whether an update check ran less than a day ago; when not, this check is recorded as the last.
     */
    public static boolean isCheckTooFrequent() {
        Context context = MiDrive.getInstance();
        long now = System.currentTimeMillis();
        if (now - (Long) SpUtils.get(context, "saved.ota.check.time", 0L) < CHECK_INTERVAL) {
            return true;
        }
        SpUtils.put(context, "saved.ota.check.time", now);
        return false;
    }

    /**
     * Removes everything the app keeps: settings, databases and files.
     */
    public static void clearAppData(Context context) {
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] prefs = prefsDir.list();
        if (prefs != null) {
            for (String file : prefs) {
                context.deleteSharedPreferences(file.replaceFirst("\\.xml$", ""));
            }
        }
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
        deleteTree(context.getFilesDir(), false);
    }

    private static void deleteTree(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    /**
     * Heights of the status bar and the navigation bar, in pixels.
     */
    public static int[] getInsets(Resources resources) {
        return new int[]{dimen(resources, "status_bar_height"), dimen(resources, "navigation_bar_height")};
    }

    private static int dimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Records the item in the media database.
     */
    public static Observable<DBLocalMediaItem> insertMedia(DBLocalMediaItem item) {
        return Observable.fromCallable(() -> {
            DBLocalMediaItem stored = MediaDatabase.getInstance(com.mibetro.midrive.base.BaseApplication.getAppContext()).insert(item);
            if (stored == null) {
                throw new IOException("media not stored: " + item.getPath());
            }
            return stored;
        });
    }

    public static Observable<DBLocalMediaItem> saveLocalMedia(DBLocalMediaItem item) {
        return insertMedia(item);
    }

    /**
     * Copies the file into the app's gallery folder and hands on the copy.
     */
    public static Observable<File> copyToGallery(Context context, File file) {
        return Observable.fromCallable(() -> {
            File dir = new File(context.getExternalFilesDir(null), "gallery");
            dir.mkdirs();
            File copy = new File(dir, file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy;
        });
    }

    /**
     * ACCOUNT_TYPE_PHONE for a phone number, ACCOUNT_TYPE_EMAIL for an e-mail address, else -1.
     */
    public static int checkAccountType(String account) {
        int type = checkPhoneType(account);
        return type != -1 ? type : checkEmailType(account);
    }

    /**
     * ACCOUNT_TYPE_PHONE for a phone number, else -1.
     */
    public static int checkPhoneType(String account) {
        return account != null && PHONE.matcher(account).matches() ? ACCOUNT_TYPE_PHONE : -1;
    }

    /**
     * ACCOUNT_TYPE_EMAIL for an e-mail address, else -1.
     */
    public static int checkEmailType(String account) {
        return account != null && Patterns.EMAIL_ADDRESS.matcher(account).matches() ? ACCOUNT_TYPE_EMAIL : -1;
    }

    /**
     * The agreement sentence with its two documents as links (HTML anchors: url, label).
     */
    public static String formatAgreement(Context context, int resId, Pair<String, String> first, Pair<String, String> second) {
        return context.getString(resId, anchor(first), anchor(second));
    }

    private static String anchor(Pair<String, String> link) {
        return "<a href=\"" + link.first + "\">" + link.second + "</a>";
    }

    /**
     * Shows or hides the typed password.
     */
    public static void refreshPasswordInput(EditText input) {
        boolean hidden = input.getTransformationMethod() instanceof PasswordTransformationMethod;
        input.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        input.setSelection(input.length());
    }

    /**
     * Tells the user the verification code went out.
     */
    public static void showSendSuccess(Activity activity, Long code, String account, int accountType, int loginAction) {
        Toast.makeText(activity, activity.getString(R.string.account_send_verify_success, account), Toast.LENGTH_SHORT).show();
    }
}

package com.mibetro.dashcam.ui.activity.firstguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.google.android.material.snackbar.Snackbar;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiDeviceAttr;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.ui.activity.firstguide.presenter.BasePresenter;
import com.mibetro.dashcam.ui.activity.firstguide.presenter.HisiGuidePresenterImpl;
import com.mibetro.dashcam.ui.activity.firstguide.presenter.MstarGuidePresenterImpl;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * The first-use guide of a camera just bound, which is stored only once the guide is done. Extras:
 * "device" (the DBDevice as JSON) and the camera's own state, "hisi_attr" and "hisi_menu" (Hisi) or
 * "mstar_menu" (Mstar), which pick its presenter. The guide's steps set the camera's settings
 * through the presenter; once it has applied them (showResult / finishApply) the device and its
 * info are stored, join the app's device list, and the camera's home screen opens. The screen shows
 * the guide's on/off settings the camera reports as switches, its languages, and Done, which saves.
 */
public class DeviceGuideActivity extends BaseProjectActivity {
    public static final String EXTRA_DEVICE = "device";
    /** The guide's settings that are switched on or off, and their names. */
    private static final Map<SettingMenu, Integer> SWITCHES = new LinkedHashMap<>();

    static {
        SWITCHES.put(SettingMenu.TIME_LAPSE, R.string.dc_guide_time_lapse);
        SWITCHES.put(SettingMenu.PARK_MONITOR_TOTAL_SWITCH, R.string.dc_setting_parking);
        SWITCHES.put(SettingMenu.EVENT_DETECTION, R.string.dc_guide_event_detection);
        SWITCHES.put(SettingMenu.CAMERA_SURROUND_VIEW, R.string.dc_guide_surround_view);
        SWITCHES.put(SettingMenu.COllISION_PILOT_LAMP, R.string.dc_guide_collision_lamp);
        SWITCHES.put(SettingMenu.ACTIVITY_PILOT_LAMP, R.string.dc_guide_activity_lamp);
        SWITCHES.put(SettingMenu.MONITOR_LIGHT, R.string.dc_guide_monitor_light);
    }

    private DBDevice device;
    private BasePresenter presenter;

    public static void start(Activity activity, DBDevice device, HisiDeviceAttr attr, HisiMenu menu) {
        Intent intent = new Intent(activity, DeviceGuideActivity.class);
        intent.putExtra(EXTRA_DEVICE, JSON.toJSONString(device));
        intent.putExtras(createGuideBundle(activity, device.getDeviceId(), null, attr, menu));
        activity.startActivity(intent);
    }

    /** Opens the guide with extras made elsewhere (the Flutter WiFi-connect help). */
    public static void start(Context context, Bundle data) {
        ActivityNavigator.navigate(context, DeviceGuideActivity.class, data);
    }

    public static void start(Activity activity, DBDevice device, MenuSettings menuSettings) {
        Intent intent = new Intent(activity, DeviceGuideActivity.class);
        intent.putExtra(EXTRA_DEVICE, JSON.toJSONString(device));
        intent.putExtras(createBundle(activity, null, menuSettings, null, null));
        activity.startActivity(intent);
    }

    /** The extras of the guide's next step for a Hisi camera. */
    public static Bundle createGuideBundle(Activity activity, String deviceKey, MenuSettings menuSettings, HisiDeviceAttr attr, HisiMenu menu) {
        return createBundle(activity, deviceKey, menuSettings, attr, menu);
    }

    /** The extras of the guide's next step: the camera's state, and the device the guide is for. */
    public static Bundle createBundle(Activity activity, String deviceKey, MenuSettings menuSettings, HisiDeviceAttr attr, HisiMenu menu) {
        Bundle bundle = new Bundle();
        if (activity instanceof DeviceGuideActivity) {
            bundle.putString(EXTRA_DEVICE, activity.getIntent().getStringExtra(EXTRA_DEVICE));
        }
        if (menuSettings != null) {
            bundle.putString("mstar_menu", JSON.toJSONString(menuSettings));
        }
        if (attr != null) {
            bundle.putString("hisi_attr", JSON.toJSONString(attr));
        }
        if (menu != null) {
            bundle.putString("hisi_menu", JSON.toJSONString(menu));
        }
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = JSON.parseObject(getIntent().getStringExtra(EXTRA_DEVICE), DBDevice.class);
        presenter = TextUtils.isEmpty(getIntent().getStringExtra("mstar_menu"))
                ? new HisiGuidePresenterImpl(this, savedInstanceState)
                : new MstarGuidePresenterImpl(this, savedInstanceState);
        setContentView(R.layout.dc_activity_device_guide);
        // Done syncs the camera's clock and state before its work mode ends the guide.
        findViewById(R.id.guide_done).setOnClickListener(v -> presenter.saveGuideSettings(true));
        // The presenter reads the camera's menu first when it holds none.
        presenter.loadLanguageOptions(this::showGuide);
    }

    private void showGuide(Pair<List<String>, String> languages) {
        LinearLayout settings = findViewById(R.id.guide_settings);
        settings.removeAllViews();
        for (Map.Entry<SettingMenu, Integer> entry : SWITCHES.entrySet()) {
            SettingMenu menu = entry.getKey();
            String[] options = presenter.getSettingOptions(menu);
            if (options.length != 2 || presenter.getSettingValue(menu) == null) {
                continue;
            }
            SwitchCompat view = new SwitchCompat(this);
            view.setTag(menu);
            view.setText(entry.getValue());
            view.setChecked(options[1].equals(presenter.getSettingValue(menu)));
            view.setOnClickListener(v -> addDisposable(presenter.setSettingValue(menu, options[view.isChecked() ? 1 : 0])
                    .subscribe(done -> onSettingSet(view, menu, options, done), error -> onSettingSet(view, menu, options, false))));
            settings.addView(view);
        }
        RadioGroup group = findViewById(R.id.guide_language);
        group.removeAllViews();
        for (String language : languages != null ? languages.first : List.<String>of()) {
            RadioButton button = new RadioButton(this);
            button.setText(language);
            button.setOnClickListener(v -> addDisposable(presenter.setDefaultLanguageSingle(language)
                    .subscribe(done -> onSettingSet(null, null, null, done), error -> onSettingSet(null, null, null, false))));
            group.addView(button);
            button.setChecked(language.equals(languages.second));
        }
    }

    /** A switch shows the value the camera has now; a change it refused shows the failure. */
    private void onSettingSet(SwitchCompat view, SettingMenu menu, String[] options, boolean done) {
        if (view != null) {
            view.setChecked(options[1].equals(presenter.getSettingValue(menu)));
        }
        if (!done) {
            showSnack(getString(com.mibetro.midrive.base.R.string.modify_fail));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveInstanceState(outState);
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    public DBDevice getGuideDevice() {
        return device;
    }

    public String getDeviceKey() {
        return device.getDeviceId();
    }

    public DashCam getDashCam() {
        return CamManager.getInstance(this).getDashCam(device.getType(), device.getModule());
    }

    /** The camera's model (its plugin key). */
    public String getDeviceModel() {
        DashCam dashCam = getDashCam();
        return dashCam != null ? dashCam.getPlugin() : null;
    }

    /** The last number of the camera's firmware version (1.0.86 gives 86); 0 when unknown. */
    public int getFirmwareVersionCode() {
        String attr = getIntent().getStringExtra("hisi_attr");
        String version = TextUtils.isEmpty(attr) ? null : JSON.parseObject(attr, HisiDeviceAttr.class).getSoftversion();
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        String last = version.substring(version.lastIndexOf('.') + 1);
        try {
            return Integer.parseInt(last);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public DeviceDatabase getDbHelper() {
        return DeviceDatabase.getInstance(this);
    }

    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    public void dismissProgressDialog() {
        dismissProgress();
    }

    public void showSnack(String message) {
        View content = findViewById(android.R.id.content);
        Snackbar.make(content, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The presenter applied the guide's settings: the device is stored with its info and joins the
     * app's device list, and the camera's home screen opens. A failure leaves the guide open.
     */
    public void onGuideApplied(boolean success) {
        if (!success) {
            showSnack(getString(com.mibetro.midrive.base.R.string.modify_fail));
            return;
        }
        DBDeviceInfo info = new DBDeviceInfo();
        info.setDeviceId(device.getDeviceId());
        presenter.saveToDatabase(info);
        getDbHelper().saveDevice(device);
        DashCamUtils.postAutoRefresh(this);
        IConfigProvide provide = RouterNavigator.getService(IConfigProvide.class);
        if (provide != null) {
            provide.syncDevice(device.getUserId(), device.getType(), device.getModule(), device.getDeviceId(), new Gson().toJson(device));
        }
        DashCamUtils.openMainForDeviceGuide(this, device.getDeviceId(), true);
        finish();
    }
}

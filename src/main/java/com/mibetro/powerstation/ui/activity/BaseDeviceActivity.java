/*
 * Shared screen for one power-station device that owns the Bluetooth link, the connection-status
 * panel and the retry flow, while subclasses supply the content layout and handle command replies.
 * onCreate resolves the device from the saved state or the intent, inflates the subclass layout
 * into the scroll area and shows the connecting state. Each onResume runs the permission check,
 * which leads to startConnecting. That starts a retry timer plus checkConnection, and both drive
 * showState, which switches between the failure panel and the content and calls onConnected.
 * sendCommand puts protobuf frames on the connection's command queue and passes replies to
 * onCommandReceived.
 */
package com.mibetro.powerstation.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.powerstation.R;
import com.mibetro.powerstation.ble.BleCommandCallback;
import com.mibetro.powerstation.ble.BleCommandRunner;
import com.mibetro.powerstation.ble.BleConnection;
import com.mibetro.powerstation.ble.BleConnectionListener;
import com.mibetro.powerstation.ble.BleConnectionManager;
import com.mibetro.powerstation.manager.DeviceManager;
import com.mibetro.powerstation.model.DBDevice;
import com.mibetro.powerstation.protobuf.nano.CommandProtos;
import com.google.protobuf.nano.MessageNano;

import functions.PreparedCallback;
import functions.RxConsumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import plugin.PluginUtils;

import java.util.concurrent.TimeUnit;

/**
 * Subclasses implement getLayoutResId, initViews and onCommandReceived. onCreate throws
 * IllegalArgumentException when the deviceId extra is empty or unknown, so every launch must carry
 * a valid id.
 */
public abstract class BaseDeviceActivity extends BaseProjectActivity implements View.OnClickListener {

    private static final String TAG = "BaseDeviceActivity";
    public static final String EXTRA_DEVICE_ID = "deviceId";
    protected BleConnection bleConnection;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String deviceId;
    private TextView titleBarTitle3;
    public ImageView moreButton;
    private TextView statusText;
    private TextView retryButton;
    private NestedScrollView contentScroll;
    private ConstraintLayout connectFailureLayout;
    private ImageView statusIcon;
    private TextView statusInfo;
    private TextView statusInfo2;
    /**
     * Filled by getDeviceChannel after the first lookup that finds the platform device.
     */
    private Long deviceChannel;
    /**
     * Filled by getPluginName; it is looked up again for as long as it stays empty.
     */
    private String pluginName;
    /**
     * Assigned only in onCreate, which throws when it would be null, so the getters below rely on
     * it being set.
     */
    private DBDevice device;
    private Disposable timerDisposable;
    /**
     * Retry policy for startConnecting. With 10, 3 and a starting count of 1, the connection is
     * restarted three times before the failure state is shown.
     */
    private int timeoutSeconds = 10;
    private int maxRetryCount = 3;
    /**
     * This count is set back to 1 in checkPermissionsAndConnect, so each retry tap and resume
     * starts a fresh retry sequence.
     */
    private int retryCount = 1;
    private LocalBroadcastManager localBroadcastManager2;

    protected DeviceManager deviceManager;


    public abstract int getLayoutResId();

    public abstract void initViews(View rootView);

    /**
     * Runs on every showState(4). Because startConnecting, the timer and checkConnection can each
     * show state 4, subclasses may see this more than once.
     */
    protected void onConnected() {
    }

    /**
     * Receives only those sendCommand replies whose commandType is 2.
     */
    public abstract void onCommandReceived(CommandProtos.CommandFrame commandFrame);

    public String getConnectKey() {
        return device.getConnectKey();
    }

    public DBDevice getDevice() {
        return device;
    }

    /**
     * Uses the same "deviceId" key that onCreate reads, so another BaseDeviceActivity subclass can
     * be opened for this device.
     */
    public Intent createIntentFor(Class clazz) {
        Intent intent = new Intent(BaseDeviceActivity.this, clazz);
        intent.putExtra("deviceId", device.getDeviceId());
        return intent;
    }

    public String getBtMac() {
        return device.getBtMac();
    }

    public String getPowerStationId() {
        return device.getDeviceId();
    }

    /**
     * Asks the plugin registered for deviceId for the channel and caches it. If the plugin has no
     * such device, the field stays null and the lookup repeats on the next call.
     */
    public Long getDeviceChannel() {
        if (deviceChannel == null) {
            IPlatformPlugin platformPlugin = PluginUtils.getPlugin(BaseDeviceActivity.this, deviceId);
            PlatformDevice platformDevice = platformPlugin != null ? platformPlugin.getDevice(deviceId) : null;
            if (platformDevice != null) {
                deviceChannel = platformPlugin.getDeviceChannel(platformDevice);
            }
        }
        return deviceChannel;
    }

    /**
     * Uses the nickname when it is set; otherwise builds the plugin display name plus a MAC
     * suffix.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(device.getNickName())) {
            return device.getNickName();
        }
        // For btMac "AA:BB:CC:DD:EE:FF" (length 17), substring(12,14) gives "EE" and substring(15)
        // gives "FF", so the name is the plugin name followed by "-EEFF". btMac must be at least
        // five characters long.
        String tmp = device.getBtMac();
        // two character pairs taken from the end of the MAC, without the separator
        String suffix = tmp.substring(tmp.length() - 5, tmp.length() - 3) + tmp.substring(tmp.length() - 2);
        return PluginUtils.getPluginDisplayName(BaseDeviceActivity.this, getPluginName()) + "-" + suffix;

    }

    /**
     * A missing plugin yields null, which counts as empty here, so the lookup is retried on the
     * next call.
     */
    public String getPluginName() {
        if (TextUtils.isEmpty(pluginName)) {
            IPlatformPlugin platformPlugin = PluginUtils.getPlugin(BaseDeviceActivity.this, deviceId);
            pluginName = platformPlugin != null ? platformPlugin.getPlugin() : null;
        }

        return pluginName;
    }

    /**
     * Reuses the manager's connection for this device and creates one only when none exists. It
     * reads the device field through getPowerStationId, so it must run after onCreate has resolved the
     * device.
     */
    void initBleConnection() {
        DBDevice device = DeviceManager.getInstance(BaseDeviceActivity.this).getDevice(getPowerStationId());
        bleConnection = BleConnectionManager.getInstance().getConnection(getPowerStationId());
        if (bleConnection == null) {
            bleConnection = BleConnectionManager.getInstance().createConnection(device);
        }

        // Only state 0 is handled, by showing the failure panel. Reaching state 4 is noticed by
        // the getState checks in startConnecting and its timer, not by this listener.
        connectionListener = new BleConnectionListener() {

            @Override
            public void onStateChanged(int state) {
                if (state == 0) {
                    showState(0);
                }
            }
        };
        bleConnection.addListener(connectionListener);
    }

    /**
     * statusText is hidden together with the button, under the moreButton null check alone.
     */
    void hideMoreButton() {
        if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * The frame is serialized with MessageNano and queued with type 2, and the callback is keyed
     * by the frame's commandType and commandId. Failures are dropped, and null replies or replies
     * with another commandType never reach onCommandReceived.
     */
    void sendCommand(CommandProtos.CommandFrame commandFrame, boolean higherPriority) {
        bleConnection.getCommandQueue().send(2, MessageNano.toByteArray(commandFrame), higherPriority,
                new BleCommandCallback(commandFrame.commandType, commandFrame.commandId) {

                    @Override
                    public void onFailure(int errCode, CommandProtos.CommandFrame command) {
                    }

                    @Override
                    public void onResponse(CommandProtos.CommandFrame response) {
                        if (response != null && response.commandType == 2) {
                            onCommandReceived(response);
                        }
                    }
                });
    }

    /**
     * Passes the current timer to compositeDisposable.remove and does nothing before the first timer
     * exists. It is called from every showState branch, from onDestroy and from the timer's own
     * callback.
     */
    private void disposeTimer() {
        if (timerDisposable != null) {
            compositeDisposable.remove(timerDisposable);
        }
    }

    /**
     * Runs one BleCommandRunner check against bleConnection. A true result shows the connected
     * state; false shows the failure state with a snack. An error is logged and also shown as a
     * failure.
     */
    void checkConnection() {
        Observable<Boolean> checkConnect = Observable.create(new BleCommandRunner(bleConnection));
        compositeDisposable.add(checkConnect.subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(@NonNull Boolean aBoolean) {

                if (Boolean.TRUE.equals(aBoolean)) {
                    statusText.setText(getString(R.string.ps_connected));
                    showState(4);
                } else {
                    showState(3);
                    showSnack(getString(R.string.ps_guide_bind_connect_fail));
                }
            }

            @Override
            public void onError(Throwable e) {

                Logger.i(TAG, e.getMessage());
                showState(3);
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    void setMoreEnabled2(boolean enabled) {
        if (moreButton != null) {
            moreButton.setEnabled(enabled);
        }
    }

    public void setTitle(String title) {
        if (titleBarTitle3 != null) {
            titleBarTitle3.setText(title);
        }
    }

    public void showConnecting() {
        retryButton.setVisibility(View.GONE);
        statusIcon.setImageResource(R.mipmap.ps_ic_connect_refresh);
        statusInfo.setText(R.string.ps_connecting);
        statusIcon.clearAnimation();
        RotateAnimation anim = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        statusIcon.setAnimation(anim);
        anim.start();
    }

    /**
     * At state 4 this shows the content and returns without starting a timer. Otherwise it shows
     * connecting, replaces any earlier timer and starts checkConnection alongside the new one.
     */
    void startConnecting() {
        if (bleConnection.getState() == 4) {
            showState(4);
            return;
        }
        showState(1);
        if (timerDisposable != null) {
            compositeDisposable.remove(timerDisposable);
        }
        // once timeoutSeconds have passed without a ready connection, retry until maxRetryCount is exceeded
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.d("-------timer:" + aLong);
                        // Trace with timeoutSeconds 10 and maxRetryCount 3: on timeouts with
                        // retryCount 1, 2 and 3, startConnecting is called again and assigns a new
                        // timer. On the next timeout retryCount is 4, which is greater than 3, so
                        // state 0 is shown and the timer is released. retryCount grows after
                        // either branch.
                        if (aLong >= timeoutSeconds && bleConnection.getState() != 4) {
                            if (retryCount > maxRetryCount) {
                                showState(0);
                                disposeTimer();
                            } else {
                                startConnecting();
                            }
                            retryCount++;
                        }
                        // This check runs after the timeout branch, so a connection that became
                        // ready on the same call still switches to the content.
                        if (bleConnection.getState() == 4) {
                            showState(4);
                            disposeTimer();
                        }
                    }
                });
        compositeDisposable.add(timerDisposable);
        checkConnection();
    }

    /**
     * Added to bleConnection in initBleConnection; it is kept in a field so it is not tied to that
     * method's scope.
     */
    private BleConnectionListener connectionListener;


    /**
     * Builds the back-to-app intent that backReceiver answers by finishing the screen.
     */
    public void sendBackToApp() {
        localBroadcastManager2.sendBroadcastSync(new Intent("com.mibetro.powerstation.backto.app"));
    }

    public void sendBackToMain() {
        localBroadcastManager2.sendBroadcast(new Intent("com.mibetro.powerstation.backto.main"));
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. The back-to-app action closes this
     * screen, and the back-to-main action leaves it open.
     */
    private BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mibetro.powerstation.backto.main".equals(intent.getAction())) {
                // this screen ignores the back-to-main broadcast
            } else if ("com.mibetro.powerstation.backto.app".equals(intent.getAction())) {
                finish();
            }
        }
    };

    // 0 and 3: connection failed, 1: connecting, 4: connected
    void showState(int state) {
        // Every branch calls disposeTimer, so showing any state releases the running timer. That
        // is why startConnecting shows state 1 before it creates its new timer. Values other than
        // 0, 1, 3 and 4 change nothing.
        switch (state) {
            case 0:
            case 3:
                contentScroll.setVisibility(View.GONE);
                connectFailureLayout.setVisibility(View.VISIBLE);
                statusInfo.setText(getString(R.string.ps_guide_bind_connect_fail));
                statusIcon.setImageResource(R.mipmap.ps_ic_status_warn);
                statusIcon.clearAnimation();
                statusInfo2.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.ps_guide_bind_connect_fail));
                // moreButton and the other status views are used without null checks here, so the
                // base layout must always provide them.
                moreButton.setEnabled(false);
                disposeTimer();
                break;
            case 1:
                contentScroll.setVisibility(View.GONE);
                connectFailureLayout.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.ps_connecting));
                statusInfo2.setVisibility(View.GONE);
                showConnecting();
                moreButton.setEnabled(false);
                disposeTimer();
                break;
            case 4:

                contentScroll.setVisibility(View.VISIBLE);
                connectFailureLayout.setVisibility(View.GONE);
                statusText.setText(getString(R.string.ps_connected));
                // The more button is not re-enabled in this branch; a subclass can call
                // setMoreEnabled2 from onConnected.
                onConnected();
                disposeTimer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Retry reruns the whole permission flow instead of connecting directly, so a permission
        // revoked in the meantime is asked for again.
        if (v.getId() == R.id.retry) {
            checkPermissionsAndConnect();
        }
    }


    /**
     * Order matters here. The device must be resolved before views are bound and before
     * initBleConnection runs, and every status view must be bound before showState(1) dereferences
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveBar(true, 0);
        setLayoutResource(R.layout.ps_activity_base);


        localBroadcastManager2 = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mibetro.powerstation.backto.main");
        intentFilter.addAction("com.mibetro.powerstation.backto.app");
        localBroadcastManager2.registerReceiver(backReceiver, intentFilter);

        deviceManager = DeviceManager.getInstance(this);

        // A recreated instance reads the id it stored in onSaveInstanceState, so it reopens the
        // same device.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString(EXTRA_DEVICE_ID);
        } else {
            deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        }
        // The assignment inside the condition also sets device for the getters. An empty id, or
        // one DeviceManager does not know, stops the launch with IllegalArgumentException.
        if (TextUtils.isEmpty(deviceId) || (device = deviceManager.getDevice(deviceId)) == null) {
            Logger.d(deviceId + " is not an available device!");
            throw new IllegalArgumentException(deviceId + " is not an available device!");
        }

        contentScroll = findViewById(R.id.base_content);
        // With attachToRoot true, inflate returns contentScroll itself, so initViews receives the
        // scroll view that now holds the subclass layout.
        View contentView = getLayoutInflater().inflate(getLayoutResId(), contentScroll, true);
        titleBarTitle3 = findViewById(R.id.title_bar_title);
        moreButton = findViewById(R.id.btn_more);
        statusText = findViewById(R.id.ps_tv_status);

        retryButton = findViewById(R.id.retry);
        retryButton.setOnClickListener(this);
        statusInfo = findViewById(R.id.status_info);
        statusInfo2 = findViewById(R.id.status_info2);
        statusIcon = findViewById(R.id.state_icon);

        connectFailureLayout = findViewById(R.id.cl_connect_failure);
        initViews(contentView);
        // Connecting is shown before any connection exists; the actual attempt starts from the
        // permission flow in onResume.
        showState(1);
        initBleConnection();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager2.unregisterReceiver(backReceiver);
        bleConnection.removeListener(connectionListener);
        disposeTimer();
        compositeDisposable.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen starts a new connection attempt
        // unless the link is already at state 4.
        checkPermissionsAndConnect();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the id for the restore path in onCreate.
        outState.putString(EXTRA_DEVICE_ID, deviceId);
    }


    /**
     * The first lambda given to ActivityNavigator.checkAndRun finishes the activity. Inside the
     * second callback, a refused permission finishes the activity, and a granted one calls
     * startConnecting.
     */
    void checkPermissionsAndConnect() {
        retryCount = 1;
        ActivityNavigator.checkAndRun(this, () -> {
            finish();
        }, new PreparedCallback() {
            @Override
            public void run() throws Exception {
                // Below API 27 only the coarse and fine location permissions are requested. From
                // 27 up, both the location permission and the location service are checked, each
                // with its own message.
                if (Build.VERSION.SDK_INT < 27) {
                    BaseDeviceActivity.this.checkPermissions(getString(com.mibetro.midrive.base.R.string.loaction_permission_to_connect),
                            new PreparedCallback() {
                                @Override
                                public void run() throws Exception {
                                    startConnecting();
                                }
                            }, new PreparedCallback() {
                                @Override
                                public void run() throws Exception {
                                    finish();
                                }
                            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    BaseDeviceActivity.this.checkLocationPermissionAndService(getString(com.mibetro.midrive.base.R.string.loaction_permission_to_connect),
                            getString(com.mibetro.midrive.base.R.string.may_no_location_permission_or_service),
                            getString(com.mibetro.midrive.base.R.string.loaction_service_to_connect),
                            new PreparedCallback() {
                                @Override
                                public void run() throws Exception {
                                    startConnecting();
                                }
                            }, new PreparedCallback() {
                                @Override
                                public void run() throws Exception {
                                    finish();
                                }
                            });
                }
            }
        });
    }


}

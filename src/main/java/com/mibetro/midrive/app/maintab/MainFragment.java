package com.mibetro.midrive.app.maintab;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.BaseFragment;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.AccountDeviceDataPage;
import com.mibetro.midrive.app.model.BannerV2;
import com.mibetro.midrive.app.model.DBBanner;
import com.mibetro.midrive.app.model.DeviceListPipeLine;
import com.mibetro.midrive.app.model.NotifyOverViewWrap;
import com.mibetro.midrive.app.model.NotifyPage;
import com.mibetro.midrive.app.model.RegionModelSP;
import com.mibetro.midrive.app.retrofit.OtaApi;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.service.BannerService;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.app.utils.BleScanHelp;
import com.mibetro.midrive.app.view.FindDeviceDialog;
import com.mibetro.midrive.app.view.MainRefreshHeader;
import com.mibetro.midrive.app.device.DeviceController;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;
import com.mibetro.midrive.base.ui.view.TipDialog;
import com.mibetro.midrive.base.ui.widget.refresh.CommonRefreshFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mibetro.midrive.base.utils.DensityUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.xiaomi.miot.core.bluetooth.ble.BleDevice;

import request.AccountDeviceDataRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import io.reactivex.functions.BiConsumer;

import callback.ApiCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Home tab. It shows banners, a paged device list built from card and offline pipelines, a
 * draggable help icon, and a dialog for BLE devices found nearby.
 */
public class MainFragment extends BaseFragment {

    private static final String TAG = "MainFragment";
    private static final int PAGE_SIZE = 30;
    public static final int STEP_REPORT_OFFLINE = 0;
    public static final int STEP_GET_HOME_PAGE_STREAM = 1;
    private boolean isLoading;

    private long lastRefreshTime;

    private DeviceController deviceController;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private DeviceListPipeLine offlinePipeLine;
    private DeviceListPipeLine cardPipeLine;
    private HomeAdapter adapter;

    private ImageView deviceHelpIcon;

    private View statusLineView;
    private View userCenterView;
    private View msgMarkView;
    private View addDeviceView;

    private DBBanner topBanner;
    private DBBanner secondBanner;
    private List<DBBanner> bannerList = new ArrayList<>();

    /**
     * 设备帮助按钮的拖拽监听：在父布局范围内移动，抬手时吸附到左/右侧，短按打开帮助页。
     */
    private final View.OnTouchListener deviceHelpDragListener = new View.OnTouchListener() {
        final int origin = 0;
        float minX = 0, minY = 0, maxX = 0, maxY = 0;
        private float lastRawX, lastRawY;
        private boolean dragging;
        private boolean idle = true;
        private long downTime;

        // Animates only the X translation, over 300 ms, starting from the value passed in.
        private void animateTranslationX(float from,float to) {
            ValueAnimator anim = ValueAnimator.ofFloat(from, to)
                    .setDuration(300);
            anim.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                deviceHelpIcon.setTranslationX(value);
            });
            anim.start();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getParent() == null) return false;
            ViewGroup parent = (ViewGroup) v.getParent();
            int action = event.getAction();
            switch (action) {
                // Bounds are translations that keep the icon inside its parent, taken from its
                // current layout position. For example, parent width 1080 with left 960 and right
                // 1040 gives minX -960 and maxX 40.
                case MotionEvent.ACTION_DOWN:
                    minX = -deviceHelpIcon.getLeft();
                    maxX = parent.getWidth() - deviceHelpIcon.getRight();
                    minY = -deviceHelpIcon.getTop();
                    maxY = parent.getHeight() - deviceHelpIcon.getBottom();
                    Log.d(TAG, " down startL " + minX + " startT " + minY + " startR " + maxX + " startB " + maxY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Log.d(TAG, "cancel");
                    dragging = false;
                    idle = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // The snap animation starts before the tap check, so a press of 100 ms or less
                    // both snaps the icon and opens help. The tap consumes the event through its
                    // own return.
                    Log.d(TAG, "up" + v.getTranslationX());
                    dragging = false;
                    idle = true;
                    // On release the icon snaps horizontally to one side, chosen by the finger's
                    // screen X against half the parent width. Vertical translation is kept as is.
                    if (event.getRawX() < parent.getWidth() / 2F) {
                        animateTranslationX(v.getTranslationX(), minX);
                    } else {
                        animateTranslationX(v.getTranslationX(), maxX);
                    }
                    // 比较按下到抬起的时间，判断是点击还是拖动
                    if (System.currentTimeMillis() - downTime <= 100) {
                        // 点击事件
                        openHelpOnTap();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // Deltas use raw screen coordinates, which do not shift when the view itself
                    // is translated.
                    float dx = rawX - lastRawX;
                    float dy = rawY - lastRawY;
                    float translationX = v.getTranslationX();
                    float tempTranslationX = translationX + dx;
                    float translationY = v.getTranslationY();
                    float tempTranslationY = translationY + dy;

                    // Moves are applied only while idle is true. Up and cancel set it to true.
                    // Reaching any bound sets it to false, so the icon stays at that bound for the
                    // rest of the gesture and lastRawX/lastRawY stop updating.
                    if (!idle) return true;
                    // origin is 0, so each check compares the proposed translation directly with
                    // the bound. At a corner several checks fire in one move, and the later
                    // assignment sets the final values.
                    if (tempTranslationY + origin < minY) {
                        idle = false;
                        v.setTranslationX(tempTranslationX);
                        v.setTranslationY(minY);
                        Log.d(TAG, "close t ");
                    }
                    if (tempTranslationY - origin > maxY) {
                        idle = false;
                        v.setTranslationX(tempTranslationX);
                        v.setTranslationY(maxY);
                        Log.d(TAG, "close b ");
                    }
                    if (tempTranslationX + origin < minX) {
                        idle = false;
                        v.setTranslationX(minX);
                        v.setTranslationY(tempTranslationY);
                        Log.d(TAG, "close l ");
                    }
                    if (tempTranslationX - origin > maxX) {
                        Log.d(TAG, "close r ");
                        idle = false;
                        v.setTranslationX(maxX);
                        v.setTranslationY(tempTranslationY);
                    }
                    if (idle) {
                        v.setTranslationX(tempTranslationX);
                        v.setTranslationY(tempTranslationY);
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    dragging = true;
                    break;
            }
            return true;
        }
    };

    /**
     * Any failure while reading the config leaves the URL empty, and the tap then does nothing.
     */
    private void openHelpOnTap() {
        String helpUrl = "";
        try {
            helpUrl = AppContext.getInstance().getAppConfigs().appParamList.h5DeviceHelper;
        } catch (Exception e) {
            // ignore
        }
        if (TextUtils.isEmpty(helpUrl)) return;
        Bundle args = new Bundle();
        args.putString("url", helpUrl);
        args.putString("title", requireContext().getString(R.string.usercenter_help));
        RouterNavigator.navigate("/app_second/help", requireContext(), args);
    }

    private final Rect visibleRect = new Rect();
    private BleScanHelp bleScanHelp;
    private FindDeviceDialog findDeviceDialog;

    private void showToast(String message) {
        TipDialog.create(_mActivity, message).show();}

    /**
     * One dialog is reused while it exists. Dismissing it stops the scan and drops the reference,
     * so the next result builds a fresh one.
     */
    private void showFindDeviceDialog(List<BleDevice> fullBleDeviceList) {
        if (findDeviceDialog == null){
            findDeviceDialog = new FindDeviceDialog(requireContext(), bleScanHelp);
            findDeviceDialog.setCanceledOnTouchOutside(true);
            findDeviceDialog.setCancelable(true);
            findDeviceDialog.setOnStopScanListener(this::stopBleScan);
            findDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (bleScanHelp != null) {
                        bleScanHelp.stopScan();
                    }
                    findDeviceDialog = null;
                }
            });
        }
        findDeviceDialog.setDevices(fullBleDeviceList);
        findDeviceDialog.show();
    }

    /**
     * Returns Unit so it can be passed as a Kotlin function reference. It also marks the scan as
     * stopped by the user.
     */
    private Unit stopBleScan() {
        if (bleScanHelp != null){
            bleScanHelp.stopScan();
            bleScanHelp.setStoppedManually(true);
        }
        return null;
    }

    // 从 banner 列表中取出位置 1 和位置 2 的 banner
    private void updateBanners(){
        Iterator<DBBanner> iterator = bannerList.iterator();
        while (iterator.hasNext()) {
            DBBanner banner = iterator.next();
            if (banner.getLocation() != null && banner.getLocation().shortValue() == 1) {
                topBanner = banner;
                iterator.remove();
            } else if (banner.getLocation() != null && banner.getLocation().shortValue() == 2) {
                iterator.remove();
                secondBanner = banner;
            }
        }
        adapter.setBanners(bannerList, topBanner, secondBanner);
    }

    private void observeUserEdit() {
        LiveDataBus.getInstance().with("app_edit_userinfo", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isSuccess) {
                        Logger.e(TAG, "editUserEvent"); }
                });

    }

    private void initBleScan() {
        // 5 * 60 * 1000 is 300000 ms, five minutes.
        bleScanHelp = new BleScanHelp((BaseActivity)requireActivity(), false, null, 5 * 60 * 1000, 1000L);
        // 设置扫描监听器
        bleScanHelp.setScanCallback(new BleScanHelp.ScanCallback() {

            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanStopped() {
            }

            @Override
            public void onDevicesUpdated(List<BleDevice> deviceList) {
                // 处理扫描到的设备列表
                Logger.e(TAG, "===>BLE devices updated, count: " + deviceList.size());
                // The dialog is shown only while the view is resumed. Results that arrive at other
                // times are only logged.
                if (!deviceList.isEmpty()
                        && getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    // 显示BLE找到的设备弹窗
                    showFindDeviceDialog(deviceList);
                    if (bleScanHelp != null) {
                        // 获取剩余扫描时间
                        Logger.e(TAG, "===>Remaining scan time: " + bleScanHelp.getRemainingScanTime() + " seconds");
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode, String info) {
                // 处理扫描失败
                Logger.i(TAG, "===>BLE scan failed with error code: " + errorCode +"  message:"+ info);
            }
        });
        bleScanHelp.setDeviceCallback(new BleScanHelp.DeviceCallback() {

            @Override
            public void onDeviceFound(@NonNull BleDevice bleDevice) {

            }
        });
        // The scan helper is registered on the fragment lifecycle, not the view lifecycle.
        // onDestroy also calls release on it.
        getLifecycle().addObserver(bleScanHelp);
    }

    private void initViews(View view) {
        statusLineView = view.findViewById(R.id.status_line);
        userCenterView = view.findViewById(R.id.iv_nav_user_center);
        msgMarkView = view.findViewById(R.id.iv_msg_mark);
        addDeviceView = view.findViewById(R.id.iv_nav_add_device);
        deviceHelpIcon = view.findViewById(R.id.iv_device_help);

        userCenterView.setOnClickListener(v -> onUserCenterClick(v));
        addDeviceView.setOnClickListener(v -> onAddDeviceClick(v));
        deviceHelpIcon.setOnTouchListener(deviceHelpDragListener);

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setRefreshHeader(new MainRefreshHeader(_mActivity));
        refreshLayout.setRefreshFooter(new CommonRefreshFooter(_mActivity));
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets 16dp side margins and a 12dp bottom gap. The 12dp top gap is
                // added only while bannerList is empty.
                if (parent.getChildAdapterPosition(view) == 0 && bannerList.size() == 0) {
                    outRect.top = (int) DensityUtils.dp2px(getResources(), 12);
                }
                outRect.left = (int) DensityUtils.dp2px(getResources(), 16);
                outRect.right = (int) DensityUtils.dp2px(getResources(), 16);
                outRect.bottom = (int) DensityUtils.dp2px(getResources(), 12);
            }
        });

        // Card and offline devices are fetched separately, 30 per request. Both pipelines go to
        // DeviceController, whose getCount and getDevice feed the adapter.
        cardPipeLine = new DeviceListPipeLine(PAGE_SIZE);
        offlinePipeLine = new DeviceListPipeLine(PAGE_SIZE);
        deviceController = new DeviceController(_mActivity, true,
                cardPipeLine,
                offlinePipeLine
        );
        adapter = new HomeAdapter((MainActivity)_mActivity);
        recyclerView.setAdapter(adapter);
        adapter.attachToRecyclerView(recyclerView);

        refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshTriggered(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        initBleScan();
    }

    private void onUserCenterClick(View v) {
        // An existing LiveStreamFragment is reused if one is found. Otherwise a new one is
        // created.
        LiveStreamFragment liveStreamFragment = findFragment(LiveStreamFragment.class);
        if (liveStreamFragment == null) {
            liveStreamFragment = LiveStreamFragment.newInstance();
        }
        extraTransaction().setCustomAnimations(R.anim.bottom_drawer_fragment_enter,
                        com.mibetro.midrive.base.R.anim.v_fragment_pop_exit,
                        com.mibetro.midrive.base.R.anim.v_fragment_pop_enter,
                        R.anim.bottom_drawer_fragment_exit)
                .start(liveStreamFragment);
    }

    private void onAddDeviceClick(View v) {
        AppUtils.openAddDevice(_mActivity);
    }

    /**
     * Pull-to-refresh is throttled. If the last attempt ended 3000 ms ago or less, no load starts.
     * For example, lastRefreshTime 10000 and now 12500 gives 2500, so there is no reload. The
     * first check keeps a clock that moved backwards from blocking refresh. lastRefreshTime starts
     * at 0, so the first pull always loads.
     */
    private void onRefreshTriggered(RefreshLayout refreshLayout) {
        if (System.currentTimeMillis() > lastRefreshTime
                && System.currentTimeMillis() - lastRefreshTime <= 3000) {
            this.refreshLayout.finishRefresh();
            isLoading = false;
        } else {
            isLoading = true;
            loadHomeData(STEP_REPORT_OFFLINE);
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * Each channel is checked against its own key, so any other string posted on it is ignored.
     */
    private void onAutoRefresh(String key) {
        if (key.equals("auto_refresh")) {
            Logger.e(TAG, "AppBusKey.AUTOREFRESH ");
            requestRefresh();
        }
    }

    private void onLoginIn(String key) {
        if (key.equals("user_login_in")) {
            Logger.e(TAG, "AppBusKey.LOGIN_IN ");
            requestRefresh();
        }
    }

    private void onLoginOut(String key) {
        if (key.equals("user_login_out")) {
            Logger.e(TAG, "AppBusKey.LOGIN_OUT ");
            // Logout hides the progress indicator before the refresh for the logged-out state.
            hideCircleProgress();
            refreshLayout.finishRefresh();

            requestRefresh();
        }
    }

    /**
     * Sums unread counts, treating null as 0. For example, 2, null and 3 give 5, which shows the
     * mark. An unsuccessful or empty response leaves the mark as it was.
     */
    private void updateNotifyMark(MaiCommonResult<NotifyOverViewWrap> resp) throws Exception {
        if (resp.isSuccess() && resp.resultBodyObject != null && resp.resultBodyObject.getResult() != null) {
            int mark = 0;
            for (NotifyOverViewWrap.NotifyOverView overView : resp.resultBodyObject.getResult()) {
                mark += (overView.getUnreadCount() == null ? 0 : overView.getUnreadCount());
            }
            msgMarkView.setVisibility(mark > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void loadBanners() {
        // 读取本地banner
        Disposable disposable = Observable.concat(Observable.create(new ObservableOnSubscribe<List<DBBanner>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<DBBanner>> emitter) throws Exception {
                        emitter.onNext(BannerService.getInstance(_mActivity).getBanners(4));
                        emitter.onComplete();
                    }
                }),
                OtaApi.getBanners().map(new Function<MaiCommonResult<List<BannerV2>>, List<DBBanner>>() {
                    @Override
                    public List<DBBanner> apply(MaiCommonResult<List<BannerV2>> listMaiCommonResult) throws Exception {
                        List<DBBanner> dbBanners = new ArrayList<>();
                        // Only a successful response clears the cache. Banners that fail to
                        // convert are dropped. After a failed response an empty list is still
                        // passed to saveBanners.
                        if (listMaiCommonResult.isSuccess()) {
                            BannerService.getInstance(_mActivity).clear();
                            for (BannerV2 bannerV2 : listMaiCommonResult.resultBodyObject) {
                                DBBanner dbBanner = bannerV2.convertDBBanner();
                                if (dbBanner != null) {
                                    dbBanners.add(dbBanner);
                                }
                            }
                        }
                        BannerService.getInstance(_mActivity).saveBanners(dbBanners);
                        return listMaiCommonResult.isSuccess() ? dbBanners : BannerService.getInstance(_mActivity).getBanners(4);
                    }

                }))
                .compose(ThreadUtils.applySchedulers())
                .subscribe(new Consumer<List<DBBanner>>() {
                        @Override
                        public void accept(List<DBBanner> dbBanners) throws Exception {
                            Logger.e(TAG, " loadBanner success " + dbBanners.size());
                            bannerList = dbBanners;
                            adapter.setBanners(bannerList, null, null);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.e(TAG, " loadBanner err " + throwable.getMessage());
                        }
                    });
        addDisposable(disposable);
    }

    /**
     * The arguments are an empty bundle.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 回到列表顶部并触发自动刷新
    private void refreshContent() {
        // Scrolls back to the top only when the list is not already there. It then makes the same
        // refreshLayout call that lazyInit uses.
        if (recyclerView != null) {
            Logger.e(TAG, "refresh ");
            if(recyclerView.canScrollVertically(-1)) {
                recyclerView.scrollToPosition(0);
            }
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.autoRefresh(100, 500, 1, false);
        }
    }

    private void requestRefresh() {
        refreshContent();
    }

    /**
     * This is a two-step load. Offline devices are reported first, and the home stream is fetched
     * only if that report succeeds. Every outcome sets lastRefreshTime, so the 3-second throttle
     * counts from the end of the last attempt.
     */
    private void loadHomeData(int step) {
        if (step == STEP_REPORT_OFFLINE) { // 1.report offline
            Logger.e(TAG, "STEP_REPORT_OFFLINE");
            AppUtils.reportOfflineDevices(_mActivity, new BiConsumer<Boolean, String>() {
                @Override
                public void accept(Boolean res, String mag) throws Exception {
                    if (res) {
                        loadHomeData(STEP_GET_HOME_PAGE_STREAM);
                    } else {
                        // On failure the current list stays. Cached devices are shown only if
                        // nothing is loaded yet.
                        lastRefreshTime = System.currentTimeMillis();
                        refreshLayout.finishRefresh();
                        isLoading = false;
                        showToast(mag);
                        fillAdapterFromCache();
                    }
                }
            });

        } else if (step == STEP_GET_HOME_PAGE_STREAM) { // 2.get home page stream
            Logger.e(TAG, "STEP_GET_HOME_PAGE_STREAM");
            AccountDeviceDataRequest accountDeviceDataRequest = new AccountDeviceDataRequest(_mActivity, new ApiCallback<AccountDeviceDataPage>() {
                @Override
                public void onFailure(int code, String msg) {
                    lastRefreshTime = System.currentTimeMillis();
                    refreshLayout.finishRefresh();
                    isLoading = false;
                    showToast(msg);
                    fillAdapterFromCache();
                }

                @Override
                public void onResponse(AccountDeviceDataPage accountDeviceDataPage) {
                    lastRefreshTime = System.currentTimeMillis();

                    // A refresh replaces both pipelines and resets the controller, then takes the
                    // first page of up to 30.
                    cardPipeLine.setData(accountDeviceDataPage.getCardeviceserviceCardeviceList());
                    offlinePipeLine.setData(accountDeviceDataPage.getOfflinedeviceserviceDeviceList());

                    deviceController.reset();
                    deviceController.loadNext(PAGE_SIZE);

                    // With no devices the adapter is cleared instead of being given an empty list.
                    if (deviceController.getCount() <= 0) {
                        refreshLayout.setEnableLoadMore(false);
                        adapter.clearDevices();
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                        List<PlatformDevice> deviceList = new ArrayList<>();
                        for (int i = 0; i < deviceController.getCount(); i++) {
                            PlatformDevice cardDevice = deviceController.getDevice(i);
                            deviceList.add(cardDevice);
                        }

                        adapter.setDevices(deviceList);
                        if (!deviceController.hasMore()) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }

                    refreshLayout.finishRefresh();
                    isLoading = false;
                }
            });
            // Null cursors request both lists from the start, 30 each.
            accountDeviceDataRequest.load(null, PAGE_SIZE,
                    null, PAGE_SIZE);
        }

    }

    // 刷新可见区域内需要更新的设备快照
    private void refreshVisibleItems() {
        if (isLoading) return;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                View view = recyclerView.getLayoutManager().findViewByPosition(i);
                if (view == null) return;
                view.getLocalVisibleRect(visibleRect);
                if (view.getTop() > -200 && visibleRect.height() >= 200) {
                    if (view instanceof DeviceSnapshotView) {
                        DeviceSnapshotView snapshotView = (DeviceSnapshotView) view;
                        boolean needRefresh = snapshotView.needRefresh();
                        if (i < adapter.getItemCount() && needRefresh) {
                            Logger.e(TAG, "refreshVisible   VisibleItems : " + visibleRect + " " + i);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    private void emptyHook() {

    }

    /**
     * Fills from cache only when the controller holds nothing, so devices already fetched are
     * never replaced by cached ones.
     */
    private void fillAdapterFromCache() {
        if (deviceController.getCount() <= 0) {
            deviceController.loadFromCache();
            List<PlatformDevice> cacheList = new ArrayList<>();
            for (int i = 0; i < deviceController.getCount(); i++) {
                cacheList.add(deviceController.getDevice(i));
            }

            adapter.setDevices(cacheList);
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflating with a non-null parent attaches the layout to it.
        View view = inflater.inflate(R.layout.fragment_main, parent);
        initViews(view);
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        refreshLayout.autoRefresh(100, 500, 1, false);
        // Banners load here, after createView, because their result is written to the adapter
        // built there.
        loadBanners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These observers are tied to the fragment lifecycle, not the view lifecycle, so they
        // outlive view recreation.
        LiveDataBus.getInstance().with("auto_refresh", String.class).observe(this, key -> onAutoRefresh(key));
        LiveDataBus.getInstance().with("user_login_in", String.class).observe(this, key -> onLoginIn(key));
        LiveDataBus.getInstance().with("user_login_out", String.class).observe(this, key -> onLoginOut(key));
        LiveDataBus.getInstance().with("app_region", RegionModelSP.class).observe(this, new Observer<RegionModelSP>() {
            @Override
            public void onChanged(RegionModelSP regionModelSP) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理BLE扫描资源
        if (bleScanHelp != null) {
            bleScanHelp.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is cleared even when the dialog was not showing, so the next scan result
        // builds a new dialog.
        if (findDeviceDialog != null && findDeviceDialog.isShowing()) {
            findDeviceDialog.dismiss();
        }
        findDeviceDialog = null;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // When hasDeviceType finds no "device_4g" device, the notification page count drives the
        // mark. Otherwise unread counts from the overview are summed. This runs each time the
        // fragment becomes visible.
        if (!AppUtils.hasDeviceType(BaseApplication.getInstance(), "device_4g")) {
            addDisposable(OtaApi.getNotifyPage().subscribe(new Consumer<MaiCommonResult<NotifyPage>>() {
                @Override
                public void accept(MaiCommonResult<NotifyPage> maiCommonResult) throws Exception {
                    if (maiCommonResult.isSuccess()) {
                        // Any count above 0 shows the mark. A failed response leaves it unchanged.
                        if (maiCommonResult.resultBodyObject.getCount() > 0) {
                            msgMarkView.setVisibility(View.VISIBLE);
                        } else {
                            msgMarkView.setVisibility(View.GONE);
                        }
                    }
                }
            }, err -> err.printStackTrace()));
        } else {
            addDisposable(OtaApi.getNotifyOverView().subscribe(resp -> updateNotifyMark(resp), err -> err.printStackTrace()));
        }
    }

    @Override
    public int setTitleBar() {
        return R.id.status_line;
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPage() {
        // 游标有效性判定为可继续翻页
        Long bindTimeBegin = null;
        int size = 0;
        int bindTimeOfflineSize = 0;
        Long bindTimeOfflineBegin = null;
        if (cardPipeLine.needLoadNextPage()) {
            bindTimeBegin = cardPipeLine.getLastBindTime();
            size = PAGE_SIZE;
        }
        if (offlinePipeLine.needLoadNextPage()) {
            bindTimeOfflineSize = PAGE_SIZE;
            bindTimeOfflineBegin = offlinePipeLine.getLastBindTime();
        }
        if (size <= 0 && bindTimeOfflineSize <= 0) {
            int beforeCardCount = deviceController.getCount();
            deviceController.loadNext(PAGE_SIZE);
            List<PlatformDevice> deviceList = new ArrayList<>();
            for (int i = beforeCardCount; i < deviceController.getCount(); i++) {
                PlatformDevice cardDevice = deviceController.getDevice(i);
                deviceList.add(cardDevice);
            }
            adapter.addDevices(deviceList);
            if (!deviceController.hasMore())
                refreshLayout.setNoMoreData(true);
            refreshLayout.finishLoadMore();
        } else {
            // Copies the sizes into finals so the callback knows which lists were requested.
            final int cardSize = size;
            final int offlineSize = bindTimeOfflineSize;
            AccountDeviceDataRequest accountDeviceDataRequest = new AccountDeviceDataRequest(_mActivity, new ApiCallback<AccountDeviceDataPage>() {
                @Override
                public void onFailure(int code, String msg) {
                    refreshLayout.finishLoadMore();
                    showToast(msg);
                }

                @Override
                public void onResponse(AccountDeviceDataPage accountDeviceDataPage) {
                    // Only the requested lists are appended. A list asked for with size 0 leaves
                    // its pipeline unchanged.
                    if (cardSize > 0) {
                        cardPipeLine.appendData(accountDeviceDataPage.getCardeviceserviceCardeviceList());
                    }
                    if (offlineSize > 0) {
                        offlinePipeLine.appendData(accountDeviceDataPage.getOfflinedeviceserviceDeviceList());
                    }

                    // New rows run from the old count to the new one. For example, 30 before and
                    // 55 after appends positions 30 to 54.
                    int beforeCardCount = deviceController.getCount();
                    deviceController.loadNext(PAGE_SIZE);

                    List<PlatformDevice> deviceList = new ArrayList<>();
                    for (int i = beforeCardCount; i < deviceController.getCount(); i++) {
                        PlatformDevice cardDevice = deviceController.getDevice(i);
                        deviceList.add(cardDevice);
                    }

                    adapter.addDevices(deviceList);
                    if (!deviceController.hasMore())
                        refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMore();
                }
            });
            accountDeviceDataRequest.load(bindTimeBegin, size,
                    bindTimeOfflineBegin, bindTimeOfflineSize);
        }
    }
}

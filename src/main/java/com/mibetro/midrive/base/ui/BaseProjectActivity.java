/*
 * Wraps every subclass screen in a shared shell (status bar view, app bar with title bar, content
 * area, lazily inflated error view and a select-mode bar) and offers helpers that configure that
 * shell. onCreate must run first. It installs the shell layout, binds the title bar views and
 * registers a local broadcast receiver. After that, the overridden setContentView methods place
 * subclass content inside the base content area. The static finishActivities broadcasts a list of
 * class names, and each live instance checks that list against its own identity to decide whether
 * to finish. Select mode swaps the title bar for a select-mode bar and an action row until
 * exitSelectMode or back restores it. Disposables passed to addDisposable are disposed in
 * onDestroy.
 */
package com.mibetro.midrive.base.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.ui.helper.DialogCancelListener;
import com.mibetro.midrive.base.ui.helper.SelectModeAction;
import com.mibetro.midrive.base.ui.helper.SelectModeCallback;
import com.mibetro.midrive.base.ui.helper.TitleBarBinder;
import com.mibetro.midrive.base.ui.view.FullscreenErrorView;
import com.mibetro.midrive.base.ui.view.LoadingDialog;
import com.mibetro.midrive.base.ui.view.LoadingDialog2;
import com.mibetro.midrive.base.ui.view.ToastDialog;
import com.mibetro.midrive.base.ui.widget.CustomRootView;
import com.mibetro.midrive.base.utils.DensityUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseProjectActivity extends CustomActivity {

    /**
     * Action shared by the sender in finishActivities, the receiver check in finishReceiver and
     * the IntentFilter built in onCreate, so all three must use this same constant.
     */
    private static final String EVENT_FINISH_ACTIVITY = "com.mibetro.midrive.finish.activity";
    /**
     * 标题栏容器
     */
    private View titleContainer;
    /**
     * 标题栏
     */
    private View titleBar;
    /**
     * 返回键
     */
    private ImageView titleBarReturn;
    /**
     * 标题容器
     */
    private RelativeLayout titleBarTitleContainer;
    /**
     * 标题栏标题1
     */
    private TextView titleBarTitle;
    /**
     * 右侧图标和点击区域
     */
    private ImageView titleBarMore, titleBarMore1, titleBarMore2;
    /**
     * 标题栏标题2的容器
     */
    private LinearLayout titleBarTitle2Container;
    /**
     * 标题栏标题2
     */
    private TextView titleBarTitle2, titleBarTitle2Sub;
    /**
     * 标题栏文字按钮
     */
    private TextView titleBarNext;
    /**
     * 标题栏的分割线
     */
    private View titleBarDivider;
    /**
     * 错误和无结果页面
     */
    private FullscreenErrorView errorView;
    /**
     * 子类的继承页面
     */
    private RelativeLayout baseContent;
    /**
     * LayoutInflater
     */
    private LayoutInflater layoutInflater;
    /**
     * Progress Dialog
     */
    LoadingDialog2 progressDialog;
    /**
     * 加载中对话框
     */
    private LoadingDialog loadingDialog;

    // Select mode relative views and vars, begin
    /**
     * Action容器
     */
    private LinearLayout selectModeActionContainer;
    /**
     * Select mode container
     */
    private View selectModeContainer;
    /**
     * Select mode title bar
     */
    private FrameLayout selectModeTitleBar;
    /**
     * Select mode back btn
     */
    private ImageView selectModeCancel;
    /**
     * Select mode title
     */
    private TextView selectModeTitle;
    /**
     * Select mode options
     */
    private ImageView selectModeOption;
    /**
     * 选择模式回调
     */
    private SelectModeCallback selectModeCallback;
    // Select mode relative views, end
    /**
     * 根View
     */
    private CustomRootView rootView;
    /**
     * 状态栏View
     */
    private View statusBarView;
    /**
     * 布局展开区
     */
    private AppBarLayout appBarLayout;

    private View coordinatorLayout;

    /**
     * Kept from onCreate so that onDestroy unregisters finishReceiver from the same manager it was
     * registered with.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Follows showProgress and dismissProgress calls, not the dialog's own visibility. It is set
     * before the dialog is built and cleared only in dismissProgress.
     */
    private boolean progressShowing;

    /**
     * Created with the field, so addDisposable works even before onCreate. After onDestroy
     * disposes it, RxJava disposes any disposable added later straight away.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered so finish broadcasts stop reaching this instance. Disposing
        // drops every subscription collected through addDisposable.
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(finishReceiver);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up menu item goes through the same back handling as the title bar return
        // button. Other items return false so the menu system keeps handling them.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Read by the select-mode option listener at click time, so the listener sees the current
     * callback rather than one captured when it was set. It returns null after exitSelectMode.
     */
    static SelectModeCallback getSelectModeCallback(BaseProjectActivity activity) {
        return activity.selectModeCallback;
    }

    /**
     * 发送广播关闭Activity
     * flag为true时关闭列表中的Activity, 为false时关闭列表以外的Activity
     */
    public static void finishActivities(Context context, boolean flag, String... activities) {
        // The varargs are copied into an ArrayList because Intent string-list extras take an
        // ArrayList. For example, finishActivities(ctx, false, "a.B") finishes every registered
        // instance whose identity is not "a.B".
        ArrayList<String> activitiesList = new ArrayList<>(Arrays.asList(activities));
        Intent intent = new Intent(EVENT_FINISH_ACTIVITY);
        intent.putExtra("flag", flag);
        intent.putStringArrayListExtra("activities", activitiesList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registered per instance in onCreate. It receives every finish broadcast sent in this process
     * and decides on its own whether this activity should close.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EVENT_FINISH_ACTIVITY.equals(intent.getAction())) {
                ArrayList<String> list = intent.getStringArrayListExtra("activities");
                boolean flag = intent.getBooleanExtra("flag", false);
                // For a CommonBaseActivity the identity is the hosted fragment's class name, so
                // generic host activities are told apart by the page they show. Any other activity
                // uses its own class name.
                String className = BaseProjectActivity.this instanceof CommonBaseActivity ? ((CommonBaseActivity) BaseProjectActivity.this).getFragmentClassName() : BaseProjectActivity
                        .this.getClass().getName();
                // Nothing happens when the list is missing or the identity is empty. For example,
                // a CommonBaseActivity that loaded no fragment has a null name and ignores every
                // broadcast, whatever the flag.
                if (list != null && !TextUtils.isEmpty(className)) {
                    // There are four cases. If the name is in the list and flag is true, it
                    // finishes. If the name is not in the list and flag is false, it finishes. In
                    // the other two combinations the activity stays open.
                    if (list.contains(className)) {
                        if (flag) {
                            BaseProjectActivity.this.finish();
                        }
                    } else if (!flag) {
                        BaseProjectActivity.this.finish();
                    }
                }
            }
        }
    };

    /**
     * 添加Disposable
     *
     * @param disposable
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 更新layoutDirection
     */
    public void updateLayoutDirection() {
        // Any direction other than RTL is mapped to LTR. Only the title container is updated, and
        // requestLayout makes its children measure and lay out again in the new direction.
        int newDirection = getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL
                ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL;
        titleContainer.setLayoutDirection(newDirection);
        titleContainer.requestLayout();
    }

    public boolean isProgressShowing() {
        return progressShowing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.setContentView is needed here because this class overrides setContentView to
        // inflate into base_content, which does not exist until the shell layout is installed.
        super.onCreate(savedInstanceState);
        //加载BaseActivity的layout
        super.setContentView(R.layout.activity_base);

        // Every lookup below relies on the shell layout. statusBarView is found before
        // initTitleBar because initTitleBar calls applyStatusBarTheme, which hands that view to
        // ImmersionBar. baseContent and layoutInflater must be set before a subclass calls
        // setContentView.
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        //AppBarLayout
        appBarLayout = findViewById(R.id.appbar_layout);
        //StatusBar view
        statusBarView = findViewById(R.id.status_bar_view);
        //RootView
        rootView = findViewById(R.id.root);
        //TitleBar view container
        initTitleBar();
        //BaseActivity内容区
        baseContent = findViewById(R.id.base_content);
        //设置LayoutInflater
        layoutInflater = LayoutInflater.from(this);
        //elevation
        setAppbarElevation(0);

        // This registration is paired with the unregister call in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENT_FINISH_ACTIVITY);
        localBroadcastManager.registerReceiver(finishReceiver, filter);
    }

    /**
     * 启动选择模式
     *
     * @param subTitle
     * @param actions
     */
    public void startSelectMode(String subTitle, SelectModeCallback callback, TitleBarBinder binder,
                                SelectModeAction... actions) {
        // The callback is stored before the views are set up, so the option listener and
        // exitSelectMode can find it. Actions are inflated before the title bar is switched.
        selectModeCallback = callback;
        inflateSelectModeActions(actions);
        setupSelectMode(subTitle, binder);
    }

    private void inflateSelectModeActions(SelectModeAction... actions) {
        // With no actions the action row is neither shown nor cleared, while setupSelectMode still
        // switches the title bar.
        if (actions == null || actions.length <= 0) {
            return;
        }

        // Both views are looked up together on first use, so a non-null container means the action
        // container was found too.
        if (selectModeContainer == null) {
            selectModeContainer = findViewById(R.id.select_mode_container);
            selectModeActionContainer = findViewById(R.id.select_mode_action_container);
        }

        selectModeContainer.setVisibility(View.VISIBLE);

        // Clearing first makes repeated startSelectMode calls replace the old actions instead of
        // appending to them.
        selectModeActionContainer.removeAllViews();

        // A zero-width spacer with weight 1 leads the row, and each action is followed by another
        // spacer, so n actions get n+1 equal spacers and spread evenly. For example, 3 actions
        // give S A S A S A S, which is 7 children.
        for (int i = 0; i < actions.length; i++) {
            if (i == 0) {
                View view = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 1, 1f);
                selectModeActionContainer.addView(view, layoutParams);
            }

            SelectModeAction action = actions[i];
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // by hand. The action fills in its own icon and title.
            View view = layoutInflater.inflate(R.layout.select_mode_action, selectModeActionContainer, false);
            ImageView ivIcon = view.findViewById(R.id.select_mode_action_icon);
            TextView tvTitle = view.findViewById(R.id.select_mode_action_title);
            action.bindView(view, ivIcon, tvTitle);
            selectModeActionContainer.addView(view);

            View view1 = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 1, 1f);
            selectModeActionContainer.addView(view1, layoutParams);
        }
    }

    private void setupSelectMode(
            String subTitle,
            TitleBarBinder binder) {
        // INVISIBLE rather than GONE keeps the title bar's space in the layout while it is hidden.
        titleBar.setVisibility(View.INVISIBLE);

        // The views are looked up once and reused. isSelectModeShowing treats a bar that was never
        // looked up as not showing.
        if (this.selectModeTitleBar == null) {
            this.selectModeTitleBar = findViewById(R.id.select_mode_title_bar);
            this.selectModeCancel = selectModeTitleBar.findViewById(R.id.select_mode_title_bar_cancel);
            this.selectModeTitle = selectModeTitleBar.findViewById(R.id.select_mode_title_bar_title);
            this.selectModeOption = selectModeTitleBar.findViewById(R.id.select_mode_title_bar_option);
        }
        this.selectModeTitleBar.setVisibility(View.VISIBLE);
        this.selectModeTitle.setText(TextUtils.isEmpty(subTitle) ? "" : subTitle);

        // The listeners are set again on each call, replacing those from an earlier call.
        this.selectModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectMode();
            }
        });

        // With a null binder the option image keeps whatever it showed before.
        if (binder != null) {
            binder.bindOption(this.selectModeOption);
        }

        this.selectModeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectModeCallback(BaseProjectActivity.this).onOptionClick();
            }
        });
    }

    /**
     * 设置选择模块标题
     *
     * @param title
     */
    public void setSelectModeTitle(String title) {
        // Calls made outside select mode are ignored, so calling before startSelectMode touches no
        // unset views.
        if (!isSelectModeShowing()) {
            return;
        }

        this.selectModeTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * 退出选择模式
     */
    public void exitSelectMode() {
        // Assumes startSelectMode has run at least once, because selectModeTitleBar is only looked
        // up there.
        this.titleBar.setVisibility(View.VISIBLE);
        this.selectModeTitleBar.setVisibility(View.INVISIBLE);
        if (this.selectModeContainer != null) {
            this.selectModeContainer.setVisibility(View.GONE);
        }
        // onExit is called once and then the callback is cleared, so a second exit sends no second
        // notification.
        if (selectModeCallback != null) {
            selectModeCallback.onExit();
            selectModeCallback = null;
        }
    }

    /**
     * 是否在选择模式中
     *
     * @return
     */
    public boolean isSelectModeShowing() {
        return selectModeTitleBar != null && selectModeTitleBar.getVisibility() == View.VISIBLE;
    }

    private void inflateErrorView() {
        // On the first call the ViewStub is still in the hierarchy, and inflating it replaces the
        // stub, so later lookups of error_container return null. The else branch then finds the
        // error view directly under the root.
        ViewStub errorContainer = findViewById(R.id.error_container);
        if (errorContainer != null) {
            View errorView = errorContainer.inflate();
            this.errorView = errorView.findViewById(R.id.fullscreen_error_root);
        } else {
            View view = rootView.findViewById(R.id.fullscreen_error_root);
            if (view == null || !(view instanceof FullscreenErrorView)) {
                // The layout must provide either the stub or a FullscreenErrorView with this id.
                // Otherwise every show-error call fails here.
                throw new RuntimeException("cant find error view container in the layout!");
            }
            this.errorView = (FullscreenErrorView) view;
        }
    }

    private void initTitleBar() {
        // These fields are bound once from the shell layout. By default the return button calls
        // onBackPressed, and setReturnIconWithListener can replace that.
        this.titleContainer = findViewById(R.id.title_container);
        this.titleBar = findViewById(R.id.title_bar);
        this.titleBarReturn = findViewById(R.id.title_bar_return);
        this.titleBarTitleContainer = findViewById(R.id.title_bar_title_container);
        this.titleBarTitle = findViewById(R.id.title_bar_title);
        this.titleBarMore = findViewById(R.id.title_bar_more);
        this.titleBarMore1 = findViewById(R.id.title_bar_more1);
        this.titleBarMore2 = findViewById(R.id.title_bar_more2);
        this.titleBarNext = findViewById(R.id.title_bar_next);
        this.titleBarDivider = findViewById(R.id.title_bar_divider);
        this.titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title starts from the activity's own title, for example its manifest label, until a
        // subclass calls setTitle.
        this.titleBarTitle.setText(getTitle());

        titleBarTitle2Container = findViewById(R.id.title_bar_title2_container);
        titleBarTitle2 = findViewById(R.id.title_bar_title2);
        titleBarTitle2Sub = findViewById(R.id.title_bar_title2_sub);

        applyStatusBarTheme();
    }

    /**
     * Only the bottom padding is replaced, by the navigation bar inset, and the other paddings are
     * kept. For example, a 48px navigation bar gives a bottom padding of 48 whatever it was
     * before. The insets are returned unconsumed so children still get them.
     */
    private static WindowInsetsCompat applyBottomInset(View view, WindowInsetsCompat insets) {
        Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

        int bottomPadding = navInsets.bottom;

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding);
        return insets;
    }

    /**
     * 设置根View的触摸事件拦截器
     *
     * @param interceptor
     */
    public void setTouchEventInterceptor(CustomRootView.TouchEventInterceptor interceptor) {
        rootView.setTouchEventInterceptor(interceptor);
    }

    /**
     * 设置根View的触摸事件拦截器
     *
     * @param interceptor
     */
    public void setRootTouchEventInterceptor(CustomRootView.TouchEventInterceptor interceptor) {
        // Same effect as setTouchEventInterceptor.
        rootView.setTouchEventInterceptor(interceptor);
    }

    /**
     * 显示加载中对话框
     */
    public void showLoadingDialog() {
        // Only one loading dialog is kept. An earlier one is dismissed and a fresh dialog is
        // created on every call.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * 取消加载中对话框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 显示提示文字
     *
     * @param text
     */
    public void showToast(String text) {
        // Each call creates its own non-cancelable ToastDialog, shown for 1500 ms.
        ToastDialog toast = new ToastDialog(this);
        toast.setCancelable(false);
        toast.setMessage(text);
        toast.showWithDuration(1500L);
    }

    /**
     * 显示Progress Dialog
     */
    public void showLoading() {
        showProgress();
    }

    public void showProgress() {
        showProgress(null);
    }

    /**
     * 显示Progress Dialog
     *
     * @param description
     */
    public void showProgress(String description) {
        // The flag is set before the dialog is built. Any earlier progress dialog is dismissed and
        // replaced.
        this.progressShowing = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new LoadingDialog2(this);
        DialogCancelListener cancelListener;
        // Cancelling the progress dialog, for example with back, finishes the whole activity.
        progressDialog.setOnCancelListener(cancelListener = DialogCancelListener.wrap(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }));
        // An empty or null description leaves the dialog's default text.
        if (!TextUtils.isEmpty(description)) {
            progressDialog.setDescription(description);
        }
        progressDialog.show();
        cancelListener.clearOnDetach(progressDialog);
    }

    /**
     * 隐藏Progress Dialog
     */
    public void dismissProgress() {
        this.progressShowing = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示错误页
     *
     * @param image
     * @param info
     */
    public void showErrorDrawable(Drawable image, @NonNull String info) {
        showErrorAction(image, info, null);
    }

    /**
     * 显示错误文字页
     *
     * @param imageResId
     * @param title
     * @param info
     * @param btnText
     * @param clickListener
     */
    public void showErrorView(Drawable imageResId, @NonNull String title, String info, String btnText, View.OnClickListener clickListener) {
        // The error view is inflated lazily by whichever show method runs first.
        if (errorView == null) {
            inflateErrorView();
        }
        errorView.showError(imageResId, title, info, btnText, clickListener);
    }

    /**
     * 显示加载中
     */
    public void showRefreshing() {
        if (errorView == null) {
            inflateErrorView();
        }
        // Reuses the info page with the refreshing string and no image.
        showErrorText(null, getString(R.string.cube_ptr_refreshing));
    }

    /**
     * 显示错误文字页
     *
     * @param imageResId
     * @param info
     */
    public void showErrorText(Drawable imageResId, @NonNull String info) {
        if (errorView == null) {
            inflateErrorView();
        }

        errorView.showInfo(imageResId, info);
    }

    /**
     * 显示错误文字页
     *
     * @param imageResId
     * @param info
     * @param clickListener
     */
    public void showErrorAction(Drawable imageResId, @NonNull String info, View.OnClickListener clickListener) {
        if (errorView == null) {
            inflateErrorView();
        }

        errorView.showAction(imageResId, info, clickListener);
    }

    /**
     * 隐藏错误页
     */
    public void hideErrorView() {
        // Only hides an error view that already exists and never inflates one.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示无网络页面
     *
     * @param status 0-无网络 1-无结果
     */
    public void showNetworkState(int status) {
        // Only status 0 shows the network-error action page. Any other value, not just 1, shows
        // the empty-result page. Both use the same image.
        if (status == 0) {
            showErrorAction(getResources().getDrawable(R.mipmap.ic_base_net_error),
                    getString(R.string.net_error), null);
        } else {
            showErrorView(getResources().getDrawable(R.mipmap.ic_base_net_error),
                    getString(R.string.net_empty), null, null, null);
        }
    }

    /**
     * 显示无网络页面
     *
     * @param status 0-无网络 1-无结果
     */
    public void showNetworkState(int status, @NonNull String error) {
        // Same split as the other overload, but with the caller's text in place of the string
        // resources.
        if (status == 0) {
            showErrorAction(getResources().getDrawable(R.mipmap.ic_base_net_error),
                    error, null);
        } else {
            showErrorView(getResources().getDrawable(R.mipmap.ic_base_net_error),
                    error, null, null, null);
        }
    }

    /**
     * 显示无TitleBar
     */
    public void hideTitleBar() {
        titleContainer.setVisibility(View.GONE);
    }

    /**
     * 显示TitleBar和TitleBar内容
     */
    public void showTitleBar() {
        titleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 显示Appbar
     */
    public void showAppbar() {
        appBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏Appbar
     */
    public void hideAppbar() {
        appBarLayout.setVisibility(View.GONE);
    }

    /**
     * 显示底部分割线
     */
    public void showTitleBarDivider() {
        titleBarDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 显示BarColor
     *
     * @param titleBarColor
     */
    public void setBarColor(@ColorInt int titleBarColor) {
        // One colour goes to the title bar, the window's status bar and, when present, the status
        // bar view.
        setTitleBarColor(titleBarColor);
        setStatusBarColor2(titleBarColor);
        if (null != statusBarView) {
            statusBarView.setBackgroundColor(titleBarColor);
        }
    }

    /**
     * 显示TitleBarColor
     *
     * @param titleBarColor
     */
    public void setTitleBarColor(@ColorInt int titleBarColor) {
        titleBar.setBackgroundColor(titleBarColor);
    }

    /**
     * 显示StatusBarColor
     *
     * @param statusBarColor
     */
    public void setStatusBarColor2(@ColorInt int statusBarColor) {
        getWindow().setStatusBarColor(statusBarColor);
    }

    /**
     * 设置标题栏样式并更新状态栏文字颜色
     *
     * @param darkContent     是否使用深色图标和文字
     * @param backgroundColor 背景色
     */
    public void setBarStyle(boolean darkContent, @ColorInt int backgroundColor) {
        // Also switches the status bar font through ImmersionBar. darkContent true gives dark
        // icons, meant for light backgrounds.
        setTitleBarStyle(darkContent, backgroundColor);
        ImmersionBar.with(this).statusBarDarkFont(darkContent).init();
    }

    /**
     * 设置标题栏样式
     *
     * @param darkContent     是否使用深色图标和文字
     * @param backgroundColor 背景色
     */
    public void setTitleBarStyle(boolean darkContent, @ColorInt int backgroundColor) {
        // The divider is hidden and the background is set on both the container and the app bar.
        // When darkContent is true the return icon is ic_home and the text uses textColorPrimary;
        // when false it is ic_home_light with white text.
        titleBarDivider.setVisibility(View.GONE);
        titleContainer.setBackgroundColor(backgroundColor);
        appBarLayout.setBackgroundColor(backgroundColor);
        titleBarReturn.setImageResource(darkContent ? R.drawable.ic_home : R.drawable.ic_home_light);
        titleBarTitle.setTextColor(getResources().getColor(darkContent ? R.color.textColorPrimary : R.color.white));
        titleBarNext.setTextColor(getResources().getColor(darkContent ? R.color.textColorPrimary : R.color.white));
    }

    /**
     * 显示底部分割线
     *
     * @param dividerColor
     */
    public void showDividerColor(@ColorInt int dividerColor) {
        titleBarDivider.setVisibility(View.VISIBLE);
        titleBarDivider.setBackgroundColor(dividerColor);
    }

    /**
     * 隐藏底部分割线
     */
    public void hideDivider() {
        titleBarDivider.setVisibility(View.GONE);
    }

    /**
     * 更新返回按钮的图标
     *
     * @param iconResource
     */
    public void setReturnIcon(@DrawableRes int iconResource) {
        // Makes the button visible again after hideReturnIcon and keeps its current click
        // listener.
        titleBarReturn.setVisibility(View.VISIBLE);
        titleBarReturn.setImageResource(iconResource);
    }

    /**
     * 更新返回按钮的图标和Click事件
     *
     * @param iconResource
     */
    public void setReturnIconWithListener(@DrawableRes int iconResource, View.OnClickListener listener) {
        titleBarReturn.setVisibility(View.VISIBLE);
        titleBarReturn.setImageResource(iconResource);
        // Replaces the default back listener set in initTitleBar.
        titleBarReturn.setOnClickListener(listener);
    }

    /**
     * 隐藏返回按钮
     */
    public void hideReturnIcon() {
        // INVISIBLE keeps the button's width, so the title does not shift.
        titleBarReturn.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示More按钮(右边图标和点击区域)
     *
     * @param iconResource
     * @param listener
     */
    @SuppressLint("ResourceType")
    public void setMoreIcon(@DrawableRes int iconResource, View.OnClickListener listener) {
        // A resource id of zero or less keeps the current image, so callers can change only the
        // listener. The lint suppression covers this numeric check.
        if (iconResource > 0) {
            titleBarMore.setImageResource(iconResource);
        }
        titleBarMore.setOnClickListener(listener);
        titleBarMore.setVisibility(View.VISIBLE);
    }

    /**
     * 显示More1按钮(右侧图标和点击区域)
     *
     * @param iconResource
     * @param listener
     */
    @SuppressLint("ResourceType")
    public void setMore1Icon(@DrawableRes int iconResource, View.OnClickListener listener) {
        if (iconResource > 0) {
            titleBarMore1.setImageResource(iconResource);
        }
        titleBarMore1.setOnClickListener(listener);
        titleBarMore1.setVisibility(View.VISIBLE);
    }

    public void setMore1EnabledState(boolean enabled) {
        titleBarMore1.setEnabled(enabled);
    }

    public void setMore1Enabled(boolean enabled) {
        titleBarMore1.setEnabled(enabled);
    }

    /**
     * 隐藏More按钮(右侧图标和点击区域)
     */
    public void hideMore() {
        titleBarMore.setVisibility(View.GONE);
    }

    /**
     * 隐藏More1按钮(右侧图标和点击区域)
     */
    public void hideMore1() {
        titleBarMore1.setVisibility(View.GONE);
    }

    /**
     * 隐藏More2按钮(右侧图标和点击区域)
     */
    public void hideMore2() {
        titleBarMore2.setVisibility(View.GONE);
        // Hiding More2 resets the title's side padding to 45dp on each side, and setMore2Icon
        // widens it to 90dp. The padding stays symmetric so the title remains centred.
        titleBarTitleContainer.setPadding(DensityUtils.dp2px(45), 0, DensityUtils
                .dp2px(45), 0);
    }

    /**
     * 显示More2按钮(右侧图标和点击区域)
     * 包括设置点击区域icon和点击事件
     *
     * @param iconResource
     * @param listener
     */
    @SuppressLint("ResourceType")
    public void setMore2Icon(@DrawableRes int iconResource, View.OnClickListener listener) {
        if (iconResource > 0) {
            titleBarMore2.setImageResource(iconResource);
        }
        titleBarMore2.setOnClickListener(listener);
        titleBarMore2.setVisibility(View.VISIBLE);
        titleBarTitleContainer.setPadding(DensityUtils.dp2px(90), 0, DensityUtils
                .dp2px(90), 0);
    }

    /**
     * 显示文字按钮
     *
     * @param text
     * @param clickListener
     */
    public void setNextButton(String text, View.OnClickListener clickListener) {
        // Empty text keeps the current label, and only the listener and visibility change.
        if (!TextUtils.isEmpty(text)) {
            titleBarNext.setText(text);
        }
        titleBarNext.setOnClickListener(clickListener);
        titleBarNext.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏文字按钮
     */
    public void hideNext() {
        titleBarNext.setVisibility(View.GONE);
    }

    public void setMoreEnabled(boolean enabled) {
        titleBarMore.setEnabled(enabled);
    }

    public void setMore2Enabled(boolean enabled) {
        titleBarMore2.setEnabled(enabled);
    }

    public void setTitleBarPadding(int padding) {
        // Symmetric padding in pixels. It overrides the dp values set by the More2 methods, and
        // the next More2 call overrides it in turn.
        titleBarTitleContainer.setPadding(padding, 0, padding, 0);
    }

    /**
     * Resolves an ARouter path to a CommonBaseFragment. Any other result, including none, shows a
     * toast, finishes the activity and returns null.
     */
    protected CommonBaseFragment navigateToFragment(int containerId, String path, Bundle data) {
        Object result = ARouter.getInstance().build(path).with(data).navigation();
        if (result instanceof CommonBaseFragment) {
            CommonBaseFragment fragment = (CommonBaseFragment) result;
            // ARouter sets the data only on platform and support-library fragments, not AndroidX ones.
            fragment.setArguments(data);
            // The fragment is loaded only when none of that class is present already, for example
            // one restored after recreation. The new instance is returned even when it is not
            // loaded.
            if (findFragment(fragment.getClass()) == null) {
                loadRootFragment(containerId, fragment);
            }
            return fragment;
        }
        showToastMessage(R.string.common_page_not_find);
        finish();
        return null;
    }

    /**
     * 显示第二标题
     *
     * @param title
     */
    public void showSecondaryTitle(String title) {
        // Switches from the main title to the secondary title container. Any setTitle call
        // switches back.
        titleBarTitle.setVisibility(View.GONE);
        titleBarTitle2Container.setVisibility(View.VISIBLE);
        titleBarTitle2.setText(title);
    }

    public void showSubtitle(String subTitle) {
        titleBarTitle.setVisibility(View.GONE);
        titleBarTitle2Container.setVisibility(View.VISIBLE);
        titleBarTitle2Sub.setText(subTitle);
    }

    public void showSubtitleColor(@ColorInt int color) {
        titleBarTitle.setVisibility(View.GONE);
        titleBarTitle2Container.setVisibility(View.VISIBLE);
        titleBarTitle2Sub.setTextColor(color);
    }

    public void setSubtitle(String subTitle) {
        // Copies the current main title into the secondary title, then adds the subtitle below it.
        showSecondaryTitle(titleBarTitle.getText().toString());
        titleBarTitle2Sub.setText(subTitle);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onBackPressedSupport() {
        // Back first leaves select mode. Normal back handling runs only when select mode is not
        // showing.
        if (isSelectModeShowing()) {
            exitSelectMode();
        } else {
            super.onBackPressedSupport();
        }
    }

    public void setAppbarElevation(float elevation) {
        // Both the target elevation and the view elevation are set. onCreate calls this with 0, so
        // the app bar starts flat.
        appBarLayout.setTargetElevation(elevation);
        ViewCompat.setElevation(appBarLayout, elevation);
    }

    public boolean isDarkMode(int uiMode) {
        // Keeps only the night bits. For example, uiMode 0x21 masked with 0x30 gives 0x20, which
        // equals UI_MODE_NIGHT_YES, so the result is true.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public void setLayoutResource(@LayoutRes int layoutResource) {
        // Replaces the whole shell instead of filling base_content, so views found in onCreate are
        // no longer in the window afterwards.
        super.setContentView(layoutResource);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Subclass layouts are inflated into base_content and attached. This needs the
        // layoutInflater set in onCreate.
        layoutInflater.inflate(layoutResID, baseContent, true);
    }

    public void setSuperContentView(View view) {
        // Like setLayoutResource, this bypasses the shell's content area.
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // The view always fills base_content, and any layout params it already had are replaced.
        baseContent.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public View getStatusBarView() {
        return statusBarView;
    }

    public void applyStatusBarTheme() {
        // Reads colorPrimary from the theme, with 0 when it is unset. Fully transparent 0 is also
        // treated as unset and falls back to the colorPrimary resource. The result colours only
        // the navigation bar, and both the status bar font and the navigation icons are set to
        // dark.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        int statusBarColor = typedArray.getColor(0, 0);
        typedArray.recycle();
        int statuBarHintColor = statusBarColor;
        if (statusBarColor == 0) {
            statuBarHintColor = ContextCompat.getColor(this, R.color.colorPrimary);
        }
        ImmersionBar.with(this).statusBarView(statusBarView)
                .navigationBarDarkIcon(true)
                .navigationBarColorInt(statuBarHintColor)
                .statusBarDarkFont(true).init();
    }

    /**
     * 自定义标题布局, 替换标题容器中的内容
     *
     * @param layoutResId 布局id
     * @return View
     */
    public View setTitleBarCustomView(@LayoutRes int layoutResId) {
        // Removes every child of the title container, including the default title views. The new
        // layout is inflated with the container as parent for its params, then added, and returned
        // so the caller can bind it.
        titleBarTitleContainer.removeAllViews();
        View view = LayoutInflater.from(this).inflate(layoutResId, titleBarTitleContainer, false);
        titleBarTitleContainer.addView(view);
        return view;
    }

    @Override
    public void setTitle(int titleId) {
        // Both setTitle overloads go back to the single main title and hide the secondary title
        // container.
        super.setTitle(titleId);
        titleBarTitle.setText(titleId);
        titleBarTitle2Container.setVisibility(View.GONE);
        titleBarTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        titleBarTitle.setText(text);
        titleBarTitle2Container.setVisibility(View.GONE);
        titleBarTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitleColor(int titleColor) {
        // Keeps the window title colour and the title bar text colour in step.
        super.setTitleColor(titleColor);
        titleBarTitle.setTextColor(titleColor);
    }

    public void setupWindowInsets(View view) {
        // Null views are ignored. requestApplyInsets delivers the current insets right away
        // instead of waiting for the next inset pass.
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyBottomInset(v, insets));
        ViewCompat.requestApplyInsets(view);
    }

    public void addAppbarItem(View view) {
        // The view is appended after the app bar's existing children, full width with wrapped
        // height.
        AppBarLayout.LayoutParams layoutParams =
                new AppBarLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        appBarLayout.addView(view, layoutParams);
    }

    public View getFocusedView() {
        // Searches only the subclass content area and returns null when nothing inside it has
        // focus.
        return baseContent.findFocus();
    }
}

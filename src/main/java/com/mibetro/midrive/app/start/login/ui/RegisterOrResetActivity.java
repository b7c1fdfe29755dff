/*
 * Runs one screen for both account registration and password reset, with the mode taken from the
 * launching intent or from saved state. The user enters an account and requests a verification
 * code, which starts a 60-second countdown on the send button. The user then types the code and a
 * password and submits. Submission checks the input locally, then sends either a RegisterRequest
 * or a ResetPasswordRequest behind a loading dialog. One TextWatcher keeps the submit and send
 * buttons in step with the fields, and a global-layout listener hides the title while the soft
 * keyboard covers the screen.
 */
package com.mibetro.midrive.app.start.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.model.AppConfigs;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.mibetro.midrive.base.ui.view.LoadingDialog2;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;

import api.RegisterRequest;
import api.ResetPasswordRequest;
import api.SendVerifyCodeRequest;
import span.SpanHelper;
import functions.RxConsumer;
import callback.ApiCallback;

/**
 * 注册或找回密码
 */
public class RegisterOrResetActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Key for the mode, read from the intent or the saved bundle; a missing value falls back to
     * ACTION_REGISTER.
     */
    public static final String EXTRA_LOGIN_ACTION = "login_action";

    public static final int ACTION_REGISTER = 1;
    public static final int ACTION_RESET_PASSWORD = 2;
    /**
     * Key for a prefilled account. In reset mode a non-empty value locks the account field, and
     * any non-null value makes a successful reset log the current account out.
     */
    public static final String EXTRA_LOGIN_ACCOUNT = "login_account";

    /**
     * Called only when the estimated keyboard visibility flips, not on every layout pass.
     */
    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible, int keyboardHeight);
    }

    private View titleContainer;
    private TextView titleView;
    private EditText accountInput;
    private EditText verifyCodeInput;
    private TextView verifyButton;
    private EditText passwordInput;
    private ImageView passwordVisibleButton;
    private TextView verifyHelpView;
    private TextView submitButton;
    private TextView agreementView;
    private ImageView agreementCheckbox;
    private View agreementContainer;
    private View subscribedContainer;
    private ImageView subscribedCheckbox;
    LoadingDialog2 loadingDialog;

    /**
     * Display height in pixels, measured in onCreate before initViews registers the layout
     * listener that compares against it.
     */
    private int screenHeight = 0;
    /**
     * Last reported keyboard state, so the listener fires only on transitions.
     */
    private boolean keyboardShown;
    private KeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private int loginAction;
    private String loginAccount;

    /**
     * Starts false and is flipped by the agreement checkbox; registration is refused while it is
     * false.
     */
    private boolean agreementChecked;

    /**
     * Created once in onCreate. It is restarted for each send, and cancelled on send error, when
     * the send consumer fires, and in onDestroy.
     */
    private VerifyCountDownTimer countDownTimer;

    /**
     * Passed to the account field only. It drops an insertion whose whole text is a single space;
     * pasted text that merely contains spaces is kept, because the source is then not equal to "
     * ".
     */
    private final InputFilter spaceFilter = (source, start, end, dest, dstart, dend) -> filterSpace(source, start, end, dest, dstart, dend);

    /**
     * Locks the send button and shows the remaining seconds until the countdown ends.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.e("ssss", "  " + millisUntilFinished);
            verifyButton.setEnabled(false);
            verifyButton.setTextColor(getResources().getColor(R.color.textColorTertiary));
            // Integer division truncates, so 59500 ms left shows as 59.
            verifyButton.setText(getString(R.string.account_verify_timer, millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            // Re-enables sending and picks the accent colour only if the account field is
            // non-empty, matching afterTextChanged.
            verifyButton.setEnabled(true);

            verifyButton.setTextColor(accountInput.length() <= 0 ? getResources().getColor(R.color.textColorTertiary) :
                    getResources().getColor(R.color.colorAccent));
            verifyButton.setText(R.string.account_send_verify);
        }
    }

    /**
     * Checks only that the account, code and password fields are non-empty. The agreement and the
     * password minimum are checked later, in submitRequest.
     */
    private boolean isFormFilled() {
        return accountInput.length() != 0 && verifyCodeInput.length() > 0 && passwordInput.length() != 0;
    }

    /**
     * When the app reports login-off, the activity just closes. Otherwise it routes to the main
     * screen with extras built from this activity's intent.
     */
    private void openMainOrFinish() {
        if (MiDrive.getInstance(this).isLoginOff()) {
            finish();
        } else {
            RouterNavigator.navigate("/app/main", this, MainActivity.buildExtras(getIntent()));
        }
    }

    /**
     * Relies on loginAction and loginAccount already being set, because the setup below branches
     * on them.
     */
    private void initViews() {
        titleContainer = findViewById(R.id.title_content);
        titleView = findViewById(R.id.title);
        accountInput = findViewById(R.id.account);
        verifyCodeInput = findViewById(R.id.verification_code);
        verifyButton = findViewById(R.id.verification_button);
        // The send button classifies the account with the email check, not the phone check.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterOrResetActivity.this.sendVerifyByEmail(v);
            }
        });
        passwordInput = findViewById(R.id.password);
        passwordVisibleButton = findViewById(R.id.password_visible);
        passwordInput.setTypeface(Typeface.DEFAULT);
        verifyHelpView = findViewById(R.id.verify_help);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterOrResetActivity.this.submitByEmail(v);
            }
        });
        agreementView = findViewById(R.id.agreement_and_privacy);
        agreementCheckbox = findViewById(R.id.agreement_and_privacy_checkbox);
        agreementContainer = findViewById(R.id.agreement_and_privacy_container);
        subscribedContainer = findViewById(R.id.subscribed_container);
        subscribedCheckbox = findViewById(R.id.subscribed_checkbox);
        // This button may be absent from the layout, hence the null check.
        View backupBtn = findViewById(R.id.backup);
        if (null != backupBtn) {
            backupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegisterOrResetActivity.this.onBackPressed();
                }
            });
        }

        // Register mode shows the agreement text with two links and the subscription option. Reset
        // mode hides the agreement block instead.
        if (loginAction == ACTION_REGISTER) {
            titleView.setText(getString(R.string.account_regist_account));
            passwordInput.setHint(getString(R.string.account_regist_password_hint_new));
            if (agreementView != null) {
                AppConfigs appConfigs = AppContext.getInstance().getAppConfigs();
                // Each pair couples a page URL from the app configs with its display label wrapped
                // in 《》 brackets.
                Pair<String, String> pair = new Pair<>(appConfigs.appParamList.h5protocol, "《" + getString(R.string.privacy_user_protocol) + "》");
                Pair<String, String> pair2 = new Pair<>(appConfigs.appParamList.h5policy, "《" + getString(R.string.privacy_user_policy) + "》");
                String f = AppUtils.formatAgreement(this, R.string.protocol_and_policy_agreen, pair, pair2);
                CharSequence spannableString = SpanHelper.highlight(f, getResources().getColor(R.color.colorAccent));
                agreementView.setText(spannableString);
                // LinkMovementMethod makes the links tappable, and the transparent highlight stops
                // the tapped link from getting a tinted background.
                agreementView.setMovementMethod(LinkMovementMethod.getInstance());
                agreementView.setHighlightColor(Color.TRANSPARENT);
                agreementView.setVisibility(View.VISIBLE);
                if (agreementCheckbox != null) {
                    refreshAgreementCheckbox();
                    agreementCheckbox.setOnClickListener(RegisterOrResetActivity.this::onAgreementClick);
                }
            }
            subscribedContainer.setVisibility(View.VISIBLE);
            subscribedCheckbox.setOnClickListener(RegisterOrResetActivity.this::onSubscribedClick);
        } else {
            titleView.setText(getString(R.string.account_reset_password));
            passwordInput.setHint(getString(R.string.account_reset_password_hint));
            if (null != agreementContainer) {
                agreementContainer.setVisibility(View.GONE);
            }
            // A passed-in account is locked for reset. The send button is set to the accent colour
            // here because it is known to be non-empty.
            if (!TextUtils.isEmpty(loginAccount)) {
                accountInput.setText(loginAccount);
                accountInput.setEnabled(false);
                verifyButton.setTextColor(accountInput.length() <= 0 ? getResources().getColor(R.color.textColorTertiary) : getResources().getColor(R.color.colorAccent));
            }
        }

        // All three fields share this activity as watcher, so any edit recomputes both buttons in
        // afterTextChanged.
        accountInput.addTextChangedListener(this);
        verifyCodeInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        verifyHelpView.setOnClickListener(this);
        // setFilters replaces any filters set earlier on the field, leaving only the space filter.
        accountInput.setFilters(new InputFilter[]{spaceFilter});

        if (null != passwordVisibleButton) {
            passwordVisibleButton.setOnClickListener(RegisterOrResetActivity.this::onPasswordVisibleClick);
        }
        keyboardListener = new KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int keyboardHeight) {
                if (visible) {
                    titleContainer.setVisibility(View.GONE);
                } else {
                    titleContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Keyboard height is estimated as the screen height minus the visible frame
                // height. With a 2000 px screen, a frame of 0 to 1100 gives 900, which is above
                // 666, so the keyboard counts as shown; a frame of 0 to 1900 gives 100, so it
                // counts as hidden.
                int screenHeightOne3 = screenHeight - (r.bottom - r.top);
                // the keyboard is treated as shown once it covers more than a third of the screen
                boolean keyboardVisibleNew = screenHeightOne3 > screenHeight / 3;
                // Reports only when the state differs from the last one.
                if ((keyboardShown && !keyboardVisibleNew) || (!keyboardShown && keyboardVisibleNew)) {
                    keyboardShown = keyboardVisibleNew;
                    keyboardListener.onKeyboardChanged(keyboardShown, screenHeightOne3);
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    private void onAgreementClick(View v) {
        agreementChecked = !agreementChecked;
        refreshAgreementCheckbox();
    }

    /**
     * The subscription choice lives in the view's selected flag, which submitRequest reads.
     */
    private void onSubscribedClick(View v) {
        subscribedCheckbox.setSelected(!subscribedCheckbox.isSelected());
        subscribedCheckbox.setImageResource(subscribedCheckbox.isSelected() ?
                R.mipmap.ic_checkbox_small_checked : R.mipmap.ic_checkbox_small_unchecked);
    }

    /**
     * AppUtils switches how the password is displayed, and the button's selected flag is flipped
     * alongside it.
     */
    private void onPasswordVisibleClick(View v) {
        AppUtils.refreshPasswordInput(passwordInput);
        v.setSelected(!v.isSelected());
    }

    /**
     * Returning an empty string discards the insertion; returning null keeps it unchanged.
     */
    private static CharSequence filterSpace(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.equals(" ")) {
            return "";
        } else {
            return null;
        }
    }

    /**
     * The checks run in order: agreement (register only), a password of at least 6 characters,
     * then a known account type. The first failure shows a message and returns before any loading
     * dialog. For example, "abc12" has length 5 and is rejected.
     */
    private void submitRequest(String mobileNumber, int numberType, String password, String verifyCode) {
        hideKeyboard();
        if (loginAction == ACTION_REGISTER && !agreementChecked) {
            showToast(R.string.protocol_and_policy_alert);
            return;
        }
        if (password.length() < 6) {
            showSnack(getString(R.string.login_account_password_limit));
            return;
        }
        if (numberType == -1) {
            showSnack(getString(AppUtils.isOverseas() ? R.string.login_account_cant_match_intl : R.string.login_account_cant_match));
            return;
        }

        // Cancelling this dialog finishes the activity, as set in showLoading.
        showLoading();

        if (loginAction == ACTION_REGISTER) {
            // Read once here and sent as the last request argument.
            final boolean subscribed = subscribedCheckbox.isSelected();
            new RegisterRequest(this, new ApiCallback<UserToken>() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    dismissLoading();
                    showSnack(errorMessage);
                }

                @Override
                public void onResponse(UserToken response) {
                    dismissLoading();
                    showSnack(getString(R.string.account_register_success));
                    onRegisterSuccess(response);
                    BaseProjectActivity.finishActivities(RegisterOrResetActivity.this, true, LoginActivity.class.getName());
                }
            }).execute(mobileNumber, numberType, password, verifyCode, subscribed);
        } else {
            new ResetPasswordRequest(this, new ApiCallback<String>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    dismissLoading();
                    showSnack(errorMessage);
                }

                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    showSnack(getString(R.string.account_reset_password_success));
                    // The screen closes first. A logout follows only when an account was passed in
                    // at launch.
                    finish();
                    if (null != loginAccount) {
                        AccountService.getInstance().logout();
                    }
                }
            }).execute(mobileNumber, numberType, password, verifyCode);
        }
    }

    private void refreshAgreementCheckbox() {
        agreementCheckbox.setImageResource(agreementChecked ? R.mipmap.ic_checkbox_small_checked : R.mipmap.ic_checkbox_small_unchecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        // On recreation, the mode and account come from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            loginAction = getIntent().getIntExtra(EXTRA_LOGIN_ACTION, ACTION_REGISTER);
            loginAccount = getIntent().getStringExtra(EXTRA_LOGIN_ACCOUNT);
        } else {
            loginAction = savedInstanceState.getInt(EXTRA_LOGIN_ACTION, ACTION_REGISTER);
            loginAccount = savedInstanceState.getString(EXTRA_LOGIN_ACCOUNT);
        }
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_register);
        // 60 seconds total with a one-second tick.
        countDownTimer = new VerifyCountDownTimer(60000, 1000);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenHeight = size.y;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener and cancelling the timer stops their callbacks from touching views
        // after destroy.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        countDownTimer.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_LOGIN_ACTION, loginAction);
        outState.putString(EXTRA_LOGIN_ACCOUNT, loginAccount);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text longer than 50 characters after trimming is cleared. The field is found by
        // comparing s with each field's Editable by identity, and anything unmatched falls through
        // to the account field. Clearing fires the watchers again with empty text.
        if (s.toString().trim().length() > 50) {
            showToast(R.string.input_longer_tips);
            EditText target = s == verifyCodeInput.getText() ? verifyCodeInput
                    : s == passwordInput.getText() ? passwordInput : accountInput;
            target.setText("");
        }
    }

    /**
     * Classifies the account with the phone check, whereas sendVerifyByEmail below uses the email
     * check.
     */
    public void sendVerify(View v) {
        final String mobileNumber = accountInput.getText().toString().trim();
        sendVerifyCode(mobileNumber, AppUtils.checkPhoneType(mobileNumber));
    }

    public void sendVerifyByEmail(View v) {
        final String mobileNumber = accountInput.getText().toString().trim();
        sendVerifyCode(mobileNumber, AppUtils.checkEmailType(mobileNumber));
    }

    /**
     * Empty input and an unknown type (-1) show the same message. The countdown starts before the
     * request, so the button stays locked while the request is in flight.
     */
    public void sendVerifyCode(final String account, final int accountType) {
        if (TextUtils.isEmpty(account)) {
            showSnack(getString(AppUtils.isOverseas() ? R.string.login_account_cant_match_intl : R.string.login_account_cant_match));
            return;
        }
        if (accountType == -1) {
            showSnack(getString(AppUtils.isOverseas() ? R.string.login_account_cant_match_intl : R.string.login_account_cant_match));
            return;
        }

        countDownTimer.start();

        new SendVerifyCodeRequest(this, new ApiCallback<String>() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On error, the countdown stops and the button returns to its idle text and colour
                // right away.
                countDownTimer.cancel();
                verifyButton.setEnabled(true);
                verifyButton.setTextColor(accountInput.length() <= 0 ? getResources().getColor(R.color.textColorTertiary) :
                        getResources().getColor(R.color.colorAccent));
                verifyButton.setText(R.string.account_send_verify);
                showSnack(errorMessage);
            }

            @Override
            public void onResponse(String response) {
                verifyCodeInput.requestFocus();
                Logger.d(response);
            }
        }, new RxConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                countDownTimer.cancel();
                verifyButton.setEnabled(true);
                verifyButton.setTextColor(accountInput.length() <= 0 ? getResources().getColor(R.color.textColorTertiary) :
                        getResources().getColor(R.color.colorAccent));
                verifyButton.setText(R.string.account_send_verify);
                if (!isFinishing() && !isDestroyed()) {
                    AppUtils.showSendSuccess(RegisterOrResetActivity.this, aLong, account, accountType, loginAction);
                }
            }
        }).execute(account, accountType, loginAction);
    }

    /**
     * The account is trimmed, but the code and password are not, so spaces count toward the
     * 6-character password minimum. submitByEmail differs only in using the email check.
     */
    public void submit(View v) {
        final String mobileNumber = accountInput.getText().toString().trim();
        final String verifyCode = verifyCodeInput.getText().toString();
        final String password = passwordInput.getText().toString();
        submitRequest(mobileNumber, AppUtils.checkPhoneType(mobileNumber), password, verifyCode);
    }

    public void submitByEmail(View v) {
        final String mobileNumber = accountInput.getText().toString().trim();
        final String verifyCode = verifyCodeInput.getText().toString();
        final String password = passwordInput.getText().toString();
        submitRequest(mobileNumber, AppUtils.checkEmailType(mobileNumber), password, verifyCode);
    }

    /**
     * Saves the token, refreshes the account, then opens the main screen or finishes after a 200
     * ms delay on the activity handler.
     */
    public void onRegisterSuccess(UserToken token) {
        AccountService accountService = AccountService.getInstance();
        accountService.saveToken(token);
        accountService.refresh();
        handler.postDelayed(() -> openMainOrFinish(), 200);
    }

    /**
     * Hides the soft keyboard through whichever of the three fields holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (accountInput.hasFocus()) {
            manager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        }
        if (verifyCodeInput.hasFocus()) {
            manager.hideSoftInputFromWindow(verifyCodeInput.getWindowToken(), 0);
        }
        if (passwordInput.hasFocus()) {
            manager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        submitButton.setEnabled(isFormFilled());
        verifyButton.setEnabled(accountInput.length() > 0);
        verifyButton.setTextColor(accountInput.length() <= 0 ? getResources().getColor(R.color.textColorTertiary) :
                getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setLoadingText(message);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped. Only the verify-help view is routed through this handler.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.verify_help) {
            ActivityNavigator.start(this, VerifyHelpActivity.class, null);
        }
    }
}

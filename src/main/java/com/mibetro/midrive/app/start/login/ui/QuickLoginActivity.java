/*
 * Runs a phone-number login screen where the user asks for an SMS-style verification code, types
 * it in and signs in, but only after ticking the terms checkbox. Text watchers keep the login
 * button enabled only while both fields hold text, and `onClick` sends the two network requests
 * through `LoginRequest` and `VerificationCodeRequest` with `ApiCallback` results. A 60-second
 * `VerificationCountDownTimer` locks the send-code button between requests, and the error callback
 * resets that button by hand. On success the token goes to `AccountService`, and the activity
 * finishes with `RESULT_OK` so the caller can tell the login worked.
 */
package com.mibetro.midrive.app.start.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.AppConfigs;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.mibetro.midrive.base.ui.view.LoadingDialog2;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.Logger;

import d2.LoginRequest;
import d2.VerificationCodeRequest;
import span.SpanHelper;
import callback.ApiCallback;

public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText verificationCodeInput;
    private TextView loginButton;
    private TextView verificationButton;
    private TextView verifyHelpView;
    private TextView agreementText;
    private View titleView;
    private ImageView agreementCheckbox;
    /**
     * Starts false on every launch, so login is refused until the user taps the checkbox at least
     * once.
     */
    private boolean agreementChecked;
    private AccountService userManager;
    /**
     * Created in `onCreate` before `initViews`. It is shared by the send-code click, the request
     * error callback and `onDestroy`, which all expect it to be non-null.
     */
    private VerificationCountDownTimer countDownTimer;
    /**
     * Holds at most one dialog: `showLoadingWithMessage` replaces any existing one, and
     * `dismissLoading` clears it to null.
     */
    LoadingDialog2 loadingDialog;

    private void updateAgreementCheckbox() {
        agreementCheckbox.setImageResource(agreementChecked ? R.mipmap.ic_checkbox_small_checked : R.mipmap.ic_checkbox_small_unchecked);
    }

    /**
     * Must run after `setContentView`, because every `findViewById` here reads the inflated
     * `activity_quick_login` layout.
     */
    private void initViews() {
        titleView = findViewById(R.id.title_content);
        accountInput = findViewById(R.id.account);
        verificationCodeInput = findViewById(R.id.verification_code);
        verificationButton = findViewById(R.id.verification_button);
        loginButton = findViewById(R.id.login_button);
        verifyHelpView = findViewById(R.id.verify_help);
        agreementText = findViewById(R.id.agreement_and_privacy);
        agreementCheckbox = findViewById(R.id.agreement_and_privacy_checkbox);
        View backupView = findViewById(R.id.backup);
        // The back view may be absent from the layout, so it is wired only when found.
        if (backupView != null) {
            backupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so an account of only spaces still enables the
                // button; `onClick` trims before checking the type.
                loginButton.setEnabled(accountInput.length() != 0 && verificationCodeInput.length() != 0);
                // Recolours only while the button is enabled, so typing during a countdown cannot
                // replace the timer's grey colour.
                if (verificationButton.isEnabled()) {
                    verificationButton.setTextColor(accountInput.length() <= 0 ? getResources().getColor(R.color.textColorTertiary) : getResources().getColor(R.color.colorAccent));
                }
            }
        });

        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the account watcher's rule, so that editing either field re-evaluates
                // the login button.
                loginButton.setEnabled(accountInput.length() != 0 && verificationCodeInput.length() != 0);
            }
        });
        loginButton.setOnClickListener(this);
        verificationButton.setOnClickListener(this);
        verifyHelpView.setOnClickListener(this);

        // The agreement text and checkbox are optional. The checkbox listener is attached only
        // inside this block, so it is wired only when the agreement text exists.
        if (agreementText != null) {
            AppConfigs appConfigs = AppContext.getInstance().getAppConfigs();
            // Each `Pair` couples a value from `appParamList` with the display title wrapped in
            // 《》. `formatAgreement` merges these into the `protocol_and_policy_agreen` template.
            String content = AppUtils.formatAgreement(this,
                    R.string.protocol_and_policy_agreen,
                    new Pair(appConfigs.appParamList.h5protocol, "《" + getString(R.string.privacy_user_protocol) + "》"),
                    new Pair(appConfigs.appParamList.h5policy, "《" + getString(R.string.privacy_user_policy) + "》"));
            agreementText.setText(SpanHelper.highlight(content, getResources().getColor(R.color.colorAccent)));
            // `LinkMovementMethod` is what makes the clickable spans in the text respond to taps.
            // The transparent highlight stops a coloured block from flashing when a link is
            // pressed.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setHighlightColor(Color.TRANSPARENT);
            if (agreementCheckbox != null) {
                updateAgreementCheckbox();
                agreementCheckbox.setOnClickListener(this::toggleAgreement);
            }
        }
    }

    private void toggleAgreement(View view) {
        agreementChecked = !agreementChecked;
        updateAgreementCheckbox();
    }

    @Override
    public void showLoading() {
        showLoadingWithMessage(null);
    }

    @Override
    public void showLoadingWithMessage(String message) {
        // Dismisses any previous dialog first, so repeated calls never stack two dialogs.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog2(this);
        // Cancelling the dialog, for example with the back key, closes the whole activity rather
        // than just the dialog.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        if (!TextUtils.isEmpty(message))
            loadingDialog.setMessage(message);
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
        // One debounce check covers all three clickable views, so a rapid second tap on any of
        // them does nothing.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The account is trimmed before validation and sending, but the verification code is sent
        // exactly as typed.
        String account = accountInput.getText().toString().trim();
        String verificationCode = verificationCodeInput.getText().toString();

        if (v.getId() == R.id.login_button) {
            // The keyboard is hidden before the agreement check, so it closes even when login is
            // refused.
            hideKeyboard();
            if (!agreementChecked) {
                showMessage(R.string.protocol_and_policy_alert);
                return;
            }
            // account type 2 is a phone number
            if (AppUtils.checkAccountType(account) == 2) {
                // Every path out of the login request calls `dismissLoading`, so the dialog never
                // outlives the request.
                showLoading();
                LoginRequest loginRequest = new LoginRequest(this, new ApiCallback<UserToken>() {
                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        showSnack(msg);
                    }

                    @Override
                    public void onResponse(UserToken userToken) {
                        dismissLoading();
                        onLoginSuccess(userToken);
                    }
                });
                loginRequest.login(account, verificationCode);
            } else {
                showSnack(getString(R.string.login_quick_account_not_match));
            }
        } else if (v.getId() == R.id.verification_button) {
            if (TextUtils.isEmpty(account)) {
                showSnack(getString(R.string.login_quick_account_empty));
            } else {
                if (AppUtils.checkAccountType(account) == 2) {
                    // The timer starts before the request is sent, so the button is locked at once
                    // and repeat taps cannot send duplicate requests.
                    countDownTimer.start();
                    VerificationCodeRequest verificationCodeRequest = new VerificationCodeRequest(this, new ApiCallback<String>() {
                        @Override
                        public void onError(int code, String msg) {
                            // `CountDownTimer.cancel` does not call `onFinish`, so these lines
                            // restore the button state that `onFinish` would otherwise set.
                            countDownTimer.cancel();
                            verificationButton.setEnabled(true);
                            verificationButton.setTextColor(accountInput.length() <= 0 ? getResources().getColor(R.color.textColorTertiary) : getResources().getColor(R.color.colorAccent));
                            verificationButton.setText(R.string.account_send_verify);
                            showSnack(msg);
                        }

                        @Override
                        public void onResponse(String s) {
                            // On success the response string is only logged, and focus moves to
                            // the code field so the user can type the code straight away.
                            verificationCodeInput.requestFocus();
                            Logger.debug(s);
                        }
                    });
                    verificationCodeRequest.requestCode(account);
                } else {
                    showSnack(getString(R.string.login_quick_account_not_match));
                }
            }
        } else if (v.getId() == R.id.verify_help) {
            ActivityNavigator.start(this, VerifyHelpActivity.class, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // Sets a 60-second countdown that ticks once per second.
        countDownTimer = new VerificationCountDownTimer(60000, 1000);
        userManager = AccountService.getInstance();
        setContentView(R.layout.activity_quick_login);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the timer stops touching the views after the activity is destroyed.
        countDownTimer.cancel();
    }

    /**
     * Declared as a non-static inner class so it can read the activity's views and resources
     * directly.
     */
    class VerificationCountDownTimer extends CountDownTimer {

        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verificationButton.setEnabled(false);
            verificationButton.setTextColor(getResources().getColor(R.color.textColorTertiary));
            // Integer division truncates the seconds. For example, 59500 ms remaining shows 59,
            // and the last tick shows the value below the next whole second.
            verificationButton.setText(getString(R.string.account_verify_timer, millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            verificationButton.setEnabled(true);
            // Uses the same colour rule as the account watcher: grey when the account field is
            // empty, accent colour otherwise.
            verificationButton.setTextColor(accountInput.length() <= 0 ? getResources().getColor(R.color.textColorTertiary) : getResources().getColor(R.color.colorAccent));
            verificationButton.setText(R.string.account_send_verify);
        }
    }

    /**
     * The token is saved before `onLoggedIn` is called, and the result is set before `finish` so
     * the caller receives `RESULT_OK`.
     */
    public void onLoginSuccess(UserToken userToken) {
        userManager.saveUserToken(userToken);
        userManager.onLoggedIn();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Hides the keyboard for whichever of the two fields currently has focus; if neither has
     * focus, nothing is hidden.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //这里有两个需要输入值的输入框, 隐藏拥有焦点的那个的软键盘
        if (accountInput.hasFocus())
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        if (verificationCodeInput.hasFocus())
            imm.hideSoftInputFromWindow(verificationCodeInput.getWindowToken(), 0);
    }
}

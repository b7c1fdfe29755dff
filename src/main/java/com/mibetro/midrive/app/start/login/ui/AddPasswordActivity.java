/*
 * Lets a user who is finishing a third-party sign-up set a password, then registers the account.
 * start launches it for a result with the key token, the OAuth type and an optional description.
 * submit checks the two password fields and sends the token, type and password through
 * RegisterAccountTask. On success it saves the returned UserToken, tells AccountService the login
 * succeeded and returns RESULT_OK. A global-layout listener on the decor view tracks whether the
 * soft keyboard is open and is removed in onDestroy.
 */
package com.mibetro.midrive.app.start.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.view.LoadingDialog2;

import callback.ApiCallback;
import request.RegisterAccountTask;

/**
 * 第三方登录注册时添加密码
 */
public class AddPasswordActivity extends BaseActivity {

    private static final String EXTRA_KEY_TOKEN = "keyToken";
    private static final String EXTRA_DESC = "desc";
    private static final String EXTRA_OAUTH_TYPE = "oauthType";

    private EditText password;
    private EditText passwordBottom;
    private TextView descView;
    private TextView submit;

    private AccountService userManager;
    /**
     * Updated by the global-layout listener from the visible window height.
     */
    private boolean keyboardVisible;
    /**
     * Full display height in pixels, read once in onCreate for the keyboard check.
     */
    private int screenHeight;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private String keyToken;
    private String desc;
    /**
     * Passed to RegisterAccountTask; it is -1 when the intent lacks the extra.
     */
    private int oauthType;

    LoadingDialog2 loadingDialog;

    /**
     * Request code used by start. In this code the caller sees RESULT_OK only after a successful
     * registration.
     */
    public static final int REQUEST_ADD_PASSWORD = 1;

    private void initViews() {
        descView = findViewById(R.id.tvDesc);
        password = findViewById(R.id.password);
        passwordBottom = findViewById(R.id.passwordBottom);

        password.setTypeface(Typeface.DEFAULT);
        submit = findViewById(R.id.submit);
        findViewById(R.id.backup).setOnClickListener(v -> onBackClick(v));

        passwordBottom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button's enabled state follows only the confirmation field; length
                // and match are checked later, in submit.
                submit.setEnabled(hasPasswordInput());
            }
        });


        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                AddPasswordActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Treats the keyboard as open when more than a third of the screen height is
                // hidden. For example, a 1920 screen with a visible frame of 1100 gives 820 > 640,
                // so it counts as open.
                boolean isVisible = screenHeight - (r.bottom - r.top) > screenHeight / 3;
                if ((keyboardVisible && !isVisible) || (!keyboardVisible && isVisible)) {
                    keyboardVisible = isVisible;
                }
            }
        };
        // Registered on the decor view so every layout pass, including keyboard resizes, reaches
        // the listener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    public static void start(Activity activity, String desc, String keyToken, int oauthType) {
        Intent securityAc = new Intent(activity, AddPasswordActivity.class);
        securityAc.putExtra(EXTRA_KEY_TOKEN, keyToken);
        securityAc.putExtra(EXTRA_OAUTH_TYPE, oauthType);
        securityAc.putExtra(EXTRA_DESC, desc);
        // onCreate reads these extras back. desc may be null or empty, in which case the layout's
        // own text stays.
        activity.startActivityForResult(securityAc, REQUEST_ADD_PASSWORD);
    }

    private boolean hasPasswordInput() {
        return passwordBottom.length() != 0;
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String msg) {
        // Replaces any dialog already showing, so only one loading dialog exists at a time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog2(this);
        // Cancelling the loading dialog closes the whole screen, not just the dialog.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setLoadingText(msg);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        userManager = AccountService.getInstance();
        setContentView(R.layout.activity_add_password);
        Intent intent = getIntent();
        if (intent != null) {
            keyToken = intent.getStringExtra(EXTRA_KEY_TOKEN);
            desc = intent.getStringExtra(EXTRA_DESC);
            oauthType = intent.getIntExtra(EXTRA_OAUTH_TYPE, -1);
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenHeight = point.y;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initViews so the decor view stops calling into a
        // destroyed activity.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    public void submit(View v) {
        String pwd = password.getText().toString();
        String pwdBottom = passwordBottom.getText().toString();
        // The keyboard is hidden first on every path, including the check failures below.
        hideKeyboard();
        // The first field needs at least 6 characters: 'abc12' is rejected here, while 'abc123'
        // goes on to the match check.
        if (pwd.length() < 6) {
            showSnack(getString(R.string.login_account_password_limit));
            return;
        }
        // Both fields must be identical, so 'abc123' against 'abc124' stops with a toast.
        if (!pwd.equals(pwdBottom)) {
            showToast(R.string.account_password_not_equals);
            return;
        }

        showLoading();
        new RegisterAccountTask(this, new ApiCallback<UserToken>() {
            @Override
            public void onError(int resultCode, String msg) {
                hideLoading();
                // Result code 5002017 shows the login_expired message and passes this class and
                // BindAccountActivity to BaseProjectActivity.finishActivities. Any other code
                // shows the server message.
                if (resultCode == 5002017) {
                    showToast(R.string.login_expired);
                    BaseProjectActivity.finishActivities(AddPasswordActivity.this, true, AddPasswordActivity.class.getName(), BindAccountActivity.class.getName());
                } else {
                    showSnack(msg);
                }
            }

            @Override
            public void onResponse(UserToken response) {
                hideLoading();
                showSnack(getString(R.string.account_register_success));
                onRegisterSuccess(response);
            }
        }).register(keyToken, oauthType, pwd);
    }

    public void onRegisterSuccess(UserToken userToken) {
        // Reached from the RegisterAccountTask success path. The result is set before finish, so
        // the caller receives RESULT_OK.
        userManager.saveUserToken(userToken);
        userManager.notifyLoginSuccess();
        setResult(RESULT_OK);
        finish();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Only a focused field holds the keyboard, so each field is checked and its own window
        // token is used.
        if (password.hasFocus()) {
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        }
        if (passwordBottom.hasFocus()) {
            imm.hideSoftInputFromWindow(passwordBottom.getWindowToken(), 0);
        }
    }

    public interface PasswordResultListener {
        void onPasswordResult(boolean result, int resultCode);
    }
}

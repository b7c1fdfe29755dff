package com.mibetro.midrive.app.start.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.start.login.SnsLoginFragment;

import java.util.Arrays;

import listener.ThirdLoginHost;

/**
 * The sign-in screen: sign in with a code, create an account, reset the password, or sign in with
 * a third-party account. It closes once someone is signed in.
 */
@Route(path = "/app/login")
public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdLoginHost {
    /** The third-party sign-ins offered; a type's oauth type on the backend is its place here, from 1. */
    static final String[] THIRD_LOGIN_TYPES = {"weixin"};
    private static final int REQUEST_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_login);
        findViewById(R.id.quick_login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.backup).setOnClickListener(v -> onBackPressed());
        if (savedInstanceState == null) {
            for (String type : THIRD_LOGIN_TYPES) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.third_login_container, SnsLoginFragment.newInstance(type, R.mipmap.ic_login_third), type)
                        .commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quick_login) {
            startActivityForResult(new Intent(this, QuickLoginActivity.class), REQUEST_LOGIN);
        } else {
            Intent intent = new Intent(this, RegisterOrResetActivity.class);
            intent.putExtra(RegisterOrResetActivity.EXTRA_LOGIN_ACTION, v.getId() == R.id.register
                    ? RegisterOrResetActivity.ACTION_REGISTER : RegisterOrResetActivity.ACTION_RESET_PASSWORD);
            startActivity(intent);
        }
    }

    /**
     * A third-party account signed in: it is bound to an account of ours next.
     */
    @Override
    public void onThirdLoginResult(String type, String token) {
        Intent intent = new Intent(this, BindAccountActivity.class);
        intent.putExtra(BindAccountActivity.EXTRA_KEY_TOKEN, token);
        intent.putExtra(BindAccountActivity.EXTRA_OAUTH_TYPE, Arrays.asList(THIRD_LOGIN_TYPES).indexOf(type) + 1);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left without signing in: whoever waits for the sign-in hears that it failed.
        if (isFinishing() && !AccountService.getInstance().isLoggedIn()) {
            AccountService.getInstance().notifyLoginFail();
        }
    }
}

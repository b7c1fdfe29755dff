/*
 * Shown when a third-party sign-in has no account of ours linked to it. It forwards the provider
 * token and oauth type it was started with to the add-password screen. When that screen reports
 * success, it passes RESULT_OK back to its own caller and closes.
 */
package com.mibetro.midrive.app.start.login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;

/**
 * A third-party account that has no account of ours yet: the user makes one by choosing a password.
 * Returns RESULT_OK once signed in.
 */
public class BindAccountActivity extends BaseActivity {
    public static final String EXTRA_KEY_TOKEN = "keyToken";
    public static final String EXTRA_OAUTH_TYPE = "oauthType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_bind_account);
        findViewById(R.id.backup).setOnClickListener(v -> onBackPressed());
        // The extras are read from the starting intent at tap time; a missing oauth type arrives
        // as -1.
        findViewById(R.id.add_password).setOnClickListener(v -> AddPasswordActivity.start(this,
                getString(R.string.bind_account_add_password_desc),
                getIntent().getStringExtra(EXTRA_KEY_TOKEN), getIntent().getIntExtra(EXTRA_OAUTH_TYPE, -1)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of adding a password, leaves this screen
        // open.
        if (requestCode == AddPasswordActivity.REQUEST_ADD_PASSWORD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

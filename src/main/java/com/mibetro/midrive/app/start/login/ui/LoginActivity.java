package com.mibetro.midrive.app.start.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.BaseActivity;

/**
 * The sign-in screen.
 */
@Route(path = "/app/login")
public class LoginActivity extends BaseActivity {
}

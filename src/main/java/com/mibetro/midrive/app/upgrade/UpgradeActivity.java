package com.mibetro.midrive.app.upgrade;

import com.mibetro.midrive.app.BaseActivity;

/**
 * The app update screen (extra forceUpdate: the old version may no longer be used).
 */
public class UpgradeActivity extends BaseActivity {
}

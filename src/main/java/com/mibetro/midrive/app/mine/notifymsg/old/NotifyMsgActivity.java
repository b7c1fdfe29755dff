/*
 * Sets the title of the messages screen when it is created; all its other behaviour comes from
 * BaseActivity.
 */
package com.mibetro.midrive.app.mine.notifymsg.old;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;

/**
 * The user's messages, opened from the user centre.
 */
public class NotifyMsgActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from a string resource, so it follows the device language.
        setTitle(R.string.usercenter_notify_msg);
    }
}

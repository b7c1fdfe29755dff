/*
 * Blocks use of an account whose deletion is scheduled and offers two ways out. The deletion time
 * comes from the intent or from saved state and is formatted into the title and message. Cancel
 * runs CloseAccountCancelTask and quit runs LogoutTask, each wrapped in a loading indicator. Both
 * success paths, and the alert shown for result code 5003001, end in AccountService.logout.
 */
package com.mibetro.midrive.app.start.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.base.ui.view.MessageDialog;

import callback.ApiCallback;
import account.task.CloseAccountCancelTask;
import request.LogoutTask;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccountClosedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra and saved-state key for the deletion time, in epoch milliseconds.
     */
    public static final String DELETE_TIME_KEY = "delete_time";

    private long deleteTime;

    private SimpleDateFormat dateFormat;
    private MessageDialog closingDialog;

    private void cancelClosure() {
        showLoading();
        new CloseAccountCancelTask(this, new ApiCallback<Boolean>() {
            @Override
            public void onError(int resultCode, String msg) {
                hideLoading();
                // Result code 5003001 gets a blocking alert instead of a snackbar; any other error
                // shows the server message.
                if (resultCode == 5003001) {
                    showClosingAlertDialog();
                } else {
                    showSnack(msg);
                }
            }

            @Override
            public void onResponse(Boolean response) {
                hideLoading();
                // Clears the closed flag before logging out, then finishes this screen.
                AccountService.getInstance().setAccountClosed(false);
                AccountService.getInstance().logout();
                finish();
            }
        }).execute();
    }

    private void initViews() {
        TextView titleTxt = findViewById(R.id.title);
        TextView messageTxt = findViewById(R.id.message);
        // Both texts take the same formatted date as their format argument.
        titleTxt.setText(getString(R.string.account_closed_title, dateFormat.format(deleteTime)));
        messageTxt.setText(getString(R.string.account_closed_message, dateFormat.format(deleteTime)));
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
    }

    private void quitAccount() {
        showLoading();
        new LogoutTask(this, new ApiCallback<Boolean>() {
            @Override
            public void onError(int resultCode, String msg) {
                hideLoading();
                showSnack(msg);
            }

            @Override
            public void onResponse(Boolean response) {
                hideLoading();
                AccountService.getInstance().logout();
            }
        }).execute();
    }

    private void showClosingAlertDialog() {
        // Builds a new dialog only when none is showing, so repeated errors do not stack alerts.
        if (closingDialog == null || !closingDialog.isShowing()) {
            closingDialog = new MessageDialog(this);
            closingDialog.setTitleText(getString(R.string.account_closed_doing_alert_title));
            closingDialog.setMessageText(getString(R.string.account_closed_doing_alert_message), Gravity.START | Gravity.TOP);
            closingDialog.setPositiveButton(getString(com.mibetro.midrive.base.R.string.know), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountService.getInstance().logout();
                }
            });
            // Not cancelable, so the user must tap the button, which logs out.
            closingDialog.setCancelable(false);
            closingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            cancelClosure();
        } else if (v.getId() == R.id.quit) {
            quitAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_closed);
        setTitle(R.string.account_closed);
        hideBackButton();
        // Locale.ENGLISH keeps digits and month names independent of the device locale; the
        // pattern comes from the shared string resource.
        dateFormat = new SimpleDateFormat(getString(com.mibetro.midrive.base.R.string.date_format_yyyyMMdd), Locale.ENGLISH);
        if (savedInstanceState != null) {
            deleteTime = savedInstanceState.getLong(DELETE_TIME_KEY);
        } else {
            // Falls back to the current time when the extra is missing.
            deleteTime = getIntent().getLongExtra(DELETE_TIME_KEY, System.currentTimeMillis());
        }
        initViews();
    }

    /**
     * Left empty, so a back press does nothing here. Together with hideBackButton, the user leaves
     * through the cancel or quit buttons.
     */
    @Override
    public void onBackPressedSupport() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the same current-time fallback as onCreate, and shows the new date.
        deleteTime = intent.getLongExtra(DELETE_TIME_KEY, System.currentTimeMillis());
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity shows the same date instead of reading the intent again.
        outState.putLong(DELETE_TIME_KEY, deleteTime);
    }
}

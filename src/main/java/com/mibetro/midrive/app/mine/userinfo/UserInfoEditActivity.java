/*
 * Fills the fields from the user and profile that UserSessionManager has cached. On save it runs
 * three requests strictly one after another, each started from the success callback of the step
 * before. Any failure stops the chain through the shared Saved error handler.
 */
package com.mibetro.midrive.app.mine.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.AllUserInfo;
import com.mibetro.midrive.app.model.DBAccountUser;
import com.mibetro.midrive.app.model.DBAccountUserInfo;
import com.mibetro.midrive.app.service.UserSessionManager;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.service.ServiceFactory;

import app.account.api.UserInfoRequest;
import app.account.api.UserInfoUpdateRequest;
import callback.ApiCallback;

/**
 * The signed-in user's profile: avatar, user name, nickname and country code. Save sends the new
 * nickname, then the country code, loads the user's record again and tells the app
 * ("app_edit_userinfo") before the screen closes.
 */
public class UserInfoEditActivity extends BaseActivity {
    private EditText nickNameView;
    private EditText countryCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        setTitle(R.string.user_info_edit);
        nickNameView = findViewById(R.id.nick_name);
        countryCodeView = findViewById(R.id.country_code);
        UserSessionManager session = UserSessionManager.getInstance(this);
        DBAccountUser user = session.getCurrentUser();
        DBAccountUserInfo profile = session.getCurrentProfile();
        // With no cached user the fields stay empty, and a save then sends empty values.
        if (user != null) {
            ((TextView) findViewById(R.id.user_name)).setText(user.getUserName());
            nickNameView.setText(user.getNickName());
            countryCodeView.setText(user.getCountryCode());
        }
        // The avatar loads only when the profile has a non-empty image URL; otherwise the view is
        // left as the layout sets it.
        if (profile != null && !TextUtils.isEmpty(profile.getFaceImageUrl())) {
            ServiceFactory.getImageLoadService(this).displayThumbnailRefresh(profile.getFaceImageUrl(),
                    (ImageView) findViewById(R.id.avatar), false);
        }
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private void save() {
        // A new DBAccountUser carries only the nickname, so all its other fields are null in the
        // request.
        DBAccountUser user = new DBAccountUser();
        user.setNickName(nickNameView.getText().toString().trim());
        // Read before the requests start, so the value sent is what was typed at the moment of
        // saving.
        String countryCode = countryCodeView.getText().toString().trim();
        // The loading indicator is dismissed only after the last step succeeds or any step fails.
        showLoading();
        // The nested callbacks fix the order: first the nickname, then the country code, then a
        // reload of the user's record. A failed step skips all the steps after it.
        new UserInfoUpdateRequest(this, new Saved<DBAccountUserInfo>() {
            @Override
            public void onResponse(DBAccountUserInfo info) {
                new UserInfoUpdateRequest(UserInfoEditActivity.this, new Saved<DBAccountUserInfo>() {
                    @Override
                    public void onResponse(DBAccountUserInfo info) {
                        new UserInfoRequest(UserInfoEditActivity.this, new Saved<AllUserInfo>() {
                            @Override
                            public void onResponse(AllUserInfo allUserInfo) {
                                // finish runs only after all three steps succeed, so an error
                                // keeps the screen open with the typed values.
                                dismissLoading();
                                LiveDataBus.getInstance().with("app_edit_userinfo", String.class).postValue("app_edit_userinfo");
                                finish();
                            }
                        }).execute();
                    }
                }).requestCountryCodeUpdate(countryCode);
            }
        }).requestUserInfoUpdate(null, user);
    }

    /**
     * A step of saving: a failed step ends the saving with the server's message.
     */
    private abstract class Saved<T> implements ApiCallback<T> {
        @Override
        public void onError(int code, String error) {
            // Shared by all three steps, so any failure hides the loading indicator and shows the
            // server's message.
            dismissLoading();
            showToast(error);
        }
    }
}

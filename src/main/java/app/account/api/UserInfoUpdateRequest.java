/*
 * Updates the user's profile on the server and returns the profile the server sends back.
 * requestUserInfoUpdate merges fields from a DBAccountUserInfo and a DBAccountUser into one
 * UpdateUserInfo and posts it inside a token body; requestCountryCodeUpdate posts only a country
 * code to the same endpoint. Both use this object as the callback, so both replies are parsed into
 * DBAccountUserInfo.
 */
package app.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.DBAccountUser;
import com.mibetro.midrive.app.model.DBAccountUserInfo;
import com.mibetro.midrive.app.model.UpdateUserInfo;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class UserInfoUpdateRequest extends BaseHttpCallback<DBAccountUserInfo> {

    public UserInfoUpdateRequest(Context context, ApiCallback<DBAccountUserInfo> callback) {
        super(context, callback);
    }

    @Override
    public DBAccountUserInfo parseResponse(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.optString("resultBodyObject"), DBAccountUserInfo.class);
    }

    public void requestUserInfoUpdate(DBAccountUserInfo info, DBAccountUser userinfo) {
        TokenRequestBody body = new TokenRequestBody(context);
        UpdateUserInfo plainUpdate = new UpdateUserInfo();
        // Each field is copied only when its source object is non-null and the value is set
        // (non-empty for strings), so either argument may be null and unset fields stay unset on
        // the UpdateUserInfo.
        if (info != null && !TextUtils.isEmpty(info.getFaceImageUrl())) {
            plainUpdate.setAvatar(info.getFaceImageUrl());
        }
        if (info != null && info.getGender() != null) {
            plainUpdate.setGender(info.getGender());
        }
        if (info != null && info.getBirthday() != null) {
            plainUpdate.setBirthday(info.getBirthday());
        }
        if (info != null && info.getDrivingExperience() != null) {
            // Driving experience is sent as text, so a value of 5 becomes "5".
            plainUpdate.setDriving_experience(info.getDrivingExperience() + "");
        }
        // Nickname, mobile and email come from the DBAccountUser argument; the other fields come
        // from DBAccountUserInfo.
        if (userinfo != null && !TextUtils.isEmpty(userinfo.getNickName())) {
            plainUpdate.setNick(userinfo.getNickName());
        }
        if (userinfo != null && !TextUtils.isEmpty(userinfo.getMobile())) {
            plainUpdate.setMobile(userinfo.getMobile());
        }
        if (userinfo != null && !TextUtils.isEmpty(userinfo.getEmail())) {
            plainUpdate.setEmail(userinfo.getEmail());
        }
        if (info != null && !TextUtils.isEmpty(info.getRealName())) {
            plainUpdate.setReal_name(info.getRealName());
        }
        if (info != null && !TextUtils.isEmpty(info.getAddress())) {
            plainUpdate.setAddress(info.getAddress());
        }
        // Converting the bean to a fastjson object lets its fields be merged into the token body.
        body.addParams((com.alibaba.fastjson.JSONObject) JSON.toJSON(plainUpdate));
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/updateUserInfo", body.toString(), this);
    }

    /**
     * Sends only the country code, through the same update endpoint as requestUserInfoUpdate.
     */
    public void requestCountryCodeUpdate(String countryCode) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("countryCode", countryCode);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/updateUserInfo", body.toString(), this);
    }
}

/*
 * Stand-in for the app's social-app module (WeChat, QQ, Weibo and Douyin sharing, sign-in and
 * payment SDKs, which can't be had here): no social app is installed on this phone, so every check
 * says no, every share ends in its callback's onError, and sign-in and payment do nothing.
 */
package com.mibetro.midrive.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.mibetro.midrive.base.service.ISnsManager;

import java.util.ArrayList;

import callbacks.ShareCallback;

public class SnsManagerStandIn extends ISnsManager {
    private static void notInstalled(ShareCallback callback) {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public boolean isWXInstalled(Context context) {
        return false;
    }

    @Override
    public boolean isQQInstalled(Context context) {
        return false;
    }

    @Override
    public boolean isQQZoneInstalled(Context context) {
        return false;
    }

    @Override
    public boolean isWBInstalled(Context context) {
        return false;
    }

    @Override
    public boolean isDYInstalled(Activity context) {
        return false;
    }

    @Override
    public boolean supportShareWebByWeiXin(Context context) {
        return false;
    }

    @Override
    public boolean supportShareWebByQQ(Context context) {
        return false;
    }

    @Override
    public boolean supportShareWebByQQZone(Context context) {
        return false;
    }

    @Override
    public boolean supportShareWebByWB(Context context) {
        return false;
    }

    @Override
    public boolean supportShareImgByWeiXin(Context context) {
        return false;
    }

    @Override
    public boolean supportShareImgByQQ(Context context) {
        return false;
    }

    @Override
    public boolean supportShareImgByQQZone(Context context) {
        return false;
    }

    @Override
    public boolean supportShareImgByWB(Context context) {
        return false;
    }

    @Override
    public boolean supportDYMixShare(Activity activity) {
        return false;
    }

    @Override
    public boolean supportPayToWeiXin(Context context) {
        return false;
    }

    @Override
    public boolean supportPayToAlipay(Context context) {
        return false;
    }

    @Override
    public void shareWebByWeiXin(Activity activity, int scene, String url, String title, String desc, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void shareWebByWB(Activity activity, String url, String title, String desc, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void shareWebByQQ(Activity activity, String url, String title, String desc, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void shareWebByQQZone(Activity activity, String url, String title, String desc, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void shareImgByWeiXin(Activity activity, int scene, Bitmap gif, String title, String desc, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void shareImgByWB(Activity activity, Bitmap bitmap, String title, String desc, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void shareImgAndTxtByWB(Activity activity, Bitmap bitmap, String txt, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void shareImgByQQ(Activity activity, Bitmap partPath, String title, String desc, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void shareImgByQQZone(Activity activity, Bitmap partPath, String title, String desc, byte[] thumbByteArray, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void weiXinLogin(Activity activity) {
    }

    @Override
    public void douYinLogin(Activity activity) {
    }

    @Override
    public void payToWeiXin(Activity activity, String appId, String partnerId, String prepayId, String nonceStr, String timestamp, String sign) {
    }

    @Override
    public void payToAlipay(Activity activity, Handler handle, int check_flag, String payInfoString) {
    }

    @Override
    public void shareMiniProgramByWX(Activity activity, int scene, String userName, String path, String title, String desc, String webpageUrl, byte[] hdImageData, ShareCallback callback) {
        notInstalled(callback);
    }

    @Override
    public void goWXMiniProgram(Activity activity, int type, String path) {
    }

    @Override
    public void douYinShare(Activity activity, int shareType, ArrayList<String> urlList, String text, String subScript) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

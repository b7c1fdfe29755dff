/*
 * Abstract contract for social-platform integrations: availability checks, web, image and
 * mini-program sharing, third-party login, and payment launch. Check methods return booleans,
 * while share methods take the content plus optional thumbnail bytes and report through
 * ShareCallback. onActivityResult gives implementations a path to receive results from activities
 * they start.
 */
package com.mibetro.midrive.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;

import callbacks.ShareCallback;

public abstract class ISnsManager {

    /**
     * Share type codes; only the values 0, 1 and 3 are defined, and no constant has the value 2.
     */
    public static final int SHARE_TYPE_IMAGE = 0;
    public static final int SHARE_TYPE_VIDEO = 1;
    public static final int SHARE_TYPE_MIX = 3;

    public abstract boolean isWXInstalled(Context context);

    public abstract boolean isQQInstalled(Context context);

    public abstract boolean isQQZoneInstalled(Context context);

    public abstract boolean isWBInstalled(Context context);

    /**
     * Unlike the other installed checks, this one and supportDYMixShare take an Activity, so they
     * cannot be called with an application context.
     */
    public abstract boolean isDYInstalled(Activity context);

    public abstract boolean supportShareWebByWeiXin(Context context);

    public abstract boolean supportShareWebByQQ(Context context);

    public abstract boolean supportShareWebByQQZone(Context context);

    public abstract boolean supportShareWebByWB(Context context);

    public abstract boolean supportShareImgByWeiXin(Context context);

    public abstract boolean supportShareImgByQQ(Context context);

    public abstract boolean supportShareImgByQQZone(Context context);

    public abstract boolean supportShareImgByWB(Context context);

    public abstract boolean supportDYMixShare(Activity activity);

    public abstract boolean supportPayToWeiXin(Context context);

    public abstract boolean supportPayToAlipay(Context context);

    /**
     * Only the WeiXin methods take a scene int; the WB, QQ and QQZone variants have no such
     * parameter.
     */
    public abstract void shareWebByWeiXin(Activity activity, int scene, String url, String title, String desc, byte[] thumbByteArray, ShareCallback callback);

    public abstract void shareWebByWB(Activity activity, String url, String title, String desc, byte[] thumbByteArray, ShareCallback callback);

    public abstract void shareWebByQQ(Activity activity, String url, String title, String desc, byte[] thumbByteArray, ShareCallback callback);

    public abstract void shareWebByQQZone(Activity activity, String url, String title, String desc, byte[] thumbByteArray, ShareCallback callback);

    public abstract void shareImgByWeiXin(Activity activity, int scene, Bitmap gif, String title, String desc, byte[] thumbByteArray, ShareCallback callback);

    public abstract void shareImgByWB(Activity activity, Bitmap bitmap, String title, String desc, byte[] thumbByteArray, ShareCallback callback);

    public abstract void shareImgAndTxtByWB(Activity activity, Bitmap bitmap, String txt, byte[] thumbByteArray, ShareCallback callback);

    public abstract void shareImgByQQ(Activity activity, Bitmap partPath, String title, String desc, byte[] thumbByteArray, ShareCallback callback);

    public abstract void shareImgByQQZone(Activity activity, Bitmap partPath, String title, String desc, byte[] thumbByteArray, ShareCallback callback);

    public abstract void weiXinLogin(Activity activity);

    public abstract void douYinLogin(Activity activity);

    /**
     * Every payment field, the timestamp included, is passed as a String.
     */
    public abstract void payToWeiXin(Activity activity, String appId, String partnerId, String prepayId, String nonceStr, String timestamp, String sign);

    /**
     * Unlike payToWeiXin, this one also takes a Handler and a check_flag int alongside the single
     * pay string.
     */
    public abstract void payToAlipay(Activity activity, Handler handle, int check_flag, String payInfoString);

    public abstract void shareMiniProgramByWX(Activity activity, int scene, String userName, String path, String title, String desc, String webpageUrl, byte[] hdImageData, ShareCallback callback);

    public abstract void goWXMiniProgram(Activity activity, int type, String path);

    public abstract void douYinShare(Activity activity, int shareType, ArrayList<String> urlList, String text, String subScript);

    /**
     * Returns nothing, so the caller cannot tell whether an implementation consumed the result.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}

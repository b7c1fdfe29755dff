/*
 * Stand-in for the social network SDKs behind ISnsManager (WeChat, Weibo, QQ, Douyin, Alipay),
 * which can't be had here: every network counts as installed, each share is recorded (network,
 * texts, link, thumbnail) and answered start then complete; logins and mini programs are recorded
 * only; payments are not supported and never reported paid.
 */
package sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.mibetro.midrive.base.service.ISnsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callbacks.ShareCallback;

public class SnsManagerStandIn extends ISnsManager {
    /** One call the app made: the network and what it passed. */
    public static final class Call {
        public final String network;
        public final List<Object> args;
        public final byte[] thumb;

        Call(String network, byte[] thumb, Object... args) {
            this.network = network;
            this.thumb = thumb;
            this.args = Arrays.asList(args);
        }
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();

    private void share(String network, byte[] thumb, ShareCallback callback, Object... args) {
        calls.add(new Call(network, thumb, args));
        // Both callbacks run on the caller's thread before the share method returns, whereas a
        // network SDK reports a share only later, after the user comes back from the other app.
        if (callback != null) {
            callback.onStart();
            callback.onComplete();
        }
    }

    // @formatter:off
    @Override public boolean isWXInstalled(Context context) { return true; }
    @Override public boolean isQQInstalled(Context context) { return true; }
    @Override public boolean isQQZoneInstalled(Context context) { return true; }
    @Override public boolean isWBInstalled(Context context) { return true; }
    @Override public boolean isDYInstalled(Activity context) { return true; }
    @Override public boolean supportShareWebByWeiXin(Context context) { return true; }
    @Override public boolean supportShareWebByQQ(Context context) { return true; }
    @Override public boolean supportShareWebByQQZone(Context context) { return true; }
    @Override public boolean supportShareWebByWB(Context context) { return true; }
    @Override public boolean supportShareImgByWeiXin(Context context) { return true; }
    @Override public boolean supportShareImgByQQ(Context context) { return true; }
    @Override public boolean supportShareImgByQQZone(Context context) { return true; }
    @Override public boolean supportShareImgByWB(Context context) { return true; }
    @Override public boolean supportDYMixShare(Activity activity) { return true; }
    @Override public boolean supportPayToWeiXin(Context context) { return false; }
    @Override public boolean supportPayToAlipay(Context context) { return false; }
    // @formatter:on

    @Override
    public void shareWebByWeiXin(Activity activity, int scene, String url, String title, String desc, byte[] thumb, ShareCallback callback) {
        share("weixin", thumb, callback, scene, url, title, desc);
    }

    @Override
    public void shareWebByWB(Activity activity, String url, String title, String desc, byte[] thumb, ShareCallback callback) {
        share("weibo", thumb, callback, url, title, desc);
    }

    @Override
    public void shareWebByQQ(Activity activity, String url, String title, String desc, byte[] thumb, ShareCallback callback) {
        share("qq", thumb, callback, url, title, desc);
    }

    @Override
    public void shareWebByQQZone(Activity activity, String url, String title, String desc, byte[] thumb, ShareCallback callback) {
        share("qzone", thumb, callback, url, title, desc);
    }

    @Override
    public void shareImgByWeiXin(Activity activity, int scene, Bitmap image, String title, String desc, byte[] thumb, ShareCallback callback) {
        share("weixin", thumb, callback, scene, image, title, desc);
    }

    @Override
    public void shareImgByWB(Activity activity, Bitmap bitmap, String title, String desc, byte[] thumb, ShareCallback callback) {
        share("weibo", thumb, callback, bitmap, title, desc);
    }

    @Override
    public void shareImgAndTxtByWB(Activity activity, Bitmap bitmap, String txt, byte[] thumb, ShareCallback callback) {
        share("weibo", thumb, callback, bitmap, txt);
    }

    @Override
    public void shareImgByQQ(Activity activity, Bitmap image, String title, String desc, byte[] thumb, ShareCallback callback) {
        share("qq", thumb, callback, image, title, desc);
    }

    @Override
    public void shareImgByQQZone(Activity activity, Bitmap image, String title, String desc, byte[] thumb, ShareCallback callback) {
        share("qzone", thumb, callback, image, title, desc);
    }

    @Override
    public void shareMiniProgramByWX(Activity activity, int scene, String userName, String path, String title, String desc, String webpageUrl, byte[] hdImageData, ShareCallback callback) {
        share("weixin-mini-program", hdImageData, callback, scene, userName, path, title, desc, webpageUrl);
    }

    @Override
    public void douYinShare(Activity activity, int shareType, ArrayList<String> urlList, String text, String subScript) {
        share("douyin", null, null, shareType, urlList, text, subScript);
    }

    @Override
    public void weiXinLogin(Activity activity) {
        // Nothing is sent back, so no login result ever arrives, while the real SDKs return an
        // authorization code after the user confirms in their app.
        calls.add(new Call("weixin-login", null));
    }

    @Override
    public void douYinLogin(Activity activity) {
        calls.add(new Call("douyin-login", null));
    }

    @Override
    public void goWXMiniProgram(Activity activity, int type, String path) {
        calls.add(new Call("weixin-mini-program-open", null, type, path));
    }

    @Override
    public void payToWeiXin(Activity activity, String appId, String partnerId, String prepayId, String nonceStr, String timestamp, String sign) {
        // Only prepayId is kept; the other order fields are dropped and nothing reaches WeChat,
        // so, unlike a real payment request, no pay result follows.
        calls.add(new Call("weixin-pay", null, prepayId));
    }

    @Override
    public void payToAlipay(Activity activity, Handler handle, int checkFlag, String payInfoString) {
        calls.add(new Call("alipay", null, payInfoString));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

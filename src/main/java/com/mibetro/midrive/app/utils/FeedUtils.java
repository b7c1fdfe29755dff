/*
 * Turns feed data into display text and prepares an image for sharing. The count methods all go
 * through formatCount, getTimeAndPoi goes through formatRelativeTime, and both use strings from
 * the given Context. shareFeed shrinks and re-encodes the bitmap on ThreadUtils' scheduler. It
 * then hands the bytes, together with the original bitmap, to shareFeedMedia, which picks the
 * sharing call on ISnsManager by item id. Failures are only logged.
 */
package com.mibetro.midrive.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.Feed;
import com.mibetro.midrive.app.model.VideoQuality;
import com.mibetro.midrive.base.service.ISnsManager;
import com.mibetro.midrive.base.utils.ImageUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import callbacks.ShareCallback;

/**
 * 社区帮助类
 */
public class FeedUtils {

    /**
     * 格式化数字
     *
     * @param context 本地化语言根据此参数而定
     * @param number  数字
     * @return 例如 3.4w
     */
    public static String formatCount(Context context, Long number) {
        // A null count shows as "0".
        if (null == number) {
            return "0";
        }
        // From 10000 up, the count is shown in tens of thousands with one decimal, followed by the
        // unit string. For example, 34000 gives "3.4" and 15560 gives "1.6", while 9999 is printed
        // as is. The default locale decides the decimal separator.
        if (number >= 10000) {
            return String.format(Locale.getDefault(), "%.1f", number / 10000f) + context.getString
                    (R.string.feed_count_unit_w);
        }
        return String.valueOf(number);
    }

    /**
     * 相对日期格式化
     *
     * @param date 原始日期
     * @return 相对日期字符串
     */
    public static String formatRelativeTime(Context context, Date date) {
        // The absolute format, used only for dates more than seven days back.
        DateFormat dateFormat = new SimpleDateFormat(context.getString(com.mibetro.midrive.base.R
                .string.date_format_yyyyMMdd), Locale.getDefault());
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(date);
        long deltaMillis = currentCalendar.getTimeInMillis() - toCalendar
                .getTimeInMillis();
        String result;
        // Elapsed time decides the text. Up to one day, it shows whole hours when at least an hour
        // has passed (5400000 ms gives 1), whole minutes when over a minute, and otherwise the
        // seconds-ago text. A future date, with its negative delta, also gets the seconds-ago
        // text.
        if (deltaMillis <= 86400000L) {
            if (deltaMillis >= 3600000L) {
                result = context.getString(R.string.few_hours_ago, deltaMillis / 3600000L);
            } else if (deltaMillis > 60000L) {
                result = context.getString(R.string.few_min_ago, deltaMillis / 60000L);
            } else {
                result = context.getString(R.string.few_second_ago);
            }
        } else if (deltaMillis <= 86400000L * 2) {
            result = context.getString(com.mibetro.midrive.base.R.string.yesterday);
        } else if (deltaMillis <= 86400000L * 7) {
            // Up to seven days, the day count is rounded up, so 2.1 days shows 3.
            result = context.getString(R.string.few_day_ago, (int) Math.ceil(deltaMillis * 1D / 86400000L));
        }
        else {
            result = dateFormat.format(date);
        }
        return result;
    }

    public static String getFeedText(Feed feed) {
        // Null text becomes an empty string.
        return TextUtils.isEmpty(feed.getText()) ? "" : feed.getText();
    }

    public static String getLikeCountText(Context context, Feed feed) {
        return formatCount(context, feed.getLikeCount());
    }

    public static List<VideoQuality> buildVideoQualities(Context context, Feed.FeedMedia
            feedMedia) {
        List<VideoQuality> videoQualityList = new ArrayList<>();
        // The compressed URL comes first as the fluent option and the main URL second as HD. An
        // empty URL adds no entry, so the list can be empty.
        if (!TextUtils.isEmpty(feedMedia.getCompressedUrl())) {
            videoQualityList.add(new VideoQuality(context.getString(R.string
                    .video_quality_fluent), feedMedia.getCompressedUrl()));
        }
        if (!TextUtils.isEmpty(feedMedia.getMainUrl())) {
            videoQualityList.add(new VideoQuality(context.getString(R.string
                    .video_quality_hd), feedMedia.getMainUrl()));
        }
        return videoQualityList;
    }

    public static String getReplyCountText(Context context, Feed feed) {
        return formatCount(context, feed.getReplyCount());
    }

    public static String getShareCountText(Context context, Feed feed) {
        return formatCount(context, feed.getShareCount());
    }

    public static String getTimeAndPoi(Context context, Feed feed) {
        // A missing create time leaves the time blank. The two spaces are always present, even
        // when both parts are empty.
        String time = feed.getCreateTime() != null ? formatRelativeTime(context, new Date(feed.getCreateTime())) : "";
        String poi = feed.getPoi();
        poi = poi == null ? "" : poi;
        return time + "  " + poi;
    }

    public static String getNickName2(Feed feed) {
        // Returns an empty string when there is no user info or no nickname.
        if (feed.getFeedUserInfo() != null && !TextUtils.isEmpty(feed.getFeedUserInfo().getNickName())) {
            return feed.getFeedUserInfo().getNickName();
        }
        return "";
    }

    public static String getViewCountText(Context context, Feed feed) {
        return formatCount(context, feed.getViewCount());
    }

    private static void shareFeedMedia(final int itemId, final ISnsManager snsManager, final Activity activity, final String summary, final String authorId, final String url, final ShareCallback share, final String nickName, Bitmap bitmap, byte[] data) throws Exception {
        Logger.e("FeedUtil ", " shareFeed media ok" + Thread.currentThread().getName() + "   " + data.length);
        // Item ids 1 and 2 both call shareWebByWeiXin, differing only in the second argument (1 or
        // 0). Id 3 calls shareImgAndTxtByWB with the original bitmap, and 4 and 5 call
        // shareWebByQQZone and shareWebByQQ with the same title. Any other id shares nothing.
        switch (itemId) {
            case 1:
                snsManager.shareWebByWeiXin(activity, 1, summary, authorId, url, data, share);
                break;
            case 2:
                snsManager.shareWebByWeiXin(activity, 0, summary, authorId, url, data, share);
                break;
            case 3:
                snsManager.shareImgAndTxtByWB(activity, bitmap, activity.getString(R.string.feed_share_title_weibo, authorId, summary, activity.getString(R.string.app_name)), data, share);
                break;
            case 4:
                snsManager.shareWebByQQZone(activity, summary, activity.getString(R.string.feed_share_title_qq, nickName, authorId, summary), url, data, share);
                break;
            case 5:
                snsManager.shareWebByQQ(activity, summary, activity.getString(R.string.feed_share_title_qq, nickName, authorId, summary), url, data, share);
                break;
        }
    }

    private static void onShareError(Throwable it) throws Exception {
        Logger.logThrowable("shareFeed", it);
    }

    public static void shareFeed(ISnsManager snsManager, Activity activity, String summary, String url, final String nickName, String authorId, Bitmap bitmap, int shareType) {
        Logger.e("FeedUtil ", " shareFeed go");
        // Every callback is empty, so the caller learns nothing of start, success, cancel or
        // error.
        ShareCallback share = new ShareCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }
        };

        Observable.create(
                new ObservableOnSubscribe<byte[]>(){
                    @Override
                    public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        int size = 200;
                        // The sample size is the longer side divided by 200, at least 1. For
                        // example, a 1080x1920 bitmap gives 9 and a 150x150 one gives 1.
                        int mScan = Math.max(bitmap.getWidth(), bitmap.getHeight()) / size;
                        if (mScan <= 0) {
                            mScan = 1;
                        }
                        options.inSampleSize = mScan;
                        // RGB_565 stores two bytes per pixel and drops alpha, half the memory of
                        // ARGB_8888.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // The bitmap is encoded and then decoded again because the sampling
                        // options only take effect during decoding.
                        byte[] data = ImageUtils.bitmapToBytes(bitmap);

                        Bitmap bitmap2 = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        // The size in KB of the decoded pixels in memory, not of the encoded
                        // bytes. For example, 120x213 pixels at 2 bytes each is 51120 bytes, about
                        // 49.9 KB.
                        float mSize = bitmap2.getByteCount()/1024f;
                        Logger.e("FeedUtil", " subscribe 111 " + mSize + "s   " + mScan);
                        // At 32 KB or more, the image is re-encoded as JPEG; continuing the
                        // example, the quality is round(32/49.9*100) = 64.
                        if (mSize >= 32) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The quality argument is 32/mSize as a percent. For example, 64 KB
                            // gives 50. JPEG, since PNG ignores the quality.
                            bitmap2.compress(Bitmap.CompressFormat.JPEG, Math.round(32f/mSize * 100), baos);
                            data = baos.toByteArray();
                        } else {
                            // Smaller images are encoded by ImageUtils.bitmapToBytes without any
                            // quality reduction.
                            data = ImageUtils.bitmapToBytes(bitmap2);
                        }
                        Logger.e("FeedUtil", " subscribe 222 " + bitmap2.getWidth() + "   " + bitmap2.getHeight());
                        emitter.onNext(data);
                        emitter.onComplete();
                    }
                })
                .compose(ThreadUtils.getScheduler())
                .subscribe(value -> {
            shareFeedMedia(shareType, snsManager, activity, summary, authorId, url, share, nickName, bitmap, value);
        }, throwable -> {
            // Errors go only to onShareError's log and never reach the share callback.
            onShareError(throwable);
        });

    }
}

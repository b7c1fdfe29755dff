/*
 * Tests image loading through the app's services against PNG bytes registered with BackendStandIn,
 * plus the feed helpers that format counts and relative times and share a feed. Each image test
 * first stores generated PNG bytes under a resource path. It then starts a load with either a
 * Result callback or an ImageView, and polls with await until an outcome appears. The share test
 * records what reaches an SnsManagerStandIn instead of a real network.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mibetro.midrive.app.utils.FeedUtils;
import com.mibetro.midrive.base.service.ServiceFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import backend.PlatformEndpoints;
import callback.ImageLoadCallback;
import sns.SnsManagerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageAndFeedTest {
    /**
     * File names are appended to this base, so it must end at the same "/resource/feed/" prefix
     * that serve() registers paths under.
     */
    private static final String IMAGES = "http://127.0.0.1:18765/resource/feed/";

    @Rule
    public final AppStatics statics = new AppStatics();

    private final Context app = RuntimeEnvironment.getApplication();

    /** A noisy picture of the given size, as the resource server keeps it (PNG). */
    private static Bitmap picture(int width, int height) {
        // One int per pixel in row-major order, so a 64x48 picture needs 3072 entries.
        int[] pixels = new int[width * height];
        // A fixed seed gives the same noise on every run, so the PNG bytes, and the thumbnail
        // sizes derived from them, are repeatable.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // The 0xff000000 bits set alpha to fully opaque, and nextInt supplies the RGB part, so
            // no pixel is transparent.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static void serve(String name, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 changes nothing, and the decoded bitmap keeps the exact
        // width and height.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        PlatformEndpoints.putResource(BackendStandIn.start(), "/resource/feed/" + name, png.toByteArray());
    }

    private static final class Result implements ImageLoadCallback {
        /**
         * Holds a Bitmap on success or the Integer reason on failure, and null until either
         * callback has run; the atomic reference lets a callback on another thread publish the
         * value to the polling test.
         */
        final AtomicReference<Object> outcome = new AtomicReference<>();

        /** The outcome, once there: Volley hands out images in batches 100 ms apart on the main thread. */
        Object await() throws InterruptedException {
            return AppStartTest.await(() -> {
                // Each poll moves the main looper on by 100 ms, so a pending delivery batch runs
                // before the outcome is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return outcome.get();
            });
        }

        @Override
        public void onLoadingStarted(String url, View view) {
        }

        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
            outcome.set(bitmap);
        }

        @Override
        public void onLoadingFailed(String url, View view, int reason) {
            outcome.set(reason);
        }

        @Override
        public void onLoadingCancelled(String url, View view) {
        }
    }

    @Test
    public void imagesLoadFromTheResourceServerAndAMissingOrOutsideOneFails() throws Exception {
        serve("1.png", picture(64, 48));
        Result loaded = new Result();
        ServiceFactory.getLocalService(app).loadImage(IMAGES + "1.png", loaded);
        Bitmap bitmap = (Bitmap) loaded.await();
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());

        Result missing = new Result();
        ServiceFactory.getLocalService(app).loadImage(IMAGES + "none.png", missing);
        // The failure reason is boxed as an Integer, so it compares equal to the int 0 here.
        assertEquals("a server error", 0, missing.await());

        Result outside = new Result();
        ServiceFactory.getLocalService(app).loadImage("http://images.example.invalid/1.png", outside);
        // The host is not the resource server, and the expected reason is 2 rather than the 0 seen
        // for a missing file.
        assertEquals("refused (403) by the proxy, never sent on", 2, outside.await());
    }

    @Test
    public void aThumbnailIsShownInItsView() throws Exception {
        serve("2.png", picture(40, 30));
        ImageView view = new ImageView(app);
        ServiceFactory.getOfflineService(app).displayThumbnail(IMAGES + "2.png", view);
        // Any other drawable, or none, yields null, so the poll keeps going until the loaded
        // bitmap is set.
        BitmapDrawable shown = await(() -> view.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) view.getDrawable() : null);
        // Cross-multiplying checks the 4:3 ratio of the 40x30 source without rounding from
        // division: 40*3 = 30*4 = 120, and any scaled copy in proportion passes too.
        assertEquals("stretched to the view, in its proportions", shown.getBitmap().getWidth() * 3, shown.getBitmap().getHeight() * 4);
        assertEquals(IMAGES + "2.png", view.getTag(com.mibetro.midrive.base.R.integer.image_url_tag));
    }

    @Test
    public void feedCountsAndTimesReadAsShown() {
        // 34000 reads as "3.4w" while 9999 stays in full, so the short form starts above 9999; a
        // null count reads as "0".
        assertEquals("3.4w", FeedUtils.formatCount(app, 34000L));
        assertEquals("9999", FeedUtils.formatCount(app, 9999L));
        assertEquals("0", FeedUtils.formatCount(app, null));
        // Every offset is measured from a single "now". The extra 1_000 ms on the five-minute case
        // keeps it off the exact band edge, and 90 minutes reading as "1 hours ago" shows hours
        // are counted down to whole units.
        long now = System.currentTimeMillis();
        assertEquals("Just now", FeedUtils.formatRelativeTime(app, new Date(now - 30_000)));
        assertEquals("5 minutes ago", FeedUtils.formatRelativeTime(app, new Date(now - 5 * 60_000 - 1_000)));
        assertEquals("1 hours ago", FeedUtils.formatRelativeTime(app, new Date(now - 90 * 60_000)));
        assertEquals("Yesterday", FeedUtils.formatRelativeTime(app, new Date(now - 36 * 3_600_000L)));
        assertEquals("3 days ago", FeedUtils.formatRelativeTime(app, new Date(now - 60 * 3_600_000L)));
        assertEquals("2020-01-02", FeedUtils.formatRelativeTime(app, new Date(120, 0, 2)));
    }

    @Test
    public void aSharedFeedGoesToTheNetworkWithASmallThumbnail() throws Exception {
        // shareFeed needs a live Activity, so one is built and taken through setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnsManagerStandIn sns = new SnsManagerStandIn();
        // A 1080x1920 picture is passed in, and the assertion below needs the thumbnail sent out
        // to be under 32 KB, so shareFeed must shrink it.
        FeedUtils.shareFeed(sns, activity, "Sunset drive", "http://127.0.0.1:18765/feed/9", "Li", "user9", picture(1080, 1920), 5);
        // The share may be recorded after shareFeed returns, so the test polls until the first
        // recorded call exists.
        SnsManagerStandIn.Call share = await(() -> sns.calls.isEmpty() ? null : sns.calls.get(0));
        assertEquals("qq", share.network);
        // Argument 1 carries the text built from the name, the user id in parentheses and the
        // title.
        assertEquals("Li (user9): Sunset drive", share.args.get(1));
        assertTrue("thumbnail of " + share.thumb.length + " bytes", share.thumb.length < 32 * 1024);
    }
}

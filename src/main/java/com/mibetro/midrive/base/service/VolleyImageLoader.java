/*
 * Loads images with Volley behind a lazily created singleton. The constructor builds a request
 * queue with one network thread and a disk cache in an "imDeviceCache" subfolder, then wraps it in
 * an ImageLoader with a 30 MB in-memory bitmap cache. The display methods tag the ImageView with
 * the requested URL and apply a response only while that tag still matches, so a view reused for
 * another URL ignores late results for the old one. loadImage instead reports a bitmap or a
 * numeric failure code to a callback, and the refresh variants throw.
 */
package com.mibetro.midrive.base.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.AndroidHttpClient;
import android.util.LruCache;
import android.widget.ImageView;

import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.utils.Logger;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.mibetro.midrive.volley.UnknownHostError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import callback.ImageLoadCallback;

import java.io.File;

public class VolleyImageLoader implements ImageLoadService {

    private static final String TAG = "j";
    private static VolleyImageLoader instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleyImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context.getApplicationContext(), true);
        cacheDir = new File(cacheDir, "imDeviceCache");

        // Fallback used when the package cannot be looked up; otherwise the agent becomes package
        // name, slash, version code.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        BasicNetwork network = new BasicNetwork(new HttpClientStack(AndroidHttpClient
                .newInstance(userAgent)));

        // The final 1 sets a single network dispatcher thread, so image downloads run one at a
        // time.
        this.requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network, 1);
        this.requestQueue.start();

        imageLoader = new ImageLoader(this.requestQueue, new BitmapLruCache());
    }

    /**
     * Created on the first call from the application context; later calls return the same loader
     * whatever context they pass.
     */
    protected static VolleyImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every refresh variant throws at once, so callers must use the non-refresh methods.
     */
    @Override
    public void displayFullImageRefresh(String url, ImageView view, boolean refresh) {
        throw new IllegalArgumentException("not support refresh!");
    }

    @Override
    public void displayThumbnail(String url, final ImageView view) {
        // A view already tagged with this URL is skipped entirely, so a second call with the same
        // URL starts no new request, even if the first one failed.
        String totalUrl = (String) view.getTag(R.integer.image_url_tag);
        if (totalUrl != null && totalUrl.equals(url)) {
            return;
        }
        view.setTag(R.integer.image_url_tag, url);
        // Volley's stock listener with 0 for both default and error image: it sets the bitmap when
        // one arrives and otherwise leaves the view as it is.
        final ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, 0, 0);
        // 480 by 800 are the maximum decode width and height, so larger images are scaled down
        // before caching.
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Drops results for a URL after the view has been re-tagged with another one.
                if (url.equals(view.getTag(R.integer.image_url_tag))) {
                    listener.onResponse(response, isImmediate);
                }
            }
        }, 480, 800);
    }

    @Override
    public void displayThumbnailRefresh(String url, ImageView view, boolean refresh) {
        throw new IllegalArgumentException("not support refresh!");
    }

    @Override
    public void loadImageRefresh(String url, final ImageLoadCallback callback, boolean refresh) {
        throw new IllegalArgumentException("not support refresh!");
    }

    @Override
    public void loadImage(final String url, final ImageLoadCallback callback) {
        // Width and height 0 mean the bitmap is decoded at full size.
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Maps Volley errors to callback codes: 2 for unknown host, no connection, network
                // or auth failures, 1 for parse errors, 0 for timeouts and server errors, and 4
                // for anything else. For example, a TimeoutError reports 0.
                if (error instanceof UnknownHostError
                        || error instanceof NoConnectionError
                        || error instanceof NetworkError
                        || error instanceof AuthFailureError) {
                    callback.onLoadingFailed(url, null, 2);
                } else if (error instanceof ParseError) {
                    callback.onLoadingFailed(url, null, 1);
                } else if (error instanceof TimeoutError
                        || error instanceof ServerError) {
                    callback.onLoadingFailed(url, null, 0);
                } else {
                    callback.onLoadingFailed(url, null, 4);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley first answers immediately with a null bitmap when the image is not
                // cached, so only a real bitmap reaches the callback and that early answer is
                // ignored.
                if (response.getBitmap() != null) {
                    callback.onLoadingComplete(url, null, response.getBitmap());
                }
            }
        }, 0, 0);
    }

    @Override
    public void displayFullImage(String url, final ImageView view) {
        String totalUrl = (String) view.getTag(R.integer.image_url_tag);
        if (totalUrl != null && totalUrl.equals(url)) {
            return;
        }
        // A solid colour is shown both on error and while the bitmap is still null, including
        // Volley's immediate empty answer for an uncached URL. Its decode cap of 720 by 1280 is
        // larger than the thumbnail's.
        final ColorDrawable placeholderD = new ColorDrawable(view.getContext().getResources().getColor(R.color.image_default_color));
        view.setTag(R.integer.image_url_tag, url);
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "displayBigImage " + url + " fail:" + error.toString());
                if (!url.equals(view.getTag(R.integer.image_url_tag))) {
                    return;
                }
                view.setImageDrawable(placeholderD);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!url.equals(view.getTag(R.integer.image_url_tag))) {
                    return;
                }
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else {
                    view.setImageDrawable(placeholderD);
                }
            }
        }, 720, 1280);
    }

    /**
     * Memory cache handed to Volley's ImageLoader, which supplies the keys. Its size is counted in
     * bytes, not entries.
     */
    public class BitmapLruCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> lruCache;

        BitmapLruCache() {
            int maxSize = 30 * 1024 * 1024;
            lruCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Bytes in the pixel buffer: a 720 by 1280 ARGB_8888 bitmap has 2880 row
                    // bytes, giving 3,686,400 bytes, so about eight such images fill the
                    // 31,457,280-byte budget.
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return lruCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            lruCache.put(url, bitmap);
        }
    }
}

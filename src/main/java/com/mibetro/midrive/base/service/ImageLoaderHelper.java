/*
 * Implements ImageLoadService on top of the Universal Image Loader singleton, which the private
 * constructor configures with memory and disk caches and three display profiles. Full-image and
 * thumbnail display remember the last requested URL in a view tag, so repeated calls with the same
 * URL do nothing. The Refresh variants first evict the URL from both caches and from that tag.
 * Loading without a view uses the unscaled profile and relays the library's events to an
 * ImageLoadCallback, turning failure reasons into integer codes.
 */
package com.mibetro.midrive.base.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.mibetro.midrive.base.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

import callback.ImageLoadCallback;

public class ImageLoaderHelper implements ImageLoadService {

    @SuppressWarnings("unused")
    private static final String TAG = "p";

    private static ImageLoaderHelper instance;

    private ImageLoader imageLoader;
    private DisplayImageOptions thumbnailOptions;
    private DisplayImageOptions exactOptions;
    private DisplayImageOptions rawOptions;

    /**
     * Configures the process-wide loader and builds the option sets; the configuration applies to
     * every user of ImageLoader.getInstance().
     */
    private ImageLoaderHelper(Context context) {
        imageLoader = ImageLoader.getInstance();
        // The second argument true prefers external storage for the cache root; images go into its
        // imCache subfolder.
        File cacheDir = StorageUtils.getCacheDirectory(context.getApplicationContext(), true);
        File imCacheDir = new File(cacheDir, "imCache");

        // Three decoding threads run at reduced priority, and LIFO serves the most recently queued
        // request first. Only one decoded size per URL is kept in the 30 MB memory cache.
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(30 * 1024 * 1024)
                .diskCacheSize(60 * 1024 * 1024) //60M
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(createDiskCache(imCacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        imageLoader.init(imageLoaderConfig);

        int placeholderColor = context.getResources().getColor(R.color.image_default_color);
        Drawable placeholder = new ColorDrawable(placeholderColor);

        // Full images show the placeholder colour while loading, for an empty URL and on failure.
        // They are stretched to the view in RGB_565, which uses 2 bytes per pixel.
        exactOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Thumbnails use the same caching and scaling, but with no placeholder drawables.
        thumbnailOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // ImageScaleType.NONE keeps the decoded size unscaled; loadImage uses these options
        // because its result goes to a callback, not a view.
        rawOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Prefers an LRU cache in dir capped at 60 MB and 100 files; if its constructor throws
     * IOException, the fallback cache has no size limit.
     */
    private static DiskCache createDiskCache(File dir) {
        try {
            return new LruDiskCache(dir, null, new Md5FileNameGenerator(), 60 * 1024 * 1024, 100);
        } catch (IOException e) {
            return new UnlimitedDiskCache(dir);
        }
    }

    /**
     * Clearing the tag matters: without it, displayFullImage or displayThumbnail would see the
     * same URL and return before reloading. view may be null.
     */
    private void clearCache(String url, ImageView view) {
        if (view != null) {
            view.setTag(R.integer.image_url_tag, null);
        }
        // Memory entries go first, then the disk file, so the next request fetches the image
        // again.
        MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
        imageLoader.getDiskCache().remove(url);
    }

    /**
     * Only the first caller's context is used, reduced to the application context; later calls
     * return the same object.
     */
    protected static ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void displayFullImage(String url, ImageView imageView) {
        // The tag holds the URL last requested for this view. For example, a second call with the
        // same URL returns at once, while a different URL replaces the tag and starts a new load.
        String tag = (String) imageView.getTag(R.integer.image_url_tag);
        if (tag != null && tag.equals(url)) {
            return;
        }
        // The tag is set before loading, so a repeated call made during the load is also skipped.
        imageView.setTag(R.integer.image_url_tag, url);
        imageLoader.displayImage(url, imageView, exactOptions);
    }

    @Override
    public void displayFullImageRefresh(String url, ImageView imageView, boolean refresh) {
        if (refresh) {
            // Eviction must come first, because it also clears the tag that would otherwise make
            // displayFullImage return early.
            clearCache(url, imageView);
        }
        displayFullImage(url, imageView);
    }

    @Override
    public void displayThumbnail(String url, ImageView imageView) {
        // Shares its tag key with displayFullImage, so switching one view between the full image
        // and the thumbnail of the same URL does not reload it.
        String tag = (String) imageView.getTag(R.integer.image_url_tag);
        if (tag != null && tag.equals(url)) {
            return;
        }
        imageView.setTag(R.integer.image_url_tag, url);
        imageLoader.displayImage(url, imageView, thumbnailOptions);
    }

    @Override
    public void displayThumbnailRefresh(String url, ImageView imageView, boolean refresh) {
        if (refresh) {
            clearCache(url, imageView);
        }
        displayThumbnail(url, imageView);
    }

    @Override
    public void loadImageRefresh(String url, ImageLoadCallback callback, boolean refresh) {
        if (refresh) {
            clearCache(url, null);
        }
        loadImage(url, callback);
    }

    @Override
    public void loadImage(String url, final ImageLoadCallback callback) {
        // Each library event is forwarded to callback, which is dereferenced unchecked and so must
        // be non-null.
        imageLoader.loadImage(url, rawOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure codes: IO_ERROR 0, DECODING_ERROR 1, NETWORK_DENIED 2, OUT_OF_MEMORY 3,
                // and UNKNOWN or anything else 4.
                int type;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        type = 0;
                        break;
                    case DECODING_ERROR:
                        type = 1;
                        break;
                    case NETWORK_DENIED:
                        type = 2;
                        break;
                    case OUT_OF_MEMORY:
                        type = 3;
                        break;
                    case UNKNOWN:
                    default:
                        type = 4;
                        break;
                }
                callback.onLoadingFailed(imageUri, view, type);

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                callback.onLoadingStarted(imageUri, view);
            }
        });

    }

}

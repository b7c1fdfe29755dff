/*
 * Callbacks for each stage of one image load, each given the image URL and its target view.
 */
package callback;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Progress of one image load.
 */
public interface ImageLoadCallback {
    void onLoadingStarted(String url, View view);

    void onLoadingComplete(String url, View view, Bitmap bitmap);

    void onLoadingFailed(String url, View view, int reason);

    void onLoadingCancelled(String url, View view);
}

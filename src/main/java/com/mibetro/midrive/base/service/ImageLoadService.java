/*
 * Contract for putting an image from a URL into an ImageView, as a full image or a thumbnail, or
 * handing it to an ImageLoadCallback; each Refresh variant adds a boolean flag to its plain form.
 */
package com.mibetro.midrive.base.service;

import android.widget.ImageView;

import callback.ImageLoadCallback;

public interface ImageLoadService {
    void displayFullImage(String url, ImageView imageView);

    void displayFullImageRefresh(String url, ImageView imageView, boolean refresh);

    void displayThumbnail(String url, ImageView imageView);

    void displayThumbnailRefresh(String url, ImageView imageView, boolean refresh);

    void loadImageRefresh(String url, ImageLoadCallback callback, boolean refresh);

    void loadImage(String url, ImageLoadCallback callback);
}

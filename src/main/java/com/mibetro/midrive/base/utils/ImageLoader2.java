package com.mibetro.midrive.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Pictures into image views: from a URL (Glide), or a bitmap with rounded corners.
 */
public final class ImageLoader2 {
    private ImageLoader2() {
    }

    /**
     * Shows placeholder until the picture at url has loaded (and when it fails or url is empty).
     */
    public static void loadImage(ImageView view, String url, int placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(ImageView view, String url, int placeholder) {
        loadImage(view, url, placeholder);
    }

    /**
     * Shows a (blurred) bitmap with its corners rounded by cornerRadius pixels, or placeholder
     * while there is none.
     */
    public static void showBlurredBitmap(ImageView view, Bitmap bitmap, int placeholder, int cornerRadius) {
        if (bitmap == null) {
            view.setImageResource(placeholder);
            return;
        }
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, paint);
        view.setImageBitmap(rounded);
    }
}

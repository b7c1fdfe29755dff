package com.mibetro.midrive.app.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mibetro.midrive.base.utils.DensityUtils;

/**
 * Marker pictures of the wheel-path map.
 */
public final class MarkerBitmapUtils {
    private static final int LINE_COLOR = Color.parseColor("#FF631B");

    private MarkerBitmapUtils() {
    }

    /**
     * A round badge of sizeDp with the text (a km mark) at half of textSizeSp, so that a mark of
     * three or four digits fits the badge.
     */
    public static Bitmap createTextMarker(Context context, String text, int sizeDp, int textSizeSp) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.max(1, Math.round(sizeDp * density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(LINE_COLOR);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSizeSp * context.getResources().getDisplayMetrics().scaledDensity / 2f);
        canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        return bitmap;
    }

    /**
     * The begin (green) or end (red) dot of a path.
     */
    public static Bitmap createEndpointMarker(Context context, boolean isBegin) {
        int size = DensityUtils.dp2px(16);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(isBegin ? Color.parseColor("#2BB673") : Color.parseColor("#F0443C"));
        canvas.drawCircle(size / 2f, size / 2f, size / 3f, paint);
        return bitmap;
    }
}

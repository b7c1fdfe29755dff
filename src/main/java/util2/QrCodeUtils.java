/*
 * Renders QR codes into Android bitmaps and also holds small context helpers for action bar
 * height, connectivity, tablet detection and toasts. The three create methods all call
 * encodeQrCode with a white background; they differ in foreground color and in whether a logo is
 * passed. encodeQrCode gets a size by size BitMatrix from ZXing using QR_HINTS, copies it into
 * ARGB pixels, and passes the bitmap to overlayLogo for the centered logo. Any encoding exception
 * is printed and gives null.
 */
package util2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * Filled once in the static block: UTF-8 text, error correction level H (ZXing's highest), and
     * a margin of 0, which asks for no quiet zone.
     */
    public static final Map<EncodeHintType, Object> QR_HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        QR_HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        QR_HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QR_HINTS.put(EncodeHintType.MARGIN, 0);
    }

    private static Bitmap overlayLogo(Bitmap srcBitmap, Bitmap logoBitmap) {
        // With no source or no logo the source is returned as is; this is how the plain create
        // methods skip the overlay.
        if (srcBitmap == null || logoBitmap == null) {
            return srcBitmap;
        }

        int srcBitmapWidth = srcBitmap.getWidth();
        int srcBitmapHeight = srcBitmap.getHeight();

        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();

        // The logo width becomes a fifth of the QR width. A 500 px code and a 200 px logo give
        // logoSize 100 and scaleFactor 0.5, and height scales by the same factor.
        float logoSize = srcBitmapWidth * 1.0f / 5;
        //获取图片要缩放的比例
        float scaleFactor = logoSize / logoBitmapWidth;

        Bitmap bmpOut = null;
        bmpOut = Bitmap.createBitmap(srcBitmapWidth, srcBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvasTemp = new Canvas(bmpOut);
            //在Canvas上画原二维码图
            canvasTemp.drawBitmap(srcBitmap, 0, 0, null);
            // Scaling about the center and then drawing at the centered offset keeps the logo
            // centered. With the numbers above, the logo is drawn at 150 to 350 and maps to 200 to
            // 300.
            canvasTemp.scale(scaleFactor, scaleFactor, srcBitmapWidth / 2, srcBitmapHeight / 2);
            //在Canvas上画logo图
            canvasTemp.drawBitmap(logoBitmap, (srcBitmapWidth - logoBitmapWidth) / 2,
                    (srcBitmapHeight - logoBitmapHeight) / 2, null);
            canvasTemp.save();
            canvasTemp.restore();
        } catch (Exception e) {
            // A drawing failure returns null, not the plain QR bitmap.
            bmpOut = null;
            e.printStackTrace();
        }
        return bmpOut;
    }

    /**
     * 获取ActionBar高度。
     */
    public static float getActionBarHeight(Context context) {
        //noinspection ConstantConditions
        TypedArray actionbarSizeTypedArray = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Resolves the theme's actionBarSize in pixels, falling back to 0 when the attribute has
        // no dimension.
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        return h;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Logger.debugWithTag("NetWorkState", "Unavailabel");
            return false;
        } else {
            // Returns true as soon as any network reports CONNECTED, whatever its type; a null
            // manager or array gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    NetworkInfo.State state = info[i].getState();

                    if (state == NetworkInfo.State.CONNECTED) {
                        Logger.debugWithTag("NetWorkState", "Availabel");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isTablet(Context context) {
        // The mask isolates the size bits, so both large and xlarge layouts count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 生成二维码
     *
     * @param content 二维码内容
     * @param size    二维码大小 px
     */
    public static Bitmap createQrCode(String content, int size) {
        // Opaque black modules on opaque white, with no logo.
        return encodeQrCode(content, size, 0xff000000, 0xffffffff, null);
    }

    /**
     * 生成彩色二维码
     *
     * @param content     二维码内容
     * @param size        二维码大小
     * @param qrCodeColor 二维码颜色
     */
    public static Bitmap createQrCodeWithColors(String content, int size, int qrCodeColor) {
        return encodeQrCode(content, size, qrCodeColor, 0xffffffff, null);
    }

    /**
     * 生成二维码
     *
     * @param content         二维码内容
     * @param size            二维码大小
     * @param qrCodeColor     二维码颜色
     * @param qrCodeBgColor   二维码背景色
     * @param overlayBitmap   二维码中央图片
     */
    public static Bitmap encodeQrCode(String content, int size, int qrCodeColor, int qrCodeBgColor, Bitmap overlayBitmap) {
        try {
            MultiFormatWriter mMultiFormatWriter = new MultiFormatWriter();
            BitMatrix matrix = mMultiFormatWriter.encode(content,
                    BarcodeFormat.QR_CODE, size, size, QR_HINTS);
            // One int per pixel in row-major order, so module (3,2) of a 100 px code lands at
            // index 203. A size of 0 or less, or content ZXing rejects, throws inside the try and
            // returns null.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    boolean isBlack = matrix.get(x, y);        //判断是不是黑点

                    if (isBlack) {
                        pixels[y * size + x] = qrCodeColor;
                    } else {
                        pixels[y * size + x] = qrCodeBgColor;
                    }
                }
            }
            Bitmap bmpBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because the array has no padding between rows.
            bmpBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return overlayLogo(bmpBitmap, overlayBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成二维码中间带图片
     *
     * @param content         二维码内容
     * @param size            二维码大小
     * @param qrCodeColor     二维码颜色
     */
    public static Bitmap createQrCodeWithLogo(String content, int size, int qrCodeColor, Bitmap overlayBitmap) {
        // Same as createQrCodeWithColors plus a centered logo; a null overlayBitmap yields the
        // plain code.
        return encodeQrCode(content, size, qrCodeColor, 0xffffffff, overlayBitmap);
    }
}

/*
 * Checks that the QrCodeUtils bitmaps have the requested size and decode back to their text with
 * ZXing. It also checks that the colored code uses only its color and white, and that the logo
 * code shows the logo in its centre.
 */
package util2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeUtilsTest {
    @org.junit.Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();


    /**
     * Reads the bitmap's ARGB pixels as luminance, binarizes them and decodes the result. decode
     * throws when no code is found, which fails the test.
     */
    private static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void qrCodesReadBackWithTheirTextAndSize() throws Exception {
        Bitmap plain = QrCodeUtils.createQrCode("hello midrive", 200);
        assertEquals(200, plain.getWidth());
        assertEquals(200, plain.getHeight());
        assertEquals("hello midrive", read(plain));

        Bitmap colored = QrCodeUtils.createQrCodeWithColors("colored", 180, Color.BLUE);
        int[] px = new int[180 * 180];
        colored.getPixels(px, 0, 180, 0, 0, 180, 180);
        // Collecting every pixel into a set proves that the code has exactly two colors, with no
        // blended edge pixels.
        assertEquals(java.util.Set.of(Color.BLUE, Color.WHITE), java.util.Arrays.stream(px).boxed().collect(java.util.stream.Collectors.toSet()));
        assertEquals("colored", read(colored));

        Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap withLogo = QrCodeUtils.createQrCodeWithLogo("with logo", 240, Color.BLACK, logo);
        assertEquals(240, withLogo.getWidth());
        // The centre pixel (120, 120) of the 240-pixel code lies inside the logo, yet the code
        // must still decode.
        assertEquals(Color.RED, withLogo.getPixel(120, 120));
        assertEquals("with logo", read(withLogo));
    }
}

/*
 * Checks ColorUtils' alpha scaling and blending, first on plain colour values and then on colours
 * it reads through a View from a framework Material Light theme.
 */
package app.ui.colors;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {
    @org.junit.Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();


    @Test
    public void scalesAlphaAndBlendsThemeColours() {
        // 200 × 128 / 255 is about 100.4, so the expected alpha is 100 and the RGB parts are
        // unchanged.
        assertEquals(Color.argb(100, 1, 2, 3), ColorUtils.modulateAlpha(Color.argb(200, 1, 2, 3), 128));
        // Half of 255 is 127.5, which is expected here as 128 in each channel.
        assertEquals(Color.rgb(128, 128, 128), ColorUtils.overlayColor(Color.BLACK, Color.WHITE, 0.5f));

        View view = new View(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_Material_Light));
        assertEquals(Color.rgb(124, 124, 124), ColorUtils.getOverlayColorWithAlpha(view, android.R.attr.colorBackground,
                android.R.attr.colorForeground, 0.5f));
        assertEquals(Color.BLACK, ColorUtils.getOverlayColor(view, android.R.attr.colorBackground,
                android.R.attr.colorForeground));
        // colorSurface comes from the Material Components library and this framework theme doesn't
        // set it, so the red fallback is expected.
        assertEquals(Color.RED, ColorUtils.getThemeColorOr(view, com.google.android.material.R.attr.colorSurface, Color.RED));
    }
}

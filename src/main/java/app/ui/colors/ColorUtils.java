/*
 * Static colour helpers over androidx ColorUtils and Material theme attributes: resolve theme
 * colours, scale alpha and composite an overlay onto a background. The view-based overlay methods
 * resolve both attributes with getThemeColor, scale the overlay's alpha by opacity in
 * overlayColor, then composite through blendColors.
 */
package app.ui.colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.android.material.resources.MaterialAttributes;

public class ColorUtils {
  public static final float ALPHA_FULL = 1.0f;
  public static final float ALPHA_HIGH = 0.54f;
  public static final float ALPHA_MEDIUM = 0.38f;
  public static final float ALPHA_LOW = 0.32f;
  public static final float ALPHA_DISABLED = 0.12f;

  private ColorUtils() {}

  @ColorInt
  public static int modulateAlpha(
      @ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
    int originalAlpha = Color.alpha(color);
    // Multiplies the two alphas with integer division, e.g. original 200 and alpha 128 give
    // 200*128/255 = 100.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (originalAlpha * alpha) / 255);
  }

  @ColorInt
  public static int resolveThemeColor(@NonNull Context context, @AttrRes int attribute, @ColorInt int fallbackColor) {
    TypedValue value = MaterialAttributes.resolve(context, attribute);
    // Returns fallbackColor whenever the attribute does not resolve, rather than throwing.
    return value != null ? value.data : fallbackColor;
  }

  @ColorInt
  public static int resolveThemeColorByName(Context context, @AttrRes int attribute, String colorName) {
    // Unlike resolveThemeColor there is no fallback; colorName is passed through to
    // resolveOrThrow.
    return MaterialAttributes.resolveOrThrow(context, attribute, colorName);
  }

  @ColorInt
  public static int getThemeColor(@NonNull View view, @AttrRes int attribute) {
    return MaterialAttributes.resolveOrThrow(view, attribute);
  }

  @ColorInt
  public static int getThemeColorOr(@NonNull View view, @AttrRes int attribute, @ColorInt int def) {
    return resolveThemeColor(view.getContext(), attribute, def);
  }

  public static boolean isOpaque(@ColorInt int color) {
    // Tests brightness, not alpha: true for any non-zero colour whose luminance exceeds 0.5, e.g.
    // white (1.0) is true and opaque black (0.0) is false.
    return color != Color.TRANSPARENT && androidx.core.graphics.ColorUtils.calculateLuminance(color) > .5;
  }

  @ColorInt
  public static int blendColors(@ColorInt int backgroundColor, @ColorInt int overlayColor) {
    // compositeColors takes the foreground first, so the arguments are swapped to draw
    // overlayColor on top of backgroundColor.
    return androidx.core.graphics.ColorUtils.compositeColors(overlayColor, backgroundColor);
  }

  @ColorInt
  public static int overlayColor(
      @ColorInt int backgroundColor, @ColorInt int overlayColor, @FloatRange(from = 0.0, to = 1.0) float opacity) {
    int alphaMultipliedOverlayColor =
        androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * opacity));
    return blendColors(backgroundColor, alphaMultipliedOverlayColor);
  }

  @ColorInt
  public static int getOverlayColor(
      @NonNull View view, @AttrRes int backgroundColorAttr, @AttrRes int overlayColorAttr) {
    // Opacity 1.0 leaves the overlay's alpha unchanged.
    return getOverlayColorWithAlpha(view, backgroundColorAttr, overlayColorAttr, 1.0f);
  }

  @ColorInt
  public static int getOverlayColorWithAlpha(
      @NonNull View view,
      @AttrRes int backgroundColorAttr,
      @AttrRes int overlayColorAttr,
      @FloatRange(from = 0.0, to = 1.0) float opacity) {
    int backgroundColor = getThemeColor(view, backgroundColorAttr);
    int foregroundColor = getThemeColor(view, overlayColorAttr);
    return overlayColor(backgroundColor, foregroundColor, opacity);
  }
}

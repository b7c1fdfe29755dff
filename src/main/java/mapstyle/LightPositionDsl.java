/*
 * Declares the setters for a light placed by position: anchor, position, colour and intensity, all
 * returning a FlatLight. Each takes a literal or an Expression, and transitions take a
 * StyleTransition or a builder block. Position comes in three forms: an Expression, a
 * LightPosition, or three doubles named radial coordinate, azimuthal angle and polar angle.
 * DefaultImpls supply fixed values for omitted arguments and forward them to the receiver.
 */
package mapstyle;

import androidx.annotation.ColorInt;

import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.properties.generated.Anchor;
import com.mapbox.maps.extension.style.light.LightPosition;
import com.mapbox.maps.extension.style.light.generated.FlatLight;
import com.mapbox.maps.extension.style.types.LightDsl;
import com.mapbox.maps.extension.style.types.StyleTransition;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The DSL for a positioned light source.
 */
@LightDsl
public interface LightPositionDsl {

    /**
     * Anchor is an enum value here or an Expression further down; the default in DefaultImpls is
     * Anchor.VIEWPORT.
     */
    @NotNull
    FlatLight anchor(@NotNull Anchor value);

    @NotNull
    FlatLight positionTransition(@NotNull StyleTransition options);

    /**
     * Uniform color of the light.
     *
     * @param value the int value
     */
    @NotNull
    FlatLight color(@ColorInt int value);

    @MapboxExperimental
    @NotNull
    FlatLight colorUseTheme(@NotNull String value);

    @NotNull
    FlatLight colorTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

    @NotNull
    FlatLight colorTransition(@NotNull StyleTransition options);

    @NotNull
    FlatLight color(@NotNull String value);

    @NotNull
    FlatLight color(@NotNull Expression value);

    @MapboxExperimental
    @NotNull
    FlatLight colorUseTheme(@NotNull Expression value);

    @NotNull
    FlatLight intensity(double value);

    @NotNull
    FlatLight intensity(@NotNull Expression value);

    @NotNull
    FlatLight intensityTransition(@NotNull StyleTransition options);

    @NotNull
    FlatLight intensityTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

    @NotNull
    FlatLight positionTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

    @NotNull
    FlatLight anchor(@NotNull Expression value);

    @NotNull
    FlatLight position(@NotNull Expression value);

    /**
     * Takes the three coordinates separately, so no LightPosition object is needed; the order is
     * radial coordinate, azimuthal angle, then polar angle.
     */
    @NotNull
    FlatLight position(double radialCoordinate, double azimuthalAngle, double polarAngle);

    @NotNull
    FlatLight position(@NotNull LightPosition value);

    /**
     * Default-argument helpers: bit 0 of the mask selects the default value.
     */
    final class DefaultImpls {
        /**
         * A non-null handler throws UnsupportedOperationException; otherwise bit 0 picks
         * Anchor.VIEWPORT, so anchorDefault(r, null, 1, null) still sets an anchor, while mask 0
         * forwards value, null included.
         */
        public static FlatLight anchorDefault(LightPositionDsl receiver, Anchor value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: anchor");
            }
            return receiver.anchor((mask & 1) != 0 ? Anchor.VIEWPORT : value);
        }

        /**
         * Default colour "#ffffff", forwarded to the String overload of color.
         */
        public static FlatLight colorDefault(LightPositionDsl receiver, String value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: color");
            }
            return receiver.color((mask & 1) != 0 ? "#ffffff" : value);
        }

        /**
         * Default intensity 0.5; a mask of 0 forwards value as given.
         */
        public static FlatLight intensityDefault(LightPositionDsl receiver, double value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: intensity");
            }
            return receiver.intensity((mask & 1) != 0 ? 0.5 : value);
        }

        /**
         * With bit 0 set the position becomes a new LightPosition built from 1.15, 210.0 and 30.0,
         * so every such call creates a fresh object.
         */
        public static FlatLight positionDefault(LightPositionDsl receiver, LightPosition value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: position");
            }
            return receiver.position((mask & 1) != 0 ? new LightPosition(1.15, 210.0, 30.0) : value);
        }
    }
}

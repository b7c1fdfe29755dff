/*
 * Declares the setters for a light placed by position: anchor, position, colour and intensity, all
 * returning a PositionedLight. Each takes a literal or an Expression, and transitions take a
 * StyleTransition or a builder block. Position comes in three forms: an Expression, a
 * LightPosition, or three doubles named radial coordinate, azimuthal angle and polar angle.
 * DefaultImpls supply fixed values for omitted arguments and forward them to the receiver.
 */
package mapstyle;

import androidx.annotation.ColorInt;

import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.extension.style.light.LightPosition;
import com.mapbox.maps.extension.style.types.LightDsl;
import com.mapbox.maps.extension.style.types.StyleTransition;

import annotations.ExposedValue;
import expressions.Expression;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import properties.Anchor;

/**
 * The DSL for a positioned light source.
 */
@LightDsl
public interface LightPositionDsl {

    /**
     * Anchor is an enum value here or an Expression further down; the default in DefaultImpls is
     * Anchor.VIEWPORT.
     */
    @ExposedValue
    PositionedLight anchor(@ExposedValue Anchor value);

    @ExposedValue
    PositionedLight positionTransition(@ExposedValue StyleTransition options);

    /**
     * Uniform color of the light.
     *
     * @param value the int value
     */
    @ExposedValue
    PositionedLight color(@ColorInt int value);

    @MapboxExperimental
    @ExposedValue
    PositionedLight colorUseTheme(@ExposedValue String value);

    @ExposedValue
    PositionedLight colorTransition(@ExposedValue Function1<? super StyleTransition.Builder, Unit> block);

    @ExposedValue
    PositionedLight colorTransition(@ExposedValue StyleTransition options);

    @ExposedValue
    PositionedLight color(@ExposedValue String value);

    @ExposedValue
    PositionedLight color(@ExposedValue Expression value);

    @MapboxExperimental
    @ExposedValue
    PositionedLight colorUseTheme(@ExposedValue Expression value);

    @ExposedValue
    PositionedLight intensity(double value);

    @ExposedValue
    PositionedLight intensity(@ExposedValue Expression value);

    @ExposedValue
    PositionedLight intensityTransition(@ExposedValue StyleTransition options);

    @ExposedValue
    PositionedLight intensityTransition(@ExposedValue Function1<? super StyleTransition.Builder, Unit> block);

    @ExposedValue
    PositionedLight positionTransition(@ExposedValue Function1<? super StyleTransition.Builder, Unit> block);

    @ExposedValue
    PositionedLight anchor(@ExposedValue Expression value);

    @ExposedValue
    PositionedLight position(@ExposedValue Expression value);

    /**
     * Takes the three coordinates separately, so no LightPosition object is needed; the order is
     * radial coordinate, azimuthal angle, then polar angle.
     */
    @ExposedValue
    PositionedLight position(double radialCoordinate, double azimuthalAngle, double polarAngle);

    @ExposedValue
    PositionedLight position(@ExposedValue LightPosition value);

    /**
     * Default-argument helpers: bit 0 of the mask selects the default value.
     */
    final class DefaultImpls {
        /**
         * A non-null handler throws UnsupportedOperationException; otherwise bit 0 picks
         * Anchor.VIEWPORT, so anchorDefault(r, null, 1, null) still sets an anchor, while mask 0
         * forwards value, null included.
         */
        public static PositionedLight anchorDefault(LightPositionDsl receiver, Anchor value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: anchor");
            }
            return receiver.anchor((mask & 1) != 0 ? Anchor.VIEWPORT : value);
        }

        /**
         * Default colour "#ffffff", forwarded to the String overload of color.
         */
        public static PositionedLight colorDefault(LightPositionDsl receiver, String value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: color");
            }
            return receiver.color((mask & 1) != 0 ? "#ffffff" : value);
        }

        /**
         * Default intensity 0.5; a mask of 0 forwards value as given.
         */
        public static PositionedLight intensityDefault(LightPositionDsl receiver, double value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: intensity");
            }
            return receiver.intensity((mask & 1) != 0 ? 0.5 : value);
        }

        /**
         * With bit 0 set the position becomes a new LightPosition built from 1.15, 210.0 and 30.0,
         * so every such call creates a fresh object.
         */
        public static PositionedLight positionDefault(LightPositionDsl receiver, LightPosition value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: position");
            }
            return receiver.position((mask & 1) != 0 ? new LightPosition(1.15, 210.0, 30.0) : value);
        }
    }
}

/*
 * Declares the setters for an ambient light's colour and intensity, each returning an
 * AmbientLight. Each setter is overloaded to take a literal or an Expression. The matching
 * transition setters take either a StyleTransition or a builder block. The nested DefaultImpls
 * supply fixed values when a caller omits an argument.
 */
package mapstyle;

import androidx.annotation.ColorInt;

import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.extension.style.types.LightDsl;
import com.mapbox.maps.extension.style.types.StyleTransition;

import annotations.ExposedValue;
import expressions.Expression;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The AmbientLight DSL.
 */
@LightDsl
public interface AmbientLightDsl {

    /**
     * Uniform color of the light.
     *
     * @param value the int value
     */
    @ExposedValue
    AmbientLight color(@ColorInt int value);

    @MapboxExperimental
    @ExposedValue
    AmbientLight colorUseTheme(@ExposedValue String value);

    /**
     * Two transition forms: a ready StyleTransition, or a block that configures a
     * StyleTransition.Builder and returns Unit.
     */
    @ExposedValue
    AmbientLight colorTransition(@ExposedValue Function1<? super StyleTransition.Builder, Unit> block);

    @ExposedValue
    AmbientLight colorTransition(@ExposedValue StyleTransition options);

    @ExposedValue
    AmbientLight color(@ExposedValue String value);

    @ExposedValue
    AmbientLight color(@ExposedValue Expression value);

    @MapboxExperimental
    @ExposedValue
    AmbientLight colorUseTheme(@ExposedValue Expression value);

    @ExposedValue
    AmbientLight intensity(double value);

    @ExposedValue
    AmbientLight intensity(@ExposedValue Expression value);

    @ExposedValue
    AmbientLight intensityTransition(@ExposedValue StyleTransition options);

    @ExposedValue
    AmbientLight intensityTransition(@ExposedValue Function1<? super StyleTransition.Builder, Unit> block);

    /**
     * Default-argument helpers: bit 0 of the mask selects the default value.
     */
    final class DefaultImpls {
        /**
         * A non-null handler is rejected outright; otherwise only bit 0 is tested, so mask 1 or 3
         * gives color("#ffffff") while mask 0 or 2 passes value through unchanged.
         */
        public static AmbientLight colorDefault(AmbientLightDsl receiver, String value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: color");
            }
            return receiver.color((mask & 1) != 0 ? "#ffffff" : value);
        }

        /**
         * Same scheme with a default of 0.5: intensityDefault(r, 0.8, 1, null) calls
         * intensity(0.5), while mask 0 calls intensity(0.8).
         */
        public static AmbientLight intensityDefault(AmbientLightDsl receiver, double value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: intensity");
            }
            return receiver.intensity((mask & 1) != 0 ? 0.5 : value);
        }
    }
}

/*
 * Declares the setters for an ambient light's colour and intensity, each returning an
 * AmbientLight. Each setter is overloaded to take a literal or an Expression. The matching
 * transition setters take either a StyleTransition or a builder block. The nested DefaultImpls
 * supply fixed values when a caller omits an argument.
 */
package mapstyle;

import androidx.annotation.ColorInt;

import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.light.generated.AmbientLight;
import com.mapbox.maps.extension.style.types.LightDsl;
import com.mapbox.maps.extension.style.types.StyleTransition;

import org.jetbrains.annotations.NotNull;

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
    @NotNull
    AmbientLight color(@ColorInt int value);

    @MapboxExperimental
    @NotNull
    AmbientLight colorUseTheme(@NotNull String value);

    /**
     * Two transition forms: a ready StyleTransition, or a block that configures a
     * StyleTransition.Builder and returns Unit.
     */
    @NotNull
    AmbientLight colorTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

    @NotNull
    AmbientLight colorTransition(@NotNull StyleTransition options);

    @NotNull
    AmbientLight color(@NotNull String value);

    @NotNull
    AmbientLight color(@NotNull Expression value);

    @MapboxExperimental
    @NotNull
    AmbientLight colorUseTheme(@NotNull Expression value);

    @NotNull
    AmbientLight intensity(double value);

    @NotNull
    AmbientLight intensity(@NotNull Expression value);

    @NotNull
    AmbientLight intensityTransition(@NotNull StyleTransition options);

    @NotNull
    AmbientLight intensityTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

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

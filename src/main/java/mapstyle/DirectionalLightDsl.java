/*
 * Declares the setters for a directional light's colour, intensity, direction, shadow casting and
 * shadow intensity, each returning a DirectionalLight. Most properties are offered as both a
 * literal and an Expression. Matching transition setters take a StyleTransition or a builder
 * block. The nested DefaultImpls fill in a fixed value for an omitted argument and forward it to
 * the matching setter on the receiver.
 */
package mapstyle;

import androidx.annotation.ColorInt;

import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.light.generated.DirectionalLight;
import com.mapbox.maps.extension.style.types.LightDsl;
import com.mapbox.maps.extension.style.types.StyleTransition;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The DirectionalLight DSL.
 */
@LightDsl
public interface DirectionalLightDsl {

    /**
     * Declared ahead of the other members but belongs to the shadow-intensity group further down,
     * next to shadowIntensity and its StyleTransition overload.
     */
    @NotNull
    DirectionalLight shadowIntensityTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

    /**
     * Uniform color of the light.
     *
     * @param value the int value
     */
    @NotNull
    DirectionalLight color(@ColorInt int value);

    @MapboxExperimental
    @NotNull
    DirectionalLight colorUseTheme(@NotNull String value);

    @NotNull
    DirectionalLight colorTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

    @NotNull
    DirectionalLight colorTransition(@NotNull StyleTransition options);

    @NotNull
    DirectionalLight color(@NotNull String value);

    @NotNull
    DirectionalLight color(@NotNull Expression value);

    @MapboxExperimental
    @NotNull
    DirectionalLight colorUseTheme(@NotNull Expression value);

    @NotNull
    DirectionalLight intensity(double value);

    @NotNull
    DirectionalLight intensity(@NotNull Expression value);

    @NotNull
    DirectionalLight intensityTransition(@NotNull StyleTransition options);

    @NotNull
    DirectionalLight intensityTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

    @NotNull
    DirectionalLight directionTransition(@NotNull StyleTransition options);

    @NotNull
    DirectionalLight direction(@NotNull Expression value);

    /**
     * Direction is a List of Double here or an Expression in the overload above; the default in
     * DefaultImpls has two entries, 210.0 and 30.0.
     */
    @NotNull
    DirectionalLight direction(@NotNull List<Double> value);

    @NotNull
    DirectionalLight directionTransition(@NotNull Function1<? super StyleTransition.Builder, Unit> block);

    @NotNull
    DirectionalLight castShadows(boolean value);

    @NotNull
    DirectionalLight shadowIntensity(double value);

    @NotNull
    DirectionalLight shadowIntensityTransition(@NotNull StyleTransition options);

    @NotNull
    DirectionalLight castShadows(@NotNull Expression value);

    @NotNull
    DirectionalLight shadowIntensity(@NotNull Expression value);

    /**
     * Default-argument helpers: bit 0 of the mask selects the default value.
     */
    final class DefaultImpls {
        /**
         * Every helper rejects a non-null handler with UnsupportedOperationException first; here a
         * set bit 0 turns shadows off, so castShadowsDefault(r, true, 1, null) calls
         * castShadows(false).
         */
        public static DirectionalLight castShadowsDefault(DirectionalLightDsl receiver, boolean value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: castShadows");
            }
            return receiver.castShadows((mask & 1) != 0 ? false : value);
        }

        /**
         * Default colour is "#ffffff"; mask 0 forwards value as given, null included, since no
         * null check is made.
         */
        public static DirectionalLight colorDefault(DirectionalLightDsl receiver, String value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: color");
            }
            return receiver.color((mask & 1) != 0 ? "#ffffff" : value);
        }

        /**
         * Takes a raw List; with bit 0 set it hands Arrays.asList the two Doubles 210.0 and 30.0 and
         * passes the result to direction, otherwise value goes through as given.
         */
        public static DirectionalLight directionDefault(DirectionalLightDsl receiver, List value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: direction");
            }
            return receiver.direction((mask & 1) != 0 ? Arrays.asList(new Double[]{Double.valueOf(210.0), Double.valueOf(30.0)}) : value);
        }

        /**
         * Default intensity 0.5, the same as for the ambient and positioned lights.
         */
        public static DirectionalLight intensityDefault(DirectionalLightDsl receiver, double value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: intensity");
            }
            return receiver.intensity((mask & 1) != 0 ? 0.5 : value);
        }

        /**
         * Default shadow intensity 1.0: shadowIntensityDefault(r, 0.3, 1, null) calls
         * shadowIntensity(1.0), and mask 2 keeps 0.3 because only bit 0 is read.
         */
        public static DirectionalLight shadowIntensityDefault(DirectionalLightDsl receiver, double value, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: shadowIntensity");
            }
            return receiver.shadowIntensity((mask & 1) != 0 ? 1.0 : value);
        }
    }
}

/*
 * Describes a map style as data: StyleSpec exposes the style URI, sources, layers with their
 * positions, imports and optional camera, light, sky, terrain, projection, transition, colour
 * theme and load callbacks. Each part is a single-method listener handed the MapboxStyleManager to
 * act on, and StyleBinder binds an element at an optional LayerPosition.
 */
package app.map.style;

import com.mapbox.maps.ColorTheme;
import com.mapbox.maps.LayerPosition;
import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.MapboxStyleManager;
import com.mapbox.maps.TransitionOptions;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MapStyleContract {

    interface StyleSpec {
        @Nullable
        TransitionOptions getTransitionOptions();

        /**
         * Each pair couples a binder with the position it is bound at.
         */
        @NotNull
        List<Pair<StyleBinder, LayerPosition>> getLayerPositions();

        @NotNull
        List<StyleSourceListener> getSources();

        @NotNull
        String getStyleUri();

        /**
         * Null means no callback; the nullable getters let a spec omit any optional part.
         */
        @Nullable
        StyleCallback getOnStyleLoaded();

        @Nullable
        StyleCameraListener getStyleCamera();

        @Nullable
        StyleLightListener getLight();

        @Nullable
        StyleProjectionListener getProjection();

        @Nullable
        StyleSkyListener getSky();

        @Nullable
        StyleCallback getOnStyleDataLoaded();

        @Nullable
        StyleTerrainListener getTerrain();

        @NotNull
        List<StyleImportListener> getImports();

        @NotNull
        List<StyleLayerListener> getLayers();

        @Nullable
        ColorTheme getColorTheme();

        final class ExperimentalHooks {
            @MapboxExperimental
            public static void experimentalHookOne() {}

            @MapboxExperimental
            public static void experimentalHookTwo() {}

            @MapboxExperimental
            public static void experimentalHookThree() {}

            @MapboxExperimental
            public static void experimentalHookFour() {}
        }
    }

    interface StyleBinder {
        void bindTo(@NotNull MapboxStyleManager styleManager, @Nullable LayerPosition position);

        final class BindToDefaults {
            /**
             * Fills in the omitted position for Kotlin default-argument calls: bit 2 of mask means
             * the caller left it out, e.g. mask 2 calls bindTo(manager, null); a non-null obj
             * marks a super call and is refused.
             */
            public static void bindTo(StyleBinder styleBinder, MapboxStyleManager styleManager, LayerPosition layerPosition, int mask, Object obj) {
                if (obj != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bindTo");
                }
                if ((mask & 2) != 0) {
                    layerPosition = null;
                }
                styleBinder.bindTo(styleManager, layerPosition);
            }
        }
    }

    /**
     * Used by StyleSpec for both getOnStyleLoaded and getOnStyleDataLoaded.
     */
    interface StyleCallback {
        void apply(@NotNull MapboxStyleManager styleManager);
    }

    /**
     * The listener types share one signature but stay distinct, so each StyleSpec getter accepts
     * only its own kind.
     */
    interface StyleTerrainListener {
        void apply(@NotNull MapboxStyleManager styleManager);
    }

    interface StyleLightListener {
        void apply(@NotNull MapboxStyleManager styleManager);
    }

    interface StyleProjectionListener {
        void apply(@NotNull MapboxStyleManager styleManager);
    }

    interface StyleSourceListener {
        void apply(@NotNull MapboxStyleManager styleManager);
    }

    interface StyleLayerListener {
        void apply(@NotNull MapboxStyleManager styleManager);
    }

    /**
     * This, StyleCameraListener and StyleSkyListener are marked MapboxExperimental.
     */
    @MapboxExperimental
    interface StyleImportListener {
        void apply(@NotNull MapboxStyleManager styleManager);
    }

    @MapboxExperimental
    interface StyleCameraListener {
        void apply(@NotNull MapboxStyleManager styleManager);
    }

    @MapboxExperimental
    interface StyleSkyListener {
        void apply(@NotNull MapboxStyleManager styleManager);
    }
}

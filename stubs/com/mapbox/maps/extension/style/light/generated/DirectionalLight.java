/*
 * Stand-in for com.mapbox.maps.extension.style.light.generated.DirectionalLight of the Mapbox Maps
 * SDK (not served): the sun-like light of a style. Each DSL setter records its style property by
 * the style specification's name; a colour int is kept as its rgba string.
 */
package com.mapbox.maps.extension.style.light.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.types.StyleTransition;
import com.mapbox.maps.extension.style.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mapstyle.DirectionalLightDsl;

/**
 * Each setter stores its value under the style property name, such as shadow-intensity, and
 * returns this; a later call for the same name replaces the earlier value, and a colour int is
 * kept as its rgba string. A transition block runs once on a new StyleTransition.Builder, and the
 * built result is stored. The direction, cast-shadows and shadow-intensity getters cast the stored
 * object: one set as an Expression makes them throw ClassCastException, and one never set gives
 * null.
 */
public class DirectionalLight implements DirectionalLightDsl {
    private final String lightId;
    private final Map<String, Object> properties = new HashMap<>();

    public DirectionalLight(String lightId) {
        this.lightId = lightId;
    }

    private DirectionalLight set(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    private static StyleTransition transition(Function1<? super StyleTransition.Builder, Unit> block) {
        StyleTransition.Builder builder = new StyleTransition.Builder();
        block.invoke(builder);
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    public List<Double> getDirection() {
        return (List<Double>) properties.get("direction");
    }

    public Boolean getCastShadows() {
        return (Boolean) properties.get("cast-shadows");
    }

    public Double getShadowIntensity() {
        return (Double) properties.get("shadow-intensity");
    }

    @Override
    public DirectionalLight shadowIntensityTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("shadow-intensity-transition", transition(block));
    }

    @Override
    public DirectionalLight color(int value) {
        return set("color", ColorUtils.INSTANCE.colorToRgbaString(value));
    }

    @Override
    public DirectionalLight colorUseTheme(String value) {
        return set("color-use-theme", value);
    }

    @Override
    public DirectionalLight colorTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("color-transition", transition(block));
    }

    @Override
    public DirectionalLight colorTransition(StyleTransition options) {
        return set("color-transition", options);
    }

    @Override
    public DirectionalLight color(String value) {
        return set("color", value);
    }

    @Override
    public DirectionalLight color(Expression value) {
        return set("color", value);
    }

    @Override
    public DirectionalLight colorUseTheme(Expression value) {
        return set("color-use-theme", value);
    }

    @Override
    public DirectionalLight intensity(double value) {
        return set("intensity", value);
    }

    @Override
    public DirectionalLight intensity(Expression value) {
        return set("intensity", value);
    }

    @Override
    public DirectionalLight intensityTransition(StyleTransition options) {
        return set("intensity-transition", options);
    }

    @Override
    public DirectionalLight intensityTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("intensity-transition", transition(block));
    }

    @Override
    public DirectionalLight directionTransition(StyleTransition options) {
        return set("direction-transition", options);
    }

    @Override
    public DirectionalLight direction(Expression value) {
        return set("direction", value);
    }

    @Override
    public DirectionalLight direction(List<Double> value) {
        return set("direction", value);
    }

    @Override
    public DirectionalLight directionTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("direction-transition", transition(block));
    }

    @Override
    public DirectionalLight castShadows(boolean value) {
        return set("cast-shadows", value);
    }

    @Override
    public DirectionalLight shadowIntensity(double value) {
        return set("shadow-intensity", value);
    }

    @Override
    public DirectionalLight shadowIntensityTransition(StyleTransition options) {
        return set("shadow-intensity-transition", options);
    }

    @Override
    public DirectionalLight castShadows(Expression value) {
        return set("cast-shadows", value);
    }

    @Override
    public DirectionalLight shadowIntensity(Expression value) {
        return set("shadow-intensity", value);
    }
}

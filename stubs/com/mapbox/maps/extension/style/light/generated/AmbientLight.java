/*
 * Stand-in for com.mapbox.maps.extension.style.light.generated.AmbientLight of the Mapbox Maps SDK
 * (not served): the ambient light of a style. Each DSL setter records its style property by the
 * style specification's name; a colour int is kept as its rgba string.
 */
package com.mapbox.maps.extension.style.light.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.types.StyleTransition;
import com.mapbox.maps.extension.style.utils.ColorUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mapstyle.AmbientLightDsl;

/**
 * Each setter stores its value under the style property name and returns this, and a later call
 * replaces the earlier value; a colour int is kept as its rgba string. The colour and intensity
 * getters cast the stored value, so one set as an Expression makes them throw ClassCastException.
 */
public class AmbientLight implements AmbientLightDsl {
    private final String lightId;
    private final Map<String, Object> properties = new HashMap<>();

    public AmbientLight(String lightId) {
        this.lightId = lightId;
    }

    private AmbientLight set(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    private static StyleTransition transition(Function1<? super StyleTransition.Builder, Unit> block) {
        StyleTransition.Builder builder = new StyleTransition.Builder();
        block.invoke(builder);
        return builder.build();
    }

    public String getColor() {
        return (String) properties.get("color");
    }

    public Double getIntensity() {
        return (Double) properties.get("intensity");
    }

    @Override
    public AmbientLight color(int value) {
        return set("color", ColorUtils.INSTANCE.colorToRgbaString(value));
    }

    @Override
    public AmbientLight colorUseTheme(String value) {
        return set("color-use-theme", value);
    }

    @Override
    public AmbientLight colorTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("color-transition", transition(block));
    }

    @Override
    public AmbientLight colorTransition(StyleTransition options) {
        return set("color-transition", options);
    }

    @Override
    public AmbientLight color(String value) {
        return set("color", value);
    }

    @Override
    public AmbientLight color(Expression value) {
        return set("color", value);
    }

    @Override
    public AmbientLight colorUseTheme(Expression value) {
        return set("color-use-theme", value);
    }

    @Override
    public AmbientLight intensity(double value) {
        return set("intensity", value);
    }

    @Override
    public AmbientLight intensity(Expression value) {
        return set("intensity", value);
    }

    @Override
    public AmbientLight intensityTransition(StyleTransition options) {
        return set("intensity-transition", options);
    }

    @Override
    public AmbientLight intensityTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("intensity-transition", transition(block));
    }
}

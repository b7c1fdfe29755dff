/*
 * Stand-in for com.mapbox.maps.extension.style.light.generated.FlatLight of the Mapbox Maps SDK
 * (not served): a light placed by anchor and position. Each DSL setter records its style property
 * by the style specification's name; a colour int is kept as its rgba string.
 */
package com.mapbox.maps.extension.style.light.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.properties.generated.Anchor;
import com.mapbox.maps.extension.style.light.LightPosition;
import com.mapbox.maps.extension.style.types.StyleTransition;
import com.mapbox.maps.extension.style.utils.ColorUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mapstyle.LightPositionDsl;

/**
 * Each setter stores its value under the style property name and returns this, and a later call
 * for the same name replaces the earlier one; a colour int is kept as its rgba string. The
 * three-number position setter wraps its values in a LightPosition, so getPosition returns it just
 * like one passed directly. An anchor or position set as an Expression makes its getter throw
 * ClassCastException.
 */
public class FlatLight implements LightPositionDsl {
    private final String lightId;
    private final Map<String, Object> properties = new HashMap<>();

    public FlatLight(String lightId) {
        this.lightId = lightId;
    }

    private FlatLight set(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    private static StyleTransition transition(Function1<? super StyleTransition.Builder, Unit> block) {
        StyleTransition.Builder builder = new StyleTransition.Builder();
        block.invoke(builder);
        return builder.build();
    }

    public Anchor getAnchor() {
        return (Anchor) properties.get("anchor");
    }

    public LightPosition getPosition() {
        return (LightPosition) properties.get("position");
    }

    @Override
    public FlatLight anchor(Anchor value) {
        return set("anchor", value);
    }

    @Override
    public FlatLight positionTransition(StyleTransition options) {
        return set("position-transition", options);
    }

    @Override
    public FlatLight color(int value) {
        return set("color", ColorUtils.INSTANCE.colorToRgbaString(value));
    }

    @Override
    public FlatLight colorUseTheme(String value) {
        return set("color-use-theme", value);
    }

    @Override
    public FlatLight colorTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("color-transition", transition(block));
    }

    @Override
    public FlatLight colorTransition(StyleTransition options) {
        return set("color-transition", options);
    }

    @Override
    public FlatLight color(String value) {
        return set("color", value);
    }

    @Override
    public FlatLight color(Expression value) {
        return set("color", value);
    }

    @Override
    public FlatLight colorUseTheme(Expression value) {
        return set("color-use-theme", value);
    }

    @Override
    public FlatLight intensity(double value) {
        return set("intensity", value);
    }

    @Override
    public FlatLight intensity(Expression value) {
        return set("intensity", value);
    }

    @Override
    public FlatLight intensityTransition(StyleTransition options) {
        return set("intensity-transition", options);
    }

    @Override
    public FlatLight intensityTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("intensity-transition", transition(block));
    }

    @Override
    public FlatLight positionTransition(Function1<? super StyleTransition.Builder, Unit> block) {
        return set("position-transition", transition(block));
    }

    @Override
    public FlatLight anchor(Expression value) {
        return set("anchor", value);
    }

    @Override
    public FlatLight position(Expression value) {
        return set("position", value);
    }

    @Override
    public FlatLight position(double radialCoordinate, double azimuthalAngle, double polarAngle) {
        return set("position", new LightPosition(radialCoordinate, azimuthalAngle, polarAngle));
    }

    @Override
    public FlatLight position(LightPosition value) {
        return set("position", value);
    }
}

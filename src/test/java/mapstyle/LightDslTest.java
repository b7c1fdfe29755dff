package mapstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.mapbox.maps.extension.style.layers.properties.generated.Anchor;
import com.mapbox.maps.extension.style.light.LightPosition;
import com.mapbox.maps.extension.style.light.generated.AmbientLight;
import com.mapbox.maps.extension.style.light.generated.DirectionalLight;
import com.mapbox.maps.extension.style.light.generated.FlatLight;

import org.junit.Test;

import java.util.Arrays;

public class LightDslTest {

    @Test
    public void defaultsFillOmittedValuesAndGivenOnesPassThrough() {
        DirectionalLight sun = new DirectionalLight("sun");
        DirectionalLightDsl.DefaultImpls.directionDefault(sun, null, 1, null);
        DirectionalLightDsl.DefaultImpls.castShadowsDefault(sun, true, 1, null);
        DirectionalLightDsl.DefaultImpls.shadowIntensityDefault(sun, 0.3, 2, null);
        assertEquals(Arrays.asList(210.0, 30.0), sun.getDirection());
        assertEquals(Boolean.FALSE, sun.getCastShadows());
        assertEquals(0.3, sun.getShadowIntensity(), 0.0);

        FlatLight flat = new FlatLight("flat");
        LightPositionDsl.DefaultImpls.positionDefault(flat, null, 1, null);
        LightPositionDsl.DefaultImpls.anchorDefault(flat, null, 1, null);
        LightPosition position = flat.getPosition();
        assertEquals(1.15, position.getRadialCoordinate(), 0.0);
        assertEquals(210.0, position.getAzimuthalAngle(), 0.0);
        assertEquals(30.0, position.getPolarAngle(), 0.0);
        assertEquals(Anchor.VIEWPORT, flat.getAnchor());

        AmbientLight ambient = new AmbientLight("ambient");
        AmbientLightDsl.DefaultImpls.colorDefault(ambient, "#000000", 3, null);
        AmbientLightDsl.DefaultImpls.intensityDefault(ambient, 0.8, 0, null);
        assertEquals("#ffffff", ambient.getColor());
        assertEquals(0.8, ambient.getIntensity(), 0.0);

        assertThrows(UnsupportedOperationException.class,
                () -> AmbientLightDsl.DefaultImpls.intensityDefault(ambient, 0.8, 1, new Object()));
    }
}

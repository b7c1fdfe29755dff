package com.mibetro.dashcam.utils;

import com.mibetro.dashcam.constants.DashCamConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Labels for a camera's video resolutions ("1920x1080P30").
 */
public final class ResolutionHelper {
    private static final Pattern RESOLUTION = Pattern.compile(DashCamConstants.RegexResolutionFull);

    private ResolutionHelper() {
    }

    /**
     * "1920x1080P30" gives "1080P", with " 30fps" when withFps and " (16:9)" or " (4:3)" when
     * withRatio; a value of another form comes back as it is.
     */
    public static String formatResolution(String resolution, boolean withFps, boolean withRatio) {
        Matcher m = RESOLUTION.matcher(resolution);
        if (!m.matches()) {
            return resolution;
        }
        int width = Integer.parseInt(m.group(1));
        int height = Integer.parseInt(m.group(2));
        StringBuilder sb = new StringBuilder().append(height).append('P');
        if (withFps) {
            sb.append(' ').append(m.group(3)).append("fps");
        }
        if (withRatio) {
            if (width * 9 == height * 16) {
                sb.append(" (16:9)");
            } else if (width * 3 == height * 4) {
                sb.append(" (4:3)");
            }
        }
        return sb.toString();
    }
}

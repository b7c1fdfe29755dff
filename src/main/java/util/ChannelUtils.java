package util;

/**
 * Build channels: a positive number whose leading digits are the device type and module.
 */
public final class ChannelUtils {
    private ChannelUtils() {
    }

    public static boolean isValidChannel(Long channel) {
        return channel != null && channel > 0;
    }
}

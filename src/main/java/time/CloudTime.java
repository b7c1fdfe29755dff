package time;

/**
 * How far the phone's clock is ahead of the server's, in ms (phone time minus server time).
 */
public final class CloudTime {
    public static long delta;

    private CloudTime() {
    }
}

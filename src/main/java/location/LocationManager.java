package location;

/**
 * The phone's position for the device plugins: the first fix at once when there is one, then,
 * when asked to keep updating, each new fix.
 */
public interface LocationManager {
    void requestLocation(LocationListener listener, boolean keepUpdating);
}

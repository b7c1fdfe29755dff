package v2;

/**
 * Map events a wheel-path map can report.
 */
public interface MapEventListener {
}

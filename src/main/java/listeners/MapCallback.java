package listeners;

/**
 * A listener that map pages take (see map.MapViewBase and map.MapControllerBase).
 */
public interface MapCallback {
}

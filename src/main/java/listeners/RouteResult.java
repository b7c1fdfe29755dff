package listeners;

/**
 * A route that a map page found (see map.RouteListener).
 */
public class RouteResult {
}

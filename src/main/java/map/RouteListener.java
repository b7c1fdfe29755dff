/*
 * Receives route results, flagged by whether they reach the destination, plus a stop signal.
 */
package map;

import listeners.RouteResult;

public interface RouteListener {

    void stop();

    void onRouteResult(RouteResult routeResult, boolean toDestination) throws Exception;
}

/*
 * Stand-in for FlutterViewContainer (com.idlefish.flutterboost.containers): one native container
 * (screen or fragment) that shows a Flutter page, known by its unique id.
 */
package com.idlefish.flutterboost.containers;

import java.util.Map;

public interface FlutterViewContainer {
    String getUniqueId();

    String getUrl();

    /** Closes the container, handing result back to the page that opened it. */
    void finishContainer(Map<String, Object> result);
}

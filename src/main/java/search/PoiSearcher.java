/*
 * Declares place lookups by name, by a follow-up value, by coordinates with optional paging
 * arguments, and by free text. Each lookup hands its results to a PoiCallback and may throw any
 * exception.
 */
package search;

import listener.PoiCallback;

/**
 * Finds places by text or by position.
 */
public interface PoiSearcher {
    void search(String name, PoiCallback callback) throws Exception;

    void searchAgain(String value, PoiCallback callback) throws Exception;

    void reverseGeocode(double latitude, double longitude, PoiCallback callback) throws Exception;

    void reverseGeocode(double latitude, double longitude, int offset, int maxResults, int pageNum, PoiCallback callback) throws Exception;

    void forwardGeocode(String text, int maxResults, int pageNum, PoiCallback callback) throws Exception;
}

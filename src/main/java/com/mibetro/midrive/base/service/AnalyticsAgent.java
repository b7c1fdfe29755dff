/*
 * Abstract hooks for marking page start and end and for logging named events, either bare, with a
 * key-value map, or with a string map plus an integer.
 */
package com.mibetro.midrive.base.service;

import java.util.Map;

public abstract class AnalyticsAgent {
    public abstract void onPageStart(String page);

    public abstract void onPageEnd(String page);

    public abstract void onEvent(String event);

    /**
     * @param map 键值对
     */
    public abstract void onEvent(String event, Map<String, Object> map);

    /**
     * @param value 数值
     */
    public abstract void onEventValue(String event, Map<String, String> map, int value);
}

/*
 * Abstract contract for a push client. It covers enabling and disabling pushes, reading the device
 * token, and managing plain tags, weighted tags and per-account, per-device aliases. Every
 * operation except getDeviceToken reports its outcome through a callback instead of a return
 * value.
 */
package com.mibetro.midrive.base.service;

import java.util.Hashtable;
import java.util.List;

import functions.QuadConsumer;
import functions.ResultCallback;
import functions.RxConsumer;

public abstract class IPusher {
    public abstract void enable(QuadConsumer<Boolean, String, String, Boolean> result);
    public abstract void disable(QuadConsumer<Boolean, String, String, Boolean> result);
    public abstract String getDeviceToken();
    public abstract void addTags(RxConsumer<Boolean> result, String... tags);
    public abstract void deleteTags(RxConsumer<Boolean> result, String... tags);
    public abstract void deleteWeightedTags(RxConsumer<Boolean> result, String... tags);
    public abstract void getTags(ResultCallback<Boolean, List<String>> result);
    public abstract void addAlias(String account, String device, ResultCallback<Boolean, String> result);
    public abstract void deleteAlias(String account, String device, ResultCallback<Boolean, String> result);
    public abstract void setAlias(String account, String device, ResultCallback<Boolean, String> result);
    /**
     * Weights come as a Hashtable mapping each tag to an Integer, and a Hashtable throws on null
     * keys or values.
     */
    public abstract void addWeightedTags(RxConsumer<Boolean> result, Hashtable<String, Integer> tagsMap);
    public abstract void getWeightedTags(ResultCallback<Boolean, Hashtable<String, Integer>> result);
}

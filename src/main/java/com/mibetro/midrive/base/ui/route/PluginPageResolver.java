package com.mibetro.midrive.base.ui.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

/**
 * Pages that a plugin module shows with screens of its own instead of the plain Flutter
 * container.
 */
public interface PluginPageResolver extends IProvider {
    boolean canResolve(String page);

    void resolve(Context context, String page, HashMap<String, Object> arguments);
}

/*
 * Receives a raw push message as JSON text and parses it into a NotifyMsg. It then asks each
 * platform plugin in turn to turn that message into a handler. The first handler any plugin
 * returns is posted once on the event bus under EVENT_PUSH_MESSAGE, and the method stops. Text
 * that cannot be parsed is logged as an error and dropped. A message no plugin takes is logged as
 * a warning and dropped.
 */
package com.mibetro.midrive.app.push;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.NotifyMsg;
import com.mibetro.midrive.base.model.NotifyMsgHandler;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.utils.Logger;

/**
 * Handles a message the push service delivered: the plugin of the message's device makes it into
 * its handler, which goes out on the event bus as "push_message" for the screens that show it.
 */
public final class PushHandler {
    /**
     * Public so that subscribers listen on the same bus key this class posts to.
     */
    public static final String EVENT_PUSH_MESSAGE = "push_message";
    private static final String TAG = "PushHandler";
    /**
     * Created eagerly when the class loads, and the private constructor allows no other instance.
     */
    private static final PushHandler INSTANCE = new PushHandler();

    private PushHandler() {
    }

    public static PushHandler getInstance() {
        return INSTANCE;
    }

    public void handleMessage(Context context, String category, String content) {
        NotifyMsg msg;
        // A parse failure is caught here as a RuntimeException, so a malformed message is logged
        // with its category and text and never reaches the plugins.
        try {
            msg = JSON.parseObject(content, NotifyMsg.class);
        } catch (RuntimeException e) {
            Logger.error(TAG, "unreadable push message (" + category + "): " + content, e);
            return;
        }
        // A null parse result is dropped without a log entry.
        if (msg == null) {
            return;
        }
        // Plugins are asked in the iteration order of the map's values. A message that two plugins
        // could both convert goes only to whichever comes first.
        for (IPlatformPlugin plugin : BaseApplication.getComponent(context).getPlatformPlugins().values()) {
            NotifyMsgHandler handler = plugin.convertNotifyMessage(context, msg);
            if (handler != null) {
                LiveDataBus.getInstance().with(EVENT_PUSH_MESSAGE, NotifyMsgHandler.class).postValue(handler);
                return;
            }
        }
        // Reached only when every plugin returned null, including when no plugin is registered at
        // all.
        Logger.warn(TAG, "no plugin takes the push message (" + category + "): " + content);
    }
}

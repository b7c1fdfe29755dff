package com.mibetro.dashcam.model.notify;

import com.mibetro.midrive.base.model.NotifyMsg;
import com.mibetro.midrive.base.model.NotifyMsgHandler;

/**
 * The body of a dash cam's push message (fastjson bean), with the plugin that parsed it and the
 * message it came in. Each trigger type has its own subclass.
 */
public class NotifyMsgBody extends NotifyMsgHandler {
    private int triggerType;
    private String plugin;
    private NotifyMsg notifyMsg;

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public NotifyMsg getNotifyMsg() {
        return notifyMsg;
    }

    public void setNotifyMsg(NotifyMsg notifyMsg) {
        this.notifyMsg = notifyMsg;
    }
}

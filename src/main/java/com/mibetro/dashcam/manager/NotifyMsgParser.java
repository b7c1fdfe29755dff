/*
 * Turns a notification of type 6 into a typed message body. The triggerType field of the JSON body
 * chooses which NotifyMsgBody subclass fastjson parses the body into. The result is tagged with
 * the sn argument as its plugin and with the original message. The result is null for other types,
 * empty bodies, malformed JSON, a missing triggerType or any code not listed in the switch.
 */
package com.mibetro.dashcam.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.notify.NotifyDetectPeopleStartMsg;
import com.mibetro.dashcam.model.notify.NotifyDetectPeopleUploadMsg;
import com.mibetro.dashcam.model.notify.NotifyFenceMsg;
import com.mibetro.dashcam.model.notify.NotifyHighTemperatureMsg;
import com.mibetro.dashcam.model.notify.NotifyLowPower;
import com.mibetro.dashcam.model.notify.NotifyMsgBody;
import com.mibetro.dashcam.model.notify.NotifyParkTimeoutMsg;
import com.mibetro.dashcam.model.notify.NotifyParkVideoStartMsg;
import com.mibetro.dashcam.model.notify.NotifyParkVideoUploadMsg;
import com.mibetro.dashcam.model.notify.NotifyRemotePhotoUploadMsg;
import com.mibetro.dashcam.model.notify.NotifyRemoteVideoUploadMsg;
import com.mibetro.midrive.base.model.NotifyMsg;
import com.mibetro.midrive.base.model.NotifyMsgHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMsgParser {
    private static final int TYPE_RESERVED = 1;
    /**
     * parse accepts only this type.
     */
    private static final int TYPE_PLUGIN_NOTIFY = 6;

    /**
     * Example: a message of type 1 returns null without its body being read. Calling parseBody
     * directly skips this type check.
     */
    public static NotifyMsgHandler parse(NotifyMsg notifyMsg, String sn) {
        //判断不符合内容
        if (notifyMsg.getType() != TYPE_PLUGIN_NOTIFY) return null;

        return parseBody(notifyMsg, sn);
    }

    public static NotifyMsgBody parseBody(NotifyMsg notifyMsg, String sn) {
        // A null or empty body returns null before any JSON work.
        if (TextUtils.isEmpty(notifyMsg.getBody())) return null;

        String bodyJson = notifyMsg.getBody();
        int triggerType = -1;
        try {
            // org.json reads only triggerType here; fastjson then parses the same text again into
            // the chosen class.
            JSONObject jsonObject = new JSONObject(bodyJson);
            triggerType = jsonObject.optInt("triggerType", triggerType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NotifyMsgBody msgBody = null;
        // Codes 2001 to 2006 and 2901 to 2904 each map to one class. For example, a body with
        // "triggerType":2002 becomes a NotifyFenceMsg.
        switch (triggerType) {
            case 2001:
                msgBody = JSON.parseObject(bodyJson, NotifyParkVideoStartMsg.class);
                break;
            case 2002:
                msgBody = JSON.parseObject(bodyJson, NotifyFenceMsg.class);
                break;
            case 2003:
                msgBody = JSON.parseObject(bodyJson, NotifyHighTemperatureMsg.class);
                break;
            case 2004:
                msgBody = JSON.parseObject(bodyJson, NotifyLowPower.class);
                break;
            case 2005:
                msgBody = JSON.parseObject(bodyJson, NotifyDetectPeopleStartMsg.class);
                break;
            case 2006:
                msgBody = JSON.parseObject(bodyJson, NotifyParkTimeoutMsg.class);
                break;
            case 2901:
                msgBody = JSON.parseObject(bodyJson, NotifyParkVideoUploadMsg.class);
                break;
            case 2902:
                msgBody = JSON.parseObject(bodyJson, NotifyRemoteVideoUploadMsg.class);
                break;
            case 2903:
                msgBody = JSON.parseObject(bodyJson, NotifyRemotePhotoUploadMsg.class);
                break;
            case 2904:
                msgBody = JSON.parseObject(bodyJson, NotifyDetectPeopleUploadMsg.class);
                break;
            default:
                break;
        }
        // Only a recognised body is tagged, so the caller gets either null or a body carrying both
        // sn and the original message.
        if (null != msgBody) {
            msgBody.setPlugin(sn);
            msgBody.setNotifyMsg(notifyMsg);
        }
        return msgBody;
    }
}

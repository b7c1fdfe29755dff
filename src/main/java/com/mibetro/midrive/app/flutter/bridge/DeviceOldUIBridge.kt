/*
 * Answers Flutter method calls arriving on a bridge channel. Each call builds a fresh HandlerMap
 * bound to that call and result, looks up the method name, and either runs the matching Runnable
 * or reports notImplemented. The only registered method, refresh, posts a device id to the
 * auto_refresh LiveDataBus channel. attach and detach store and clear the channel in a companion
 * field, so it is shared by every instance and the most recent attach wins.
 */
package com.mibetro.midrive.app.flutter.bridge

import android.content.Context
import android.text.TextUtils

import com.mibetro.midrive.base.bus.LiveDataBus
import com.mibetro.midrive.base.utils.Logger

import bridgeapi.BridgeLifecycle
import bridgeapi.MethodHandler
import channel.BridgeCall
import channel.BridgeChannel
import channel.BridgeResult

/**
 * 供 Flutter 调用的旧版设备界面通道；目前仅处理 refresh 方法。
 */
class DeviceOldUIBridge(private val context: Context?) : BridgeLifecycle, MethodHandler {
    companion object {
        private const val TAG = "DeviceOldUIBridge"
        private var methodChannel: BridgeChannel? = null
    }

    override fun onMethodCall(call: BridgeCall, result: BridgeResult) {
        Logger.e(TAG, "onMethodCall method:${call.method} arguments:${call.arguments}")
        if (TextUtils.isEmpty(call.method)) {
            result.notImplemented()
            return
        }
        // A new map is built per call because each Runnable captures this call's arguments and
        // result.
        val runnable = HandlerMap(call, result)[call.method]
        if (null != runnable) {
            runnable.run()
        } else {
            result.notImplemented()
        }
    }

    override fun detach() {
        methodChannel = null
    }

    override fun attach(methodChannel: BridgeChannel?) {
        Companion.methodChannel = methodChannel
    }

    private class HandlerMap(call: BridgeCall, result: BridgeResult) : HashMap<String, Runnable>() {
        init {
            put("refresh") { handleRefresh(call, result) }
        }

        private fun handleRefresh(call: BridgeCall, result: BridgeResult) {
            // Missing arguments, a non-map payload or a non-string deviceId all post an empty
            // string; for example, arguments {deviceId: 42} post "".
            val arguments = call.arguments as? Map<*, *>
            val deviceId = arguments?.get("deviceId") as? String ?: ""
            LiveDataBus.getInstance().with("auto_refresh", String::class.java)
                .postValue(deviceId)
            // Flutter receives a null success whatever deviceId was posted.
            result.success(null)
        }
    }
}

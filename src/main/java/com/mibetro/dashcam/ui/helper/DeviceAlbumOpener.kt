package com.mibetro.dashcam.ui.helper

import android.app.Activity
import com.mibetro.dashcam.manager.DeviceDatabase
import com.mibetro.midrive.base.ui.ClickGuard

/**
 * Opens a camera's album from a device entry: a camera the app no longer knows closes the entry,
 * any other goes on to the album. `open` first drops a repeated tap; `openAlbum` is the Flutter
 * bridge's entry, whose call has already passed the click guard.
 */
object DeviceAlbumOpener {

    fun open(activity: Activity?, deviceId: String, onOpen: () -> Unit, onClose: (() -> Unit)?) {
        if (activity == null || ClickGuard.isFastClick()) {
            return
        }
        openAlbum(activity, deviceId, onOpen, onClose)
    }

    fun openAlbum(activity: Activity?, deviceId: String, onOpen: () -> Unit, onClose: (() -> Unit)?) {
        if (activity == null) {
            return
        }
        if (DeviceDatabase.getInstance(activity).getDevice(deviceId) == null) {
            onClose?.invoke()
            return
        }
        onOpen()
    }
}

package com.mibetro.dashcam.ui.helper

import android.app.Activity
import com.mibetro.dashcam.manager.DeviceDatabase
import com.mibetro.midrive.base.ui.ClickGuard

/**
 * Opens a camera's album from a device entry: a repeated tap is dropped, a camera the app no
 * longer knows closes the entry, any other goes on to the album.
 */
object DeviceAlbumOpener {

    fun open(activity: Activity?, deviceId: String, onOpen: () -> Unit, onClose: (() -> Unit)?) {
        if (activity == null || ClickGuard.isFastClick()) {
            return
        }
        if (DeviceDatabase.getInstance(activity).getDevice(deviceId) == null) {
            onClose?.invoke()
            return
        }
        onOpen()
    }

    fun openAlbum(activity: Activity?, deviceId: String, onOpen: () -> Unit, onClose: (() -> Unit)?) {
        open(activity, deviceId, onOpen, onClose)
    }
}

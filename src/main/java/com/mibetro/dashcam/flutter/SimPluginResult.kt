package com.mibetro.dashcam.flutter

import com.mibetro.dashcam.model.SimPluginDetail

/**
 * The backend's answer about a camera's 4G (SIM) module: its detail, or the error code and text.
 */
sealed class SimPluginResult {
    data class Success(val detail: SimPluginDetail?) : SimPluginResult()
    data class Error(val code: Int, val message: String?) : SimPluginResult()
}

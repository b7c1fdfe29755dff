package com.mibetro.dashcam.flutter

import com.mibetro.dashcam.model.TutkToken

/**
 * The backend's answer to a remote-live token request: the token, the error code and text, or
 * nothing asked yet.
 */
sealed class TutkTokenResult {
    data class Success(val token: TutkToken) : TutkTokenResult()
    data class Error(val code: Int, val message: String?) : TutkTokenResult()
    object Idle : TutkTokenResult()
}

package com.eldator.iptv.data.remote.models

// ── Pairing ────────────────────────────────────

data class RequestCodeRequest(
    val deviceUid: String,
    val deviceName: String
)

/**
 * qrDataUrl is a data URL of the QR image, "data:image/png;base64,..." with the pairing page in it.
 */
data class RequestCodeResponse(
    val code: String,
    val qrDataUrl: String
)

data class UserInfo(
    val username: String
)

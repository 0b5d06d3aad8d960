package com.eldator.iptv.data.remote.models

// ── Sync ───────────────────────────────────────

data class RemoteCategory(
    val id: String,
    val name: String,
    val type: String
)

package com.eldator.iptv.data.remote.models

// ── Favorites ──────────────────────────────────

data class ToggleFavoriteRequest(
    val streamId: String,
    val streamType: String
)

/**
 * isFavorite is the state after the toggle.
 */
data class ToggleFavoriteResponse(
    val isFavorite: Boolean
)

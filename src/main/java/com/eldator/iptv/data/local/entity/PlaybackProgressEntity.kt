/*
 * Room row holding a saved playback position, one row per streamId since it is the key; updatedAt
 * defaults to construction time.
 */
package com.eldator.iptv.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "playback_progress")
data class PlaybackProgressEntity(
    @PrimaryKey val streamId: String,
    val streamType: String,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long = System.currentTimeMillis()
)

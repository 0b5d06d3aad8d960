/*
 * Room row for one programme guide entry; channelId and endTime are indexed for lookups by channel
 * or by end time.
 */
package com.eldator.iptv.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "epg_programs",
    indices = [Index("channelId"), Index("endTime")]
)
data class EpgProgramEntity(
    @PrimaryKey val id: String,
    val channelId: String,
    val title: String,
    val description: String? = null,
    val startTime: Long,
    val endTime: Long,
)

/*
 * A row of the channels table, keyed by id. ChannelDao finds streams by streamId together with
 * streamType. isFavorite and isCustomHidden are local flags that its queries filter on.
 */
package com.eldator.iptv.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "channels")
data class ChannelEntity(
    @PrimaryKey val id: String,
    val streamId: String,
    val name: String,
    val streamUrl: String,
    val logoUrl: String? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val channelNum: Int? = null,
    val epgChannelId: String? = null,
    val streamType: String = "LIVE",
    val isFavorite: Boolean = false,
    val isCustomHidden: Boolean = false
)

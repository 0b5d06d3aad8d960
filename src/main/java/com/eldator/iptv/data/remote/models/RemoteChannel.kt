/*
 * Channel as sent by the sync endpoint, with Gson filling fields by name; nullable fields may be
 * missing from the payload.
 */
package com.eldator.iptv.data.remote.models

data class RemoteChannel(
    val id: String,
    val streamId: String,
    val name: String,
    val logoUrl: String?,
    val streamUrl: String,
    val streamType: String,
    val categoryId: String?,
    val categoryName: String?,
    val channelNum: Int?,
    val epgChannelId: String?,
    val isFavorite: Boolean
)

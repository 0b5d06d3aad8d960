/*
 * Pairs a list of remote categories with a list of remote channels in one response.
 */
package com.eldator.iptv.data.remote.models

data class SyncChannelsResponse(
    val categories: List<RemoteCategory>,
    val channels: List<RemoteChannel>
)

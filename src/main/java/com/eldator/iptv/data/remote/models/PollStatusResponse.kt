/*
 * Result of one poll-status call; every field except approved may be absent.
 */
package com.eldator.iptv.data.remote.models

data class PollStatusResponse(
    val approved: Boolean,
    val token: String? = null,
    val user: UserInfo? = null,
    val expired: Boolean? = null,
    val error: String? = null
)

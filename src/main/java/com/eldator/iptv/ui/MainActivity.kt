/*
 * Sets up a TV client's single screen flow: with no saved auth token it shows pairing, and once a
 * token exists it syncs channels from the server into the local database and shows either the
 * channel browser or the player. The token, the playing channel and the category filter are
 * Compose state in the activity's content, and the token is mirrored in shared preferences so it
 * survives restarts. The channel and category lists are observed from the database, so a completed
 * sync or favorite change reaches the screens through those streams rather than by direct
 * assignment.
 */
package com.eldator.iptv.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import com.eldator.iptv.data.local.AppDatabase
import com.eldator.iptv.data.local.entity.CategoryEntity
import com.eldator.iptv.data.local.entity.ChannelEntity
import com.eldator.iptv.data.remote.IptvApiService
import com.eldator.iptv.data.remote.models.ToggleFavoriteRequest
import com.eldator.iptv.ui.screens.home.HomeScreen
import com.eldator.iptv.ui.screens.pairing.PairingScreen
import com.eldator.iptv.ui.screens.player.PlayerScreen
import com.eldator.iptv.ui.theme.IptvTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MainActivity : ComponentActivity() {
    /**
     * Preferences, database access, the API client and the device identity are created once per
     * activity creation and captured by the composable lambdas below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedPrefs = getSharedPreferences("iptv_tv_prefs", Context.MODE_PRIVATE)
        val db = AppDatabase.getInstance(this)
        val channelDao = db.channelDao()
        val categoryDao = db.categoryDao()
        val apiService = IptvApiService.create()

        // ANDROID_ID can be null; the fallback embeds the current time, so in that case the device
        // reports a different id on each launch.
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "tv_device_${System.currentTimeMillis()}"
        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL} TV"

        setContent {
            IptvTheme {
                // Reads the saved token only when first composed; later changes are written to
                // both the preferences and this state so they stay in step.
                var authToken by remember { mutableStateOf(sharedPrefs.getString("auth_token", null)) }
                var currentPlayingChannel by remember { mutableStateOf<ChannelEntity?>(null) }
                var selectedCategoryFilter by remember { mutableStateOf<String?>(null) }

                // Both lists start empty and fill in on the database's first emission, so the home
                // screen can briefly render with nothing in it.
                val allLiveChannels by channelDao.getAllLiveChannels().collectAsState(emptyList())
                val liveCategories by categoryDao.getCategoriesByType("LIVE").collectAsState(emptyList())

                // Recomputed only when the channel list or the filter changes. A null filter keeps
                // every channel, "FAVORITES" keeps flagged ones, and any other value such as "5"
                // keeps channels whose categoryId is "5".
                val filteredChannels = remember(allLiveChannels, selectedCategoryFilter) {
                    when {
                        selectedCategoryFilter == null -> allLiveChannels
                        selectedCategoryFilter == "FAVORITES" -> allLiveChannels.filter { it.isFavorite }
                        else -> allLiveChannels.filter { it.categoryId == selectedCategoryFilter }
                    }
                }

                // Keyed on the token, so it runs at start with a saved token, again right after
                // pairing, and restarts after the token is cleared, when it does nothing.
                LaunchedEffect(authToken) {
                    val token = authToken
                    if (token != null) {
                        // The network call and the database writes run off the main thread.
                        withContext(Dispatchers.IO) {
                            try {
                                val response = apiService.syncChannels("Bearer $token")
                                val categories = response.categories.map { cat ->
                                    CategoryEntity(cat.id, cat.name, cat.type)
                                }
                                val channels = response.channels.map { ch ->
                                    ChannelEntity(
                                        id = ch.id, streamId = ch.streamId, name = ch.name, streamUrl = ch.streamUrl,
                                        logoUrl = ch.logoUrl, categoryId = ch.categoryId, categoryName = ch.categoryName,
                                        channelNum = ch.channelNum, epgChannelId = ch.epgChannelId,
                                        streamType = ch.streamType, isFavorite = ch.isFavorite
                                    )
                                }
                                // Only replace the local cache when the server returned channels
                                if (channels.isNotEmpty()) {
                                    // Clearing before inserting replaces the cache wholesale, so
                                    // channels or categories absent from the response are dropped;
                                    // with an empty channel list both tables stay as they were,
                                    // even if categories changed.
                                    categoryDao.clearCategories()
                                    channelDao.clearChannels()
                                    categoryDao.insertCategories(categories)
                                    channelDao.insertChannels(channels)
                                }
                            } catch (e: Exception) {
                                // Other sync failures are ignored; the cached data stays in use. A
                                // refused token is dropped, so the user pairs again.
                                if (e is HttpException && e.code() == 401) {
                                    // Only the token is removed; the stored username is left in
                                    // place.
                                    sharedPrefs.edit().remove("auth_token").apply()
                                    // A null token switches the UI to pairing on the next
                                    // composition.
                                    authToken = null
                                }
                            }
                        }
                    }
                }

                // Routing order: no token means pairing, otherwise the player when a channel is
                // chosen, otherwise the home screen.
                if (authToken == null) {
                    // The success callback persists the token before setting state, and that state
                    // change starts the sync effect above.
                    PairingScreen(
                        deviceUid = deviceId,
                        deviceName = deviceName,
                        onPairingSuccess = { token, username ->
                            sharedPrefs.edit().putString("auth_token", token).putString("username", username).apply()
                            authToken = token
                        }
                    )
                } else {
                    if (currentPlayingChannel != null) {
                        // Registered only while the player is shown, so Back returns to the home
                        // screen instead of leaving the activity.
                        BackHandler(enabled = true) {
                            currentPlayingChannel = null
                        }

                        // The player gets the filtered list, so switching channels stays within
                        // the category or favorites view the user picked.
                        PlayerScreen(
                            activeChannel = currentPlayingChannel!!,
                            channelList = filteredChannels,
                            onSwitchChannel = { newChannel ->
                                currentPlayingChannel = newChannel
                            },
                            onClose = {
                                currentPlayingChannel = null
                            }
                        )
                    } else {
                        HomeScreen(
                            categories = liveCategories,
                            channels = filteredChannels,
                            onChannelSelect = { channel ->
                                currentPlayingChannel = channel
                            },
                            onCategorySelect = { categoryId ->
                                selectedCategoryFilter = categoryId
                            },
                            onToggleFavorite = { channel ->
                                lifecycleScope.launch(Dispatchers.IO) {
                                    // The new status is computed from the channel object the
                                    // screen passed in, so it shows at once; the server's answer
                                    // then sets the state it holds after the toggle.
                                    val newStatus = !channel.isFavorite
                                    // Example: a channel with isFavorite false is written as true
                                    // here; if the server answers false, false is written next,
                                    // and if the request throws, the original false is restored.
                                    channelDao.updateFavorite(channel.streamId, newStatus)
                                    try {
                                        // The server request carries no target state, only the
                                        // stream id and type.
                                        val response = apiService.toggleFavorite("Bearer $authToken", ToggleFavoriteRequest(channel.streamId, channel.streamType))
                                        // The server's value wins even when it differs from the
                                        // locally computed status.
                                        channelDao.updateFavorite(channel.streamId, response.isFavorite)
                                    } catch (e: Exception) {
                                        // A failed remote update takes the local change back
                                        channelDao.updateFavorite(channel.streamId, channel.isFavorite)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

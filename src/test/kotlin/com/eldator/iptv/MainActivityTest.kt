/*
 * Runs MainActivity under Robolectric against a local BackendServer and checks pairing, channel
 * sync, filtering, favorites and playback end to end. Each test gets a fresh server and database:
 * JUnit builds a new instance per test, setUp resets the database and points the app at the server
 * through the iptv.baseUrl property, and tearDown destroys every launched activity before letting
 * background work drain. Tests prepare state through the real API or the preferences, launch the
 * activity, then wait on the texts TvScreen reports.
 */
package com.eldator.iptv

import android.content.Context
import android.os.Looper
import android.widget.VideoView
import backend.BackendServer
import com.eldator.iptv.data.local.AppDatabase
import com.eldator.iptv.data.local.entity.ChannelEntity
import com.eldator.iptv.data.remote.IptvApiService
import com.eldator.iptv.data.remote.models.RequestCodeRequest
import com.eldator.iptv.data.remote.models.ToggleFavoriteRequest
import com.eldator.iptv.ui.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preferences file whose auth_token and username keys the tests write and check.
     */
    private val prefs = app.getSharedPreferences("iptv_tv_prefs", Context.MODE_PRIVATE)
    /**
     * Started when the test instance is built, so each test has its own server and base URL.
     */
    private val server = BackendServer().start()
    private val launched = mutableListOf<ActivityController<MainActivity>>()
    /**
     * Eight names; shownChannels picks rows out of the screen texts by these suffixes, so a number
     * prefix such as 10 followed by spaces does not matter.
     */
    private val channelNames = listOf("World News", "City News", "Business Daily", "Football One", "Tennis Live",
        "Cartoon Time", "Animal Planet Kids", "The Long Film")

    @Before
    fun setUp() {
        TvScreen.resetDatabase()
        // Set before any launch so the app talks to this test's server.
        System.setProperty("iptv.baseUrl", server.baseUrl)
    }

    @After
    fun tearDown() {
        // Robolectric clears the main looper between tests: Compose's dispatcher must have nothing
        // pending on it then, or it never posts again. Work still running on other threads is let
        // finish for a second.
        launched.forEach { it.pause().stop().destroy() }
        server.stop()
        repeat(20) {
            // idleFor runs the main-looper tasks falling due within 50ms of fake time, while sleep
            // gives other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /**
     * The controller is recorded before setup, so tearDown destroys it even if setup throws; setup
     * drives the activity through create, start and resume.
     */
    private fun launch() = TvScreen(Robolectric.buildActivity(MainActivity::class.java).also { launched += it }.setup().get())

    /**
     * Reads one emission of the live-channel flow: the cached, visible LIVE rows in DAO order at
     * that moment.
     */
    private fun liveChannels() = runBlocking { AppDatabase.getInstance(app).channelDao().getAllLiveChannels().first() }

    /** The channels on screen, in their order. */
    private fun TvScreen.shownChannels() =
        texts().mapNotNull { text -> channelNames.firstOrNull { text.endsWith(it) } }

    /** Approves a code through the backend's pairing page, as a user does. */
    private fun approve(code: String, username: String) {
        val connection = URL("${server.baseUrl}pair").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write("code=$code&username=$username".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    /** Pairs a device with the backend for [username] and stores the token, as pairing does. */
    private fun storeToken(username: String): String = runBlocking {
        val api = IptvApiService.create()
        val code = api.requestCode(RequestCodeRequest("test-device", "Test TV")).code
        approve(code, username)
        // The token is null until the code is approved, so the non-null assertion fails if approve
        // did not take effect; commit writes it synchronously before the next launch.
        api.pollStatus("test-device", code).token!!
    }.also { prefs.edit().putString("auth_token", it).commit() }

    @Test
    fun startShowsPairingWithoutTokenAndHomeWithOne() {
        assertTrue(app is IptvApp)
        val pairing = launch()
        pairing.waitUntil { "Link Your Android TV" in pairing.texts() }

        // With a token stored, a new activity in the same test starts on home instead of pairing.
        storeToken("ann")
        val home = launch()
        home.waitUntil { home.texts().containsAll(listOf("All", "Favorites")) }
        assertTrue("Link Your Android TV" !in home.texts())
    }

    @Test
    fun pairingShowsCodeAndQrRenewsExpiredCodeAndLinksOnceApproved() {
        val logged = CopyOnWriteArrayList<String>()
        // Captures everything OkHttp logs through java.util.logging, so the end of the test can
        // check that the token never appears in a message.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        })
        // A two-second lifetime makes the first code expire during the test, so the screen must
        // show a new one.
        server.codeLifetimeMs = 2000
        val screen = launch()
        fun shownCode() = screen.texts().firstOrNull { it.matches(Regex("[A-Z0-9]{6}")) }
        var code: String? = null
        screen.waitUntil {
            code = shownCode()
            code != null && "Scan with your phone camera" in screen.texts()
        }
        val expiredCode = code
        // Waits until the screen shows a code different from the expired one; only that renewed
        // code is approved.
        screen.waitUntil { code = shownCode(); code != null && code != expiredCode }
        approve(code!!, "ann")
        screen.waitUntil { "All" in screen.texts() }
        assertEquals("ann", prefs.getString("username", null))
        val token = prefs.getString("auth_token", null)!!
        assertTrue(logged.none { token in it })
    }

    @Test
    fun pairingShowsConnectionErrorWhenBackendIsUnreachable() {
        // Binds port 0 for a free port and closes it at once, so nothing listens there and
        // requests fail to connect.
        System.setProperty("iptv.baseUrl", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val screen = launch()
        screen.waitUntil { screen.texts().any { it.startsWith("Connection error: ") } }
        assertTrue("------" in screen.texts())
    }

    @Test
    fun syncReplacesCacheWithServersLiveChannelsAndRefusedTokenReturnsToPairing() {
        runBlocking {
            // Seeds the cache with a channel the server does not have.
            AppDatabase.getInstance(app).channelDao().insertChannels(listOf(ChannelEntity("old", "s-old", "Old Channel", "http://old")))
        }
        // A token the server never issued: the app is expected to drop it and go back to pairing
        // without touching the cached channels.
        prefs.edit().putString("auth_token", "not-issued").commit()
        val refused = launch()
        refused.waitUntil { "Link Your Android TV" in refused.texts() }
        assertNull(prefs.getString("auth_token", null))
        assertEquals(listOf("Old Channel"), liveChannels().map { it.name })

        storeToken("ann")
        val home = launch()
        // After a real sync the old row is gone and the server's seven live channels remain, in
        // the DAO's channelNum-then-name order.
        home.waitUntil { liveChannels().size == 7 }
        assertEquals(listOf("Animal Planet Kids", "Business Daily", "World News", "City News", "Football One",
            "Tennis Live", "Cartoon Time"), liveChannels().map { it.name })
        home.waitUntil { home.shownChannels().size == 7 && home.texts().containsAll(listOf("News", "Sports", "Kids")) }
        assertTrue("Films" !in home.texts())
    }

    @Test
    fun homeFiltersByCategoryFavoritesAndAll() {
        val token = storeToken("ann")
        // Stream 201 is marked favorite on the server before launch, so the synced data already
        // carries it and the Favorites filter shows only that channel.
        runBlocking { IptvApiService.create().toggleFavorite("Bearer $token", ToggleFavoriteRequest("201", "LIVE")) }
        val screen = launch()
        screen.waitUntil { screen.shownChannels().size == 7 }

        screen.select("Sports")
        screen.waitUntil { screen.shownChannels() == listOf("Football One", "Tennis Live") }
        screen.select("Favorites")
        screen.waitUntil { screen.shownChannels() == listOf("Football One") }
        screen.select("All")
        screen.waitUntil { screen.shownChannels().size == 7 }
    }

    @Test
    fun favoriteToggleFlipsDatabaseAndServer() {
        storeToken("ann")
        val screen = launch()
        screen.waitUntil { screen.shownChannels().size == 7 }

        // The first mark belongs to the first channel shown, Animal Planet Kids (stream 302).
        assertTrue(screen.select("☆"))
        // The local row and the filled star are checked first, then the server's copy of the same
        // user's channels.
        screen.waitUntil { liveChannels().first { it.streamId == "302" }.isFavorite && "★" in screen.texts() }
        screen.waitUntil {
            server.channelsFor("ann").getAsJsonArray("channels").map { it.asJsonObject }
                .first { it["streamId"].asString == "302" }["isFavorite"].asBoolean
        }
    }

    @Test
    fun playerPlaysChosenChannelAndSwitchesWithinShownList() {
        storeToken("ann")
        val screen = launch()
        screen.waitUntil { screen.shownChannels().size == 7 }
        screen.select("Sports")
        screen.waitUntil { screen.shownChannels() == listOf("Football One", "Tennis Live") }

        // Playing means the window holds a VideoView whose URI is the expected stream and the
        // overlay shows the number-and-name title.
        fun playing(streamUrl: String, title: String) = screen.waitUntil {
            val video = TvScreen.findView(screen.activity.window.decorView) { it is VideoView }
            video != null && shadowOf(video as VideoView).videoURIString == streamUrl && title in screen.texts()
        }
        screen.select("Football One")
        playing("https://streams.example/live/201.m3u8", "10   Football One")
        screen.select("Next")
        playing("https://streams.example/live/202.m3u8", "11   Tennis Live")
        // With the two Sports channels as the list, Next from the second wraps to the first, and
        // Previous below wraps from the first back to the second.
        screen.select("Next")
        playing("https://streams.example/live/201.m3u8", "10   Football One")
        screen.select("Previous")
        playing("https://streams.example/live/202.m3u8", "11   Tennis Live")

        screen.select("Close")
        screen.waitUntil { "All" in screen.texts() }
        screen.select("Tennis Live")
        playing("https://streams.example/live/202.m3u8", "11   Tennis Live")
        (screen.activity as MainActivity).onBackPressedDispatcher.onBackPressed()
        // Back from the player must return home and remove the VideoView, as Close did above.
        screen.waitUntil { "All" in screen.texts() && TvScreen.findView(screen.activity.window.decorView) { it is VideoView } == null }
    }
}

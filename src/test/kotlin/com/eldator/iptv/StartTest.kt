package com.eldator.iptv

import android.content.Context
import com.eldator.iptv.TvScreen.texts
import com.eldator.iptv.TvScreen.waitUntil
import com.eldator.iptv.ui.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        TvScreen.resetDatabase()
        // A free loopback port with nothing listening: the backend can't be reached.
        System.setProperty("iptv.baseUrl", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
    }

    @Test
    fun showsPairingWithoutTokenAndHomeWithOne() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is IptvApp)
        val pairing = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { "Link Your Android TV" in texts(pairing) }

        app.getSharedPreferences("iptv_tv_prefs", Context.MODE_PRIVATE).edit().putString("auth_token", "token").commit()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { texts(home).containsAll(listOf("All", "Favorites")) }
        assertTrue("Link Your Android TV" !in texts(home))
    }
}

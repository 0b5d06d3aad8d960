package com.eldator.iptv

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import com.eldator.iptv.data.local.AppDatabase
import org.robolectric.Shadows.shadowOf

/**
 * Reads the activity's Compose screen through its semantics tree and chooses items on it, as the
 * remote's centre key does on a focused item.
 */
object TvScreen {
    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { composeRoot(it) }

    private fun nodes(activity: Activity): List<SemanticsNode> =
        composeRoot(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(true).orEmpty()

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }

    /** Activates the first clickable item whose text contains [text]; false when there is none. */
    fun select(activity: Activity, text: String): Boolean {
        val node = nodes(activity).firstOrNull { node ->
            SemanticsActions.OnClick in node.config && node.texts().any { text in it }
        } ?: return false
        node.config[SemanticsActions.OnClick].action?.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        return true
    }

    /** Runs the main looper, with real time passing, until [condition] holds. */
    fun waitUntil(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "not reached within $seconds s" }
            Thread.sleep(50)
        }
    }

    /** Robolectric keeps static state between tests: the next start builds a new database. */
    fun resetDatabase() {
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }
}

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
import java.time.Duration

/**
 * Reads the activity's Compose screen through its semantics tree and chooses items on it, as the
 * remote's centre key does on a focused item.
 */
class TvScreen(val activity: Activity) {
    /**
     * The Compose host view, found depth-first under the decor view; null until Compose content is
     * attached, which leaves the screen with no nodes.
     */
    private fun root() = findView(activity.window.decorView) { it is ViewRootForTest } as ViewRootForTest?

    private fun nodes(): List<SemanticsNode> = root()?.semanticsOwner?.getAllSemanticsNodes(true).orEmpty()

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /** Activates the first clickable item whose text contains [text]; false when there is none. */
    fun select(text: String): Boolean {
        val node = nodes().firstOrNull { node ->
            SemanticsActions.OnClick in node.config && node.texts().any { text in it }
        } ?: return false
        // A null action does nothing, yet the call still returns true.
        node.config[SemanticsActions.OnClick].action?.invoke()
        idle()
        return true
    }

    /** Runs the main looper's frames, then measures and lays out the screen as a frame's drawing does. */
    fun idle() {
        // Advances the paused main looper's clock 20 ms, running the tasks and frame callbacks
        // that fall due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Forces layout so that semantics read afterwards reflect the new state.
        root()?.measureAndLayoutForTest()
    }

    /** Idles, with real time passing, until [condition] holds. */
    fun waitUntil(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            idle()
            if (condition()) return
            // The condition is tested at least once, even with zero seconds; past the deadline
            // this throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "not reached within $seconds s" }
            Thread.sleep(50)
        }
    }

    /** Idles while [millis] of real time pass. */
    fun pause(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(50)
        }
    }

    companion object {
        /**
         * Checks the view itself, then its children in order, and returns the first match.
         */
        fun findView(view: View, match: (View) -> Boolean): View? =
            view.takeIf(match) ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { findView(it, match) }

        /** Robolectric keeps static state between tests: the next start builds a new database. */
        fun resetDatabase() {
            // Clears the static field by reflection; throws NoSuchFieldException if AppDatabase
            // has no field named INSTANCE.
            AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
    }
}

// Stand-in for the television that hosts the app: runs MainActivity in Robolectric, launched through
// the manifest so that IptvApp starts first, writes each screen to a PNG file, prints the texts on
// it and takes remote commands from standard input. Run: TvStandIn [backend base URL].
package tv

import android.graphics.Bitmap
import android.graphics.Canvas
import com.eldator.iptv.TvScreen
import com.eldator.iptv.ui.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class TvStandIn {
    @Test
    fun session() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = TvScreen(activity)
        var shots = 0
        fun show() {
            screen.pause(300)
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/tv/screen-${++shots}.png").absoluteFile
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: $file")
            screen.texts().forEach { println("  $it") }
        }

        show()
        println("Commands: select <text>, back, wait <seconds>, quit")
        while (true) {
            val line = readlnOrNull()?.trim() ?: break
            val argument = line.substringAfter(' ', "").trim()
            when (line.substringBefore(' ')) {
                "select" -> if (!screen.select(argument)) println("Not on screen: $argument")
                "back" -> activity.onBackPressedDispatcher.onBackPressed()
                "wait" -> screen.pause(((argument.toDoubleOrNull() ?: 1.0) * 1000).toLong())
                "quit" -> break
                else -> println("Unknown command: $line")
            }
            if (activity.isFinishing) {
                println("The app has closed.")
                break
            }
            show()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("iptv.baseUrl", args.firstOrNull() ?: "http://127.0.0.1:8080/")
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(TvStandIn::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

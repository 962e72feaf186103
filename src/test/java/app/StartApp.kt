/*
 * Builds the launcher under Robolectric with native graphics and drains the main looper. It then
 * draws the activity's decor view, and the latest dialog's decor view if there is one, onto a
 * single white bitmap sized by the activity's view. The same windows are walked depth first to
 * collect their visible text. Both results are written to target/start, and the text is also
 * printed.
 */
package app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bx.scan.bugoo.ui.splash.SplashActivityZs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers
import java.io.File

/**
 * The README's start command (not part of the test suite): starts the stand-in servers and the launcher
 * under Robolectric, then writes what the screen shows to target/start/screen.png and screen.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        StubServers.startAll()
        val activity = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        // Idling runs work posted during setup, such as a dialog shown later, so it exists before
        // the windows are collected.
        shadowOf(Looper.getMainLooper()).idle()
        // listOfNotNull drops the dialog entry when no dialog was shown, so windows[0] is always
        // the activity's decor view.
        val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.window?.decorView)
        val root = windows[0]
        // coerceAtLeast(1) keeps createBitmap from getting a zero width or height when the root
        // was never laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (w in windows) {
            // save and restore undo each translate, so every window is offset from the origin and
            // not from the previous window.
            canvas.save()
            // Each window is centred on the root. For example, a 720 by 1280 px root and a 600 by
            // 400 px dialog give an offset of (60, 440).
            canvas.translate((root.width - w.width) / 2f, (root.height - w.height) / 2f)
            w.draw(canvas)
            canvas.restore()
        }
        val out = File("target/start").apply { mkdirs() }
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = StringBuilder()
        fun collect(v: View) {
            // A view that is not VISIBLE hides its whole subtree, so the walk returns before it
            // reaches the children.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts.append(v.text).append('\n')
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        windows.forEach(::collect)
        File(out, "screen.txt").writeText(texts.toString())
        println("screen written to ${File(out, "screen.png").absolutePath} and screen.txt:\n$texts")
    }
}

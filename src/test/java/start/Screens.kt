package start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.io.File
import java.io.OutputStream
import java.io.PrintStream

/** What the start programs print of each screen they reach: its visible texts, and a PNG where native graphics runs. */
object Screens {
    private val shots = System.getProperty("start.screenshots")?.let { File(it) }
    private var count = 0
    private var out: PrintStream = System.out

    /** Runs [block] with System.out silenced (the app's and the libraries' debug prints); [say] still prints. */
    fun quietly(block: () -> Unit) {
        out = System.out
        System.setOut(PrintStream(OutputStream.nullOutputStream()))
        try {
            block()
        } finally {
            System.setOut(out)
        }
    }

    fun say(line: String) = out.println(line)

    fun show(activity: Activity, dialog: Dialog? = null) {
        say("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { say("   $it") }
        dialog?.window?.decorView?.let { view ->
            say("   -- dialog")
            texts(view).forEach { say("   $it") }
        }
        screenshot(activity.javaClass.simpleName, dialog?.window?.decorView ?: activity.window.decorView)
    }

    fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Robolectric draws real pixels only in its NATIVE graphics mode (set by build/start.sh where it exists). */
    private fun screenshot(name: String, view: View) {
        if (shots == null || System.getProperty("robolectric.graphicsMode") != "NATIVE" || view.width == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        shots.mkdirs()
        val file = File(shots, "%02d-%s.png".format(++count, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        say("   (screenshot: $file)")
    }
}

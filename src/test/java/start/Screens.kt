package start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.io.File

/** What the start programs print of each screen they reach: its visible texts, and a PNG where native graphics runs. */
object Screens {
    private val shots = System.getProperty("start.screenshots")?.let { File(it) }
    private var count = 0

    fun show(activity: Activity, dialog: Dialog? = null) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
        dialog?.window?.decorView?.let { view ->
            println("   -- dialog")
            texts(view).forEach { println("   $it") }
        }
        screenshot(activity.javaClass.simpleName, dialog?.window?.decorView ?: activity.window.decorView)
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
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
        println("   (screenshot: $file)")
    }
}

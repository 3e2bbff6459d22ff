package com.minevik.hosekeeper.fragment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.minevik.hosekeeper.TestBackend
import com.minevik.hosekeeper.activity.MainActivity
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.utils.ActivityUtils
import com.minevik.hosekeeper.utils.encodeString
import com.minevik.manager315.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the tab and device-manager tests: log in against the stand-in, open a tab, wait, click. */
object TabTestKit {

    /** Logs the demo user in as LoginActivity does and stores the token where the app reads it. */
    fun login() = runBlocking {
        TestBackend.start()
        ActivityUtils.init(RuntimeEnvironment.getApplication())
        val code = MainPresenter.getImgCode()
        val result = MainPresenter.login("demo", "demo123", code.data!!.captchaKey, "kk", "bme-app")
        assertTrue(result.msg, result.success)
        encodeString("mmkv-token", result.data!!)
    }

    /** MainActivity started by intent, switched to [tab] as its bottom bar does. */
    fun startMainAt(tab: Int): FragmentActivity {
        login()
        val activity = start<MainActivity>()
        activity.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(tab, false)
        idle()
        return activity
    }

    /** Screen [T] started by an explicit intent with String [extras], as a host would. */
    inline fun <reified T : Activity> start(vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(T::class.java, Intent(RuntimeEnvironment.getApplication(), T::class.java).apply {
            extras.forEach { putExtra(it.first, it.second) }
        }).setup().get()

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.text(id: Int) = window.decorView.text(id)

    inline fun <reified T : Fragment> FragmentActivity.page(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().first()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper while the stand-in answers on IO threads, until [cond] holds. */
    fun waitUntil(what: String, cond: () -> Boolean) {
        repeat(200) {
            idle()
            if (cond()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    fun latestPopup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Lays out a view that has no window of its own (a popup's content), so lists get their rows. */
    fun layOut(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 1080, 1920)
    }

    fun RecyclerView.clickRow(position: Int) {
        layOut(rootView)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }
}

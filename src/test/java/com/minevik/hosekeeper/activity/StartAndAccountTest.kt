/*
 * Covers how the app starts and how accounts work, in Robolectric: SplashActivity's first-use
 * agreement, the timed move to MainActivity with a stored token, the login checks and the
 * double-back exit, an expired token, and logout. setUp starts TestBackend and empties the stored
 * token before each test. Only tests that call TabTestKit.login or store a token themselves begin
 * signed in. The class subscribes itself to the default EventBus only during the successful login,
 * to see the message posted then.
 */
package com.minevik.hosekeeper.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.minevik.hosekeeper.TestBackend
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.dialog.ConfirmDialog
import com.minevik.hosekeeper.fragment.HomeFragment
import com.minevik.hosekeeper.fragment.Map2Fragment
import com.minevik.hosekeeper.fragment.RankFragment
import com.minevik.hosekeeper.fragment.SourceFragment
import com.minevik.hosekeeper.fragment.UserFragment
import com.minevik.hosekeeper.fragment.TabTestKit
import com.minevik.hosekeeper.fragment.TabTestKit.waitUntil
import com.minevik.hosekeeper.utils.decodeBool
import com.minevik.hosekeeper.utils.decodeString
import com.minevik.hosekeeper.utils.encodeBool
import com.minevik.hosekeeper.utils.encodeString
import com.minevik.hosekeeper.view.bottombar.BottomBar
import com.minevik.hosekeeper.view.bottombar.BottomTab
import com.minevik.manager315.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Start (Splash → Login / Main), login and its failures, session expiry and logout, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartAndAccountTest {

    @Before
    fun setUp() {
        TestBackend.start()
        // An empty token is the logged-out state that later assertions compare against.
        encodeString("mmkv-token", "")
    }

    /**
     * Consumes that activity's next started Intent; returns null when there is none.
     */
    private fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private fun latestConfirm(): ConfirmDialog = ShadowDialog.getLatestDialog() as ConfirmDialog

    private fun ConfirmDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun firstUseAgreeOpensLoginAndDeclineCloses() {
        encodeBool("data_cache_key_first_use", true)
        // Declining finishes the splash and leaves the first-use flag set, so the next splash asks
        // again.
        val declined = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        latestConfirm().findViewById<TextView>(R.id.btn_cancel).performClick()
        assertTrue(declined.isFinishing)
        assertTrue("data_cache_key_first_use".decodeBool(true))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = latestConfirm()
        assertEquals("服务协议和隐私政策", dialog.text(R.id.tv_title))
        assertEquals("同意", dialog.text(R.id.btn_confirm))
        dialog.findViewById<TextView>(R.id.btn_confirm).performClick()
        assertEquals(LoginActivity::class.java.name, next(splash)!!.component!!.className)
        // Agreeing opens login and stores first use as false.
        assertFalse("data_cache_key_first_use".decodeBool(true))
    }

    @Test
    fun storedTokenGoesFromSplashToMainWithFiveTabs() {
        encodeBool("data_cache_key_first_use", false)
        TabTestKit.login()
        // back within the two seconds: nothing opens afterwards
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Back is pressed before the two-second delay and the screen is destroyed; advancing 2 s
        // afterwards must start nothing.
        left.get().onBackPressedDispatcher.onBackPressed()
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(next(left.get()))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing starts at once; MainActivity is started only after the looper advances 2 s.
        assertNull(next(splash))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val intent = next(splash)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val bar = main.findViewById<BottomBar>(R.id.bottom_bar)
        val labels = (0 until bar.childCount).map { (bar.getChildAt(it) as BottomTab).text }
        assertEquals(listOf("首页", "排放源", "地图", "排行", "我的"), labels)
        // All five pages are created, not just the visible one.
        waitUntil("five pages") { main.supportFragmentManager.fragments.size == 5 }
        val kinds = main.supportFragmentManager.fragments.map { it.javaClass }.toSet()
        assertEquals(setOf(HomeFragment::class.java, SourceFragment::class.java, Map2Fragment::class.java,
            RankFragment::class.java, UserFragment::class.java), kinds)
    }

    /**
     * Filled by onEvent only while this instance is registered on EventBus.
     */
    private val posted = ArrayList<String>()

    @Subscribe
    fun onEvent(bean: EventBusBean) {
        posted.add(bean.message)
    }

    @Test
    fun loginChecksThenFailsThenSucceeds() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val captcha = login.findViewById<ImageView>(R.id.login_img_code)
        waitUntil("captcha image") { captcha.drawable != null }
        // Loading the captcha stores a non-empty value under catch_key.
        assertTrue("catch_key".decodeString().isNotEmpty())

        val agree = login.findViewById<CheckBox>(R.id.login_agree)
        val button = login.findViewById<TextView>(R.id.login_btn)
        // With the agreement unchecked, the click stops at the agreement toast before the fields
        // are checked.
        agree.isChecked = false
        button.performClick()
        assertEquals("请先查看协议", ShadowToast.getTextOfLatestToast())
        agree.isChecked = true
        login.findViewById<EditText>(R.id.login_account).setText("demo")
        login.findViewById<EditText>(R.id.login_pwd).setText("")
        button.performClick()
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast())

        login.findViewById<EditText>(R.id.login_pwd).setText("wrong")
        button.performClick()
        // Waits for any toast other than the previous one; the wrong password must leave no
        // started activity and no token.
        waitUntil("wrong-password toast") { ShadowToast.getTextOfLatestToast() != "请输入账号和密码" }
        assertNull(next(login))
        assertEquals("", "mmkv-token".decodeString())

        // Registered only around the successful login and unregistered in finally, so a failing
        // assertion cannot leave this instance subscribed.
        EventBus.getDefault().register(this)
        try {
            login.findViewById<EditText>(R.id.login_pwd).setText("demo123")
            // Remember-password is checked, so a new login screen comes back with the password
            // filled in.
            login.findViewById<CheckBox>(R.id.login_save_pwd).isChecked = true
            button.performClick()
            waitUntil("MainActivity") { shadowOf(login).peekNextStartedActivity() != null }
            assertEquals(MainActivity::class.java.name, next(login)!!.component!!.className)
            assertTrue("mmkv-token".decodeString().isNotEmpty())
            assertTrue(posted.contains("login_success"))
        } finally {
            EventBus.getDefault().unregister(this)
        }

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("demo123", again.findViewById<EditText>(R.id.login_pwd).text.toString())
        // The first back press shows the toast and keeps the screen open; the second finishes it.
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        again.dispatchKeyEvent(back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(again.isFinishing)
        again.dispatchKeyEvent(back)
        assertTrue(again.isFinishing)
    }

    @Test
    fun expiredSessionShowsOneDialogLeadingToLogin() {
        // A stored token that the test expects MainActivity's calls to treat as expired.
        encodeString("mmkv-token", "expired-token")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("expiry dialog") {
            (ShadowDialog.getShownDialogs().lastOrNull { it is ConfirmDialog && it.isShowing } as? ConfirmDialog)
                ?.text(R.id.tv_title) == "登录过期"
        }
        // Several calls may fail at once; toSet removes repeated entries of the same instance, so
        // exactly one distinct expiry dialog must have been shown.
        val expiry = ShadowDialog.getShownDialogs().filterIsInstance<ConfirmDialog>().filter { it.text(R.id.tv_title) == "登录过期" }
        assertEquals(1, expiry.toSet().size)
        // The expiry has already cleared the stored token before the dialog is confirmed.
        assertEquals("", "mmkv-token".decodeString())
        expiry[0].findViewById<TextView>(R.id.btn_confirm).performClick()
        assertEquals(LoginActivity::class.java.name, next(main)!!.component!!.className)
    }

    @Test
    fun logoutFromUserTabClearsTokenAndOpensLogin() {
        TabTestKit.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<BottomBar>(R.id.bottom_bar)
        // Child 4 of the bottom bar is the User tab.
        bar.getChildAt(4).performClick()
        waitUntil("user page") { main.supportFragmentManager.fragments.any { it is UserFragment && it.view != null } }
        val user = main.supportFragmentManager.fragments.first { it is UserFragment }
        user.requireView().findViewById<TextView>(R.id.btn_logout).performClick()
        val dialog = latestConfirm()
        assertEquals("是否退出登录？", dialog.text(R.id.tv_title))
        dialog.findViewById<TextView>(R.id.btn_confirm).performClick()
        // Uses peek so that next() below still finds the LoginActivity Intent.
        waitUntil("LoginActivity") { shadowOf(main).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        assertEquals("", "mmkv-token".decodeString())
        assertNotNull(next(main))
    }
}

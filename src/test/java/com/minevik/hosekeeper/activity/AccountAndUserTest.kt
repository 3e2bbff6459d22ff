/*
 * Drives login, the account screens and the Home and User tabs in Robolectric against TestBackend,
 * and checks what the screens show and which activities they start. Each screen is built from the
 * Intent the previous one started. loginToUserTab goes from LoginActivity to MainActivity and then
 * to the User tab. switchFingerprintOn and loginByFingerprint use TestFingerprint in place of a
 * finger. visit opens a started screen, checks its text and closes it with its back button. The
 * fingerprint test depends on what earlier logins left in app storage and in the shared key map,
 * so its steps must run in the written order.
 */
package com.minevik.hosekeeper.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.*
import android.webkit.WebView
import android.widget.*
import androidx.core.view.children
import com.minevik.hosekeeper.TestBackend
import com.minevik.hosekeeper.TestFingerprint
import com.minevik.hosekeeper.dialog.*
import com.minevik.hosekeeper.fragment.*
import com.minevik.hosekeeper.fragment.TabTestKit.idle
import com.minevik.hosekeeper.fragment.TabTestKit.page
import com.minevik.hosekeeper.fragment.TabTestKit.text
import com.minevik.hosekeeper.fragment.TabTestKit.waitUntil
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.utils.encodeBool
import com.minevik.manager315.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import java.io.*

/** Fingerprint login, the account screens from their routes, and the Home and User tabs, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountAndUserTest {
    private val app get() = RuntimeEnvironment.getApplication()

    // Removes the next started activity from the application's queue, so each call consumes one
    // Intent; it returns null once the queue is empty.
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    // Joins every TextView's text in the tree depth-first with '|', so a whole screen can be
    // searched for a phrase with contains. Views that are not text add an empty string.
    private fun texts(v: View): String =
        if (v is ViewGroup) v.children.joinToString("|") { texts(it) } else (v as? TextView)?.text?.toString().orEmpty()

    /** Logs [account] in on LoginActivity and opens the MainActivity it starts, on the User tab. */
    private fun loginToUserTab(account: String = "demo"): Pair<MainActivity, View> {
        // TestBackend.start is called before the login screen is built, because the captcha wait
        // below needs the back end to answer.
        TestBackend.start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil("captcha") { login.findViewById<ImageView>(R.id.login_img_code).drawable != null }
        login.findViewById<CheckBox>(R.id.login_agree).isChecked = true
        login.findViewById<EditText>(R.id.login_account).setText(account)
        login.findViewById<EditText>(R.id.login_pwd).setText("demo123")
        login.findViewById<View>(R.id.login_btn).performClick()
        // Uses peek rather than next, so the MainActivity Intent stays queued for next() on the
        // following line.
        waitUntil("MainActivity") { shadowOf(login).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next()).setup().get()
        // The fifth child (index 4) of the bottom bar opens the User page. Its fragment gets a
        // view only later, hence the wait.
        main.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(4).performClick()
        waitUntil("user page") { main.supportFragmentManager.fragments.any { it is UserFragment && it.view != null } }
        return main to main.page<UserFragment>().requireView()
    }

    /** Switches fingerprint login on in the User tab: password, then the finger. */
    private fun switchFingerprintOn(main: MainActivity, user: View) {
        assertFalse(user.findViewById<CompoundButton>(R.id.csb_fingerprint).isChecked)
        user.findViewById<View>(R.id.cl_fingerprint).performClick()
        // With the switch off, tapping the row opens FingerprintDialog. The password is confirmed
        // there first, and the dialog closes before the finger step.
        val ask = ShadowDialog.getLatestDialog() as FingerprintDialog
        ask.findViewById<EditText>(R.id.et_password).setText("demo123")
        ask.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil("password checked") { !ask.isShowing }
        // TestFingerprint.accept completes the biometric prompt on MainActivity. Only after that
        // are the success toast and the checked switch expected.
        TestFingerprint.accept(main)
        assertEquals("指纹登录开启成功", ShadowToast.getTextOfLatestToast())
        assertTrue(user.findViewById<CompoundButton>(R.id.csb_fingerprint).isChecked)
    }

    /** A new login screen offers fingerprint login for the last user; the finger fills [account] and logs in. */
    private fun loginByFingerprint(account: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The screen is freshly built, so the offer can only come from what the earlier switch-on
        // stored.
        assertTrue(login.findViewById<View>(R.id.tv_login_by_fingerprint).isShown)
        TestFingerprint.accept(login)
        // Accepting the finger fills both fields from stored data, and login then goes ahead with
        // no click.
        assertEquals(account, login.text(R.id.login_account))
        assertEquals("demo123", login.text(R.id.login_pwd))
        waitUntil("MainActivity") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, next()!!.component!!.className)
    }

    private fun loginOffersFingerprint() =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().findViewById<View>(R.id.tv_login_by_fingerprint).isShown

    @Test
    fun fingerprintLoginBelongsToTheAccountThatSwitchedItOn() {
        // The keystore is installed and the shadow BiometricManager reports a usable strong sensor
        // before any screen checks whether fingerprint login is possible.
        TestFingerprint.install()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val (main, user) = loginToUserTab()
        switchFingerprintOn(main, user)
        loginByFingerprint("demo")

        val (main2, user2) = loginToUserTab("lisi") // a second account on the same phone starts with it off
        assertFalse(loginOffersFingerprint())
        switchFingerprintOn(main2, user2)
        loginByFingerprint("lisi")
        user2.findViewById<View>(R.id.cl_fingerprint).performClick() // switched off: the stored account is dropped
        assertFalse(loginOffersFingerprint())

        val demoUser = loginToUserTab().second // demo's own stays on
        assertTrue(demoUser.findViewById<CompoundButton>(R.id.csb_fingerprint).isChecked)
        loginByFingerprint("demo")
        // Switching off demo's fingerprint login as well leaves no account to offer, because the
        // second account was switched off earlier.
        demoUser.findViewById<View>(R.id.cl_fingerprint).performClick()
        assertFalse(loginOffersFingerprint())
    }

    /** [click] starts a screen: it opens, shows [expect], runs [inside] and closes by the toolbar back. */
    private fun visit(expect: String, click: () -> Unit, inside: (Activity) -> Unit = {}) {
        // Drains Intents left over from earlier steps, so the next() after the click returns the
        // one this click started.
        while (next() != null) Unit
        click()
        val intent = next()!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        assertTrue("$type shows $expect", texts(screen.window.decorView).contains(expect))
        inside(screen)
        // Every visited screen needs a bar_back view, and clicking it must finish the activity.
        screen.findViewById<View>(R.id.bar_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun accountScreensOpenFromTheirRoutesAndCloseOnBack() {
        val agreement = "一、账号注册"
        val privacy = "个人信息保护联系电话"
        // Setting the first-use flag makes SplashActivity show its agreement dialog. The test
        // takes the message's ClickableSpans in text order: agreement first, privacy second.
        encodeBool("data_cache_key_first_use", true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val message = (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<TextView>(R.id.tv_message)
        val links = (message.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        listOf(agreement, privacy).forEachIndexed { i, text -> visit(text, { links[i].onClick(message) }) }

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The three routes offered on the login screen, each mapped to a phrase its target screen
        // must contain.
        mapOf(R.id.login_reset_pwd to "修改密码", R.id.tv_privacy to privacy, R.id.tv_service_agreement to agreement)
            .forEach { (id, text) -> visit(text, { login.findViewById<View>(id).performClick() }) }

        // Index 4 is the User tab; page returns its fragment, whose view carries the route rows.
        val user = TabTestKit.startMainAt(4).page<UserFragment>().requireView()
        visit("设备管理", { user.findViewById<View>(R.id.ctv_device_manager).performClick() })
        visit("修改密码", { user.findViewById<View>(R.id.ctv_reset_password).performClick() })
        // The About screen is checked for its version text. Its three routes are visited while it
        // is still open, so visit nests inside it and the inner Intents come from clicks on about.
        visit("v1.3.2", { user.findViewById<View>(R.id.ctv_about_us).performClick() }) { about ->
            mapOf(R.id.ll_service_agreement to agreement, R.id.ll_privacy to privacy, R.id.ll_website to "关于我们")
                .forEach { (id, text) ->
                    visit(text, { about.findViewById<View>(id).performClick() }) { screen ->
                        if (screen is WebUrlActivity) assertEquals("http://www.vendor.example/",
                            shadowOf(screen.binding.root.children.filterIsInstance<WebView>().first()).lastLoadedUrl)
                    }
                }
        }
    }

    @Test
    fun homeTabShowsWhatTheHomeCallsReturn() {
        val home = TabTestKit.startMainAt(0).page<HomeFragment>().requireView()
        waitUntil("home values") { home.text(R.id.home_control).isNotEmpty() }
        // The expected values come from calling the presenter directly against the same back end;
        // getHomeControl is called with 2.
        val (data, sources, control) = runBlocking {
            Triple(MainPresenter.getHomeData().data!!, MainPresenter.getHomeResourceData().data!!, MainPresenter.getHomeControl(2).data!!)
        }
        assertEquals(data.customerName, home.text(R.id.home_customer_name))
        // The site line starts with the name, two spaces, AQI and the value truncated to an Int,
        // so a value of 57.8 shows as 57.
        assertTrue(home.text(R.id.home_site).startsWith("${data.siteName}  AQI ${data.value.toInt()}"))
        // Only the count and the first source type's name are compared; startsWith ignores the
        // rest of the line.
        assertTrue(home.text(R.id.home_source_count).startsWith("排放源 ${sources.count}：${sources.typeCount[0].name}"))
        assertTrue(home.text(R.id.home_control).startsWith("治理设备 ${control.count}："))
    }

    @Test
    fun userTabShowsUserAndInstallsNewVersion() {
        val (main, user) = loginToUserTab()
        val info = runBlocking { MainPresenter.getCustomerInfo() }.data!!
        assertEquals(info.customerName, user.text(R.id.tv_custom_name))
        assertEquals(info.loginUser, user.text(R.id.tv_login_user))
        // Storage permissions and package installs are allowed before the click, so the update
        // flow can reach the download and the installer.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Dialogs already shown are counted, so only those that appear after the click are
        // searched; earlier steps can leave ConfirmDialogs in the list.
        val shown = ShadowDialog.getShownDialogs().size
        user.findViewById<View>(R.id.ctv_check_update).performClick()
        waitUntil("new-version dialog") { ShadowDialog.getShownDialogs().drop(shown).any { it is ConfirmDialog } }
        val ask = ShadowDialog.getShownDialogs().drop(shown).filterIsInstance<ConfirmDialog>().last()
        assertEquals("发现新版本", ask.window!!.decorView.text(R.id.tv_title))
        ask.findViewById<View>(R.id.btn_confirm).performClick()
        val started = ArrayList<Intent>()
        // Each poll drains the whole started-activity queue into started, because other Intents
        // may come before the installer's ACTION_VIEW.
        waitUntil("installer") { started += generateSequence { next() }; started.any { it.action == Intent.ACTION_VIEW } }

        val install = started.first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.minevik.manager315.fileprovider", install.data!!.authority)
        // The saved update.apk must match, byte for byte, the file TestBackend serves from its
        // data directory.
        val apk = TestBackend.server.dataDir().resolve("files/app-1.3.3.apk").toFile().readBytes()
        assertArrayEquals(apk, File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").readBytes())
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().last()
        // Progress reaching 100 is checked after the file comparison, on the last ProgressDialog
        // shown.
        waitUntil("100%") { progress.findViewById<ProgressBar>(R.id.progress_bar).progress == 100 }
    }
}

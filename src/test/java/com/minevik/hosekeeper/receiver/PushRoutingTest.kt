package com.minevik.hosekeeper.receiver

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricPrompt as FwPrompt
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.lifecycle.ViewModelProvider
import cn.jpush.android.api.NotificationMessage
import com.minevik.hosekeeper.activity.FaultCommitActivity
import com.minevik.hosekeeper.activity.MainActivity
import com.minevik.hosekeeper.activity.TestActivity
import com.minevik.hosekeeper.activity.WarningDetailActivity
import com.minevik.hosekeeper.fragment.TabTestKit.idle
import com.minevik.hosekeeper.fragment.TabTestKit.login
import com.minevik.hosekeeper.fragment.TabTestKit.waitUntil
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.manager315.R
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** Push notifications opened as JPush calls the receiver, and the fingerprint prompt of TestActivity. */
@RunWith(RobolectricTestRunner::class)
class PushRoutingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = login()

    private fun open(url: String) = JPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply {
        notificationExtras = JSONObject().put("url_scheme", url).toString()
    })

    private fun nextStarted(cls: Class<out Activity>): Intent {
        var intent: Intent? = null
        waitUntil("a started ${cls.simpleName}") { intent = shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(cls.name, intent!!.component!!.className)
        return intent!!
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun ticketAndWarningRoutesOpenTheirScreensOverARunningMain() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(app).clearNextStartedActivities()
        val ticket = runBlocking { MainPresenter.getTicketList(1, 20, "", "", "", "", "", 1, "").data!!.resultList!!.first() }

        open("bme://workTicket/detail?workTicketNo=${ticket.workTicketNo}&state=2")
        val toTicket = nextStarted(FaultCommitActivity::class.java)
        assertEquals(ticket.workTicketNo, toTicket.getStringExtra("workTicketNo"))
        val edit = Robolectric.buildActivity(FaultCommitActivity::class.java, toTicket).setup().get()
        waitUntil("ticket loaded") { edit.text(R.id.fault_position) == ticket.deviceName }
        assertEquals(false, edit.findViewById<TextView>(R.id.fault_position).isEnabled)

        open("bme://warning/detail?id=1")
        val warning = Robolectric.buildActivity(WarningDetailActivity::class.java, nextStarted(WarningDetailActivity::class.java)).setup().get()
        waitUntil("warning shown") { warning.text(R.id.item_event_name) == "TSP超标" }
    }

    @Test
    fun withoutMainTheMainScreenStartsFirstAndTheRouteFollowsAfterItsDelay() {
        open("bme://warning/detail?id=2")
        nextStarted(MainActivity::class.java)
        assertEquals("2", nextStarted(WarningDetailActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun testScreenButtonRaisesTheFingerprintPromptAndToastsOnSuccess() {
        Security.addProvider(DeviceKeyStore)
        try {
            val a = Robolectric.buildActivity(TestActivity::class.java).setup().get()
            a.findViewById<TextView>(R.id.button).performClick()
            idle()
            assertEquals(null, ShadowToast.getLatestToast())
            // The sensor accepts the finger: the framework prompt hands back the crypto object it was given.
            val session = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
            val callback = ReflectionHelpers.getField<FwPrompt.AuthenticationCallback>(session, "callback")
            val model = ViewModelProvider(a)[BiometricViewModel::class.java]
            val cipher = ReflectionHelpers.callInstanceMethod<BiometricPrompt.CryptoObject>(model, "getCryptoObject").cipher!!
            callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(FwPrompt.AuthenticationResult::class.java,
                from(FwPrompt.CryptoObject::class.java, FwPrompt.CryptoObject(cipher)), from(Int::class.javaPrimitiveType, 2)))
            idle()
            assertEquals("指纹登录开启成功", ShadowToast.getTextOfLatestToast())
        } finally {
            Security.removeProvider(DeviceKeyStore.name)
        }
    }

    /** Test-only "AndroidKeyStore" (absent from the JVM): the JDK's PKCS12 store and a plain AES key generator. */
    private object DeviceKeyStore : Provider("AndroidKeyStore", "1", "test key store") {
        init {
            putService(service("KeyStore", "AndroidKeyStore") { Security.getProvider("SUN").getService("KeyStore", "PKCS12").newInstance(null) })
            putService(service("KeyGenerator", "AES") { AesGenerator() })
        }

        private fun service(type: String, algorithm: String, make: () -> Any) =
            object : Service(this, type, algorithm, "test", null, null) {
                override fun newInstance(parameter: Any?) = make()
            }
    }

    private class AesGenerator : KeyGeneratorSpi() {
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(spec: AlgorithmParameterSpec?, random: SecureRandom?) {}
        override fun engineInit(size: Int, random: SecureRandom?) {}
        override fun engineGenerateKey(): SecretKey = SecretKeySpec(ByteArray(16).also { SecureRandom().nextBytes(it) }, "AES")
    }
}

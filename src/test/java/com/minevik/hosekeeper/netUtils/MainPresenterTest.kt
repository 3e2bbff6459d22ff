package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.TestBackend
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.utils.ActivityUtils
import com.minevik.hosekeeper.utils.decodeString
import com.minevik.hosekeeper.utils.encodeString
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {
    private val events = ArrayList<String>()

    @Subscribe
    fun onEvent(bean: EventBusBean) {
        events.add(bean.message)
    }

    @Before
    fun setUp() {
        TestBackend.start()
        ActivityUtils.init(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    /** As LoginActivity: captcha, then login with its key and the fixed text; the token is stored under mmkv-token. */
    private fun login(password: String = "demo123") = runBlocking {
        val code = MainPresenter.getImgCode()
        assertTrue(code.msg, code.success)
        encodeString("catch_key", code.data!!.captchaKey)
        MainPresenter.login("demo", password, "catch_key".decodeString(), "kk", "bme-app")
            .also { if (it.success) encodeString("mmkv-token", it.data!!) }
    }

    @Test
    fun loginGivesTokenForAuthorisedCalls() = runBlocking {
        val result = login()
        assertTrue(result.msg, result.success)
        assertTrue("mmkv-token".decodeString().isNotBlank())
        val customer = MainPresenter.getCustomerInfo()
        assertTrue(customer.msg, customer.success)
        assertTrue(customer.data!!.customerName.isNotBlank())
    }

    @Test
    fun afterLogoutCallsAnswer1001AndPostNeedLogin() = runBlocking {
        login()
        assertTrue(MainPresenter.logout().success)
        val customer = MainPresenter.getCustomerInfo()
        assertFalse(customer.success)
        assertEquals(1001, customer.code)
        assertEquals("", customer.msg)
        assertEquals(listOf("need_login"), events)
    }

    @Test
    fun deviceListIsFilteredAndPaged() = runBlocking {
        login()
        val all = MainPresenter.getDeviceList(3, -1, "", 1, 999).data!!.records
        val typeId = all.groupBy { it.typeId }.entries.first { it.value.size >= 2 }.key
        val expected = all.filter { it.typeId == typeId }
        val page = MainPresenter.getDeviceList(3, -1, typeId, 2, 1).data!!
        assertEquals(expected.size, page.pages)
        assertEquals(listOf(expected[1].deviceNo), page.records.map { it.deviceNo })
    }

    @Test
    fun wrongPasswordGivesServerMessage() {
        val result = login("wrong")
        assertFalse(result.success)
        assertEquals("账号或密码错误", result.msg)
    }

    @Test
    fun unreachableServerGivesNetworkError() = runBlocking {
        val result = RetrofitUtil.instance.requestData(HttpMethod.GET, "http://127.0.0.1:1/api/user/captcha")
        assertFalse(result.success)
        assertEquals("网络请求异常", result.msg)
    }

    @Test
    fun uploadedTicketImageComesBack() = runBlocking {
        login()
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        val file = File.createTempFile("photo", ".png").apply { writeBytes(bytes); deleteOnExit() }
        val no = MainPresenter.getImageUpload(1, "一分厂", "北门", "扬尘", listOf(file))
        assertTrue(no.msg, no.success)
        val detail = MainPresenter.getTicketDetail(no.data!!, 1).data!!
        assertEquals("北门", detail.deviceName)
        val url = detail.imagParams!![0].imageUrl.split(";")[0]
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()
        assertArrayEquals(bytes, served)
    }
}

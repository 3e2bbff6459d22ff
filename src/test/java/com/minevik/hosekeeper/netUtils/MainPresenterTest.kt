/*
 * Checks that a request to an address with nothing listening comes back as a failed result
 * carrying a fixed message, instead of throwing.
 */
package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.TestBackend
import com.minevik.hosekeeper.utils.ActivityUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {
    @Before
    fun setUp() {
        TestBackend.start()
        ActivityUtils.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun unreachableServerGivesNetworkError() = runBlocking {
        // Nothing listens on port 1 of loopback, so the connection fails.
        val result = RetrofitUtil.instance.requestData(HttpMethod.GET, "http://127.0.0.1:1/api/user/captcha")
        assertFalse(result.success)
        assertEquals("网络请求异常", result.msg)
    }
}

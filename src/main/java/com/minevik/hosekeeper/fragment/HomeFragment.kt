/*
 * Fills the home screen the first time the fragment resumes, and again whenever a "login_success"
 * event arrives on the event bus, which it listens to from onViewCreated until onDestroyView. Each
 * load is one coroutine that makes three requests in turn on Dispatchers.IO and fills its text
 * views after each result returns. A failed first request shows its message as a toast, while a
 * failed second or third request leaves its view unchanged. A later request still runs when an
 * earlier one fails.
 */
package com.minevik.hosekeeper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.databinding.FragmentHomeBinding
import com.minevik.hosekeeper.delegate.FragmentBindingProperty
import com.minevik.hosekeeper.fragment.base.BaseFragment
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.utils.KeyboardUtil
import com.minevik.hosekeeper.utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页: the site's real-time air values (homePage/findRealTimeValue), the emission-source count by
 * type (bzEmission/findInventory) and the governance devices by state (bzEmission/findEmissionControl,
 * category 2).
 */
class HomeFragment : BaseFragment() {

    private val binding by FragmentBindingProperty(FragmentHomeBinding::class.java, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Pushes the content down by the height of the status bar.
        binding.root.setPadding(0, KeyboardUtil.getStatusBarHeight(), 0, 0)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
    }

    override fun onResume() {
        super.onResume()
        // The loaded flag makes initData run on the first resume only, not each time the fragment
        // comes back.
        if (!isLoaded()) {
            setLoaded(true)
            initData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
    }

    override fun getEventBusData(bean: EventBusBean) {
        super.getEventBusData(bean)
        if (bean.message == "login_success") initData()
    }

    override fun initData() {
        super.initData()
        launch {
            val home = withContext(Dispatchers.IO) { MainPresenter.getHomeData() }
            val data = home.data
            if (home.success && data != null) {
                binding.homeCustomerName.text = data.customerName
                binding.homeSite.text = "${data.siteName}  AQI ${data.value.toInt()}  ${data.aqidetail}"
                binding.homeFactoryPm.text = "厂区 PM10 ${data.factoryPm10.toInt()}  PM2.5 ${data.factoryPm25.toInt()}"
                binding.homeProvincialPm.text = "省控 PM10 ${data.provincialPm10.toInt()}  PM2.5 ${data.provincialPm25.toInt()}"
                // Missing weather parts are skipped rather than printed as "null"; when all three
                // are null the text is empty.
                binding.homeWeather.text = listOfNotNull(data.temperature, data.humidity, data.windLevel).joinToString("  ")
            } else {
                context?.toast(home.msg)
            }
            val source = withContext(Dispatchers.IO) { MainPresenter.getHomeResourceData() }
            // The view is updated only when the request succeeded and returned data.
            source.data?.takeIf { source.success }?.let { bean ->
                binding.homeSourceCount.text = "排放源 ${bean.count}：" +
                        bean.typeCount.joinToString("  ") { "${it.name} ${it.count}" }
            }
            val control = withContext(Dispatchers.IO) { MainPresenter.getHomeControl(2) }
            control.data?.takeIf { control.success }?.let { bean ->
                binding.homeControl.text = "治理设备 ${bean.count}：" +
                        bean.value.orEmpty().joinToString("  ") { "${it.name} ${it.count}" }
            }
        }
    }

    companion object {
        fun newInstance(): HomeFragment = HomeFragment()
    }
}

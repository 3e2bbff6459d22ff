/*
 * Shows a map screen with two tabs: tab 0 draws pollution monitor markers filtered by the selected
 * device type, and tab 1 draws device markers. Data comes from Map2ViewModel LiveData
 * (customerInfo, monitors, governs); observers replace the bean lists and redraw markers only when
 * the matching tab is selected. The fragment is both the AMapLocationClient listener and the map's
 * LocationSource, and every fix updates currentLocation. Only while locationButton is selected
 * does a fix draw a fixed-radius circle and marker, move the camera and refill the two popups with
 * beans inside that circle, sorted by distance. onCreate registers the permission launcher, and
 * onViewCreated then runs mapView.onCreate, initListener and initData in that order, with
 * onDestroyView tearing the same objects down.
 */
package com.minevik.hosekeeper.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.minevik.hosekeeper.delegate.FragmentBindingProperty
import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolygonOptions
import com.minevik.hosekeeper.bean.ItemMapMonitorBean
import com.minevik.hosekeeper.bean.MapCustomDataBean
import com.minevik.hosekeeper.bean.enumeration.DeviceTypeIdEnum
import com.minevik.hosekeeper.bean.enumeration.PM10LevelEnum
import com.minevik.hosekeeper.databinding.Map2FragmentBinding
import com.minevik.hosekeeper.databinding.MarkerCemsBinding
import com.minevik.hosekeeper.databinding.MarkerDeviceBinding
import com.minevik.hosekeeper.databinding.MarkerPollutionBinding
import com.minevik.hosekeeper.fragment.base.BaseFragment
import com.minevik.hosekeeper.model.Map2ViewModel
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.manager315.R
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.ToastUtils
import com.minevik.hosekeeper.utils.setGroupVisible
import com.minevik.hosekeeper.utils.setTabEnabled
import com.minevik.hosekeeper.utils.setTabEnabledDefault
import com.minevik.hosekeeper.utils.setViewVisible
import com.minevik.hosekeeper.utils.DeviceDetailNavigator
import com.minevik.hosekeeper.adapter.MonitorInfoWindowAdapter
import com.minevik.hosekeeper.popup.MonitorListPopup
import com.minevik.hosekeeper.popup.SourceListPopup

class Map2Fragment : BaseFragment(), AMapLocationListener, LocationSource {
    companion object {
        /**
         * Shared by drawAccuracyCircle and the MyLocationStyle in initMap, so both location
         * circles use the same colours.
         */
        val strokeColor: Int = Color.argb(0xb4, 0x03, 0x91, 0xff)
        val fillColor: Int = Color.argb(0x0a, 0x00, 0x00, 0xb4)
        fun newInstance(): Map2Fragment {
            return Map2Fragment()
        }
    }

    private val viewModel by viewModels<Map2ViewModel>()

    private val binding by FragmentBindingProperty(Map2FragmentBinding::class.java, this)
    /**
     * Bean lists keep the last loaded data while the marker lists track what is on the map, so
     * markers can be removed before a redraw; pollution pairs belong to tab 0 and device pairs to
     * tab 1.
     */
    private val pollutionBeans = arrayListOf<ItemMapMonitorBean>()
    private val pollutionMarkers = arrayListOf<Marker>()
    /**
     * Internal so that DeviceMarkerRunnable can read it.
     */
    internal val deviceBeans = arrayListOf<ItemMapMonitorBean>()
    private val deviceMarkers = arrayListOf<Marker>()

    /**
     * Set from the radio group; it decides which pollution beans get markers and, for the fallback
     * marker branch, whether tsp or pm10 is shown.
     */
    private var deviceType = DeviceTypeIdEnum.Air

    private var geoFenceClient: GeoFenceClient? = null

    /**
     * popupWindow lists nearby devices followed by nearby sources, while sourcePopup lists nearby
     * sources only; both are created in initListener and released in onDestroyView.
     */
    private var popupWindow: MonitorListPopup? = null
    private var sourcePopup: SourceListPopup? = null


    private var locationListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Created in initMap, rebuilt by activate only when it is null, and destroyed and nulled by
     * deactivate and onDestroyView.
     */
    private var locationClient: AMapLocationClient? = null

    /** 定位光圈（固定半径） */
    private var accuracyCircle: Circle? = null

    /** 当前位置标记 */
    private var currentLocationMarker: Marker? = null

    /** 标记是否已经做过首次定位 */
    private var firstFixDone = false

    /** 自定义数据中的地图位置 */
    private var customLocation: LatLng? = null

    /** 最新一次定位点 */
    private var currentLocation: LatLng? = null

    /**
     * Must be registered in onCreate, before the fragment is started; it is launched from onResume
     * and released in onDestroy.
     */
    private lateinit var permissions: ActivityResultLauncher<Array<String>>

    /**
     * Starting at 0 makes the first onResume always refresh, because the current time minus 0
     * exceeds 60000 ms.
     */
    private var lastRefreshTime: Long = 0


    /**
     * initLocationOption reuses this object for continuous updates, whereas activate replaces it
     * with a one-shot option for the client it builds.
     */
    private var locationOption: AMapLocationClientOption? = null

    //添加当前位置的自定义marker图标
    private fun addCurrentLocationMarker(center: LatLng) {
        // 避免重复
        if (currentLocationMarker != null) {
            // At most one marker exists at a time; locationButtonClick removes it and sets it to
            // null so it can be added again.
            return
        }
        // 2. 用 Bitmap 作为 Marker 图标
        val icon:BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.ic_current_location)
        )

        // Only a fix reaches this point, so the marker starts at that position, and
        // onLocationChanged moves it on later fixes.
        currentLocationMarker = binding.mapView.map.addMarker(
            MarkerOptions().apply {
                icon(icon)
                // 居中锚点：图标中心对准经纬度
                anchor(0.5f, 0.5f)
                position(center)
            }
        )
        currentLocationMarker?.hideInfoWindow()
    }

    /**
     * The circle is drawn once with a fixed radius (500 m by default); later fixes only move its
     * centre, so "nearby" always means within that radius of the latest fix.
     */
    private fun drawAccuracyCircle(center: LatLng, radius: Double = 500.0) {
        if(accuracyCircle!=null)
            return
        accuracyCircle = binding.mapView.map.addCircle(CircleOptions().apply {
            strokeWidth(3f)
            fillColor(Companion.fillColor)
            strokeColor(Companion.strokeColor)
            center(center)
            radius(radius)
        })
    }

    /**
     * Keeps an existing option object and sets it to continuous, high-accuracy, GPS-first updates;
     * initMap hands it to the client without starting it.
     */
    private fun initLocationOption() {
        if (locationOption == null) {
            locationOption = AMapLocationClientOption()
        }
        //可选设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //可选设置是否gps优先，只在高精度模式下有效。默认关闭
        locationOption?.isGpsFirst = true
        //可选设置是否仅定位一次，默认为false
        locationOption?.isOnceLocation = false;
    }

    //监测周围的污染源并弹出提示
    private fun notifyNearbyDevices() {
        // 1. 先抽出圈内的设备，并按距离升序
        val nearbyDevices: List<ItemMapMonitorBean> = deviceBeans.filter {
            // The == true comparison makes a missing circle yield null and drop every bean, so
            // with no circle both popups receive empty lists.
            accuracyCircle?.contains(LatLng(it.lat, it.lng)) == true
        }.sortedWith(Comparator { a: ItemMapMonitorBean,b: ItemMapMonitorBean->
           val aDistance =  AMapUtils.calculateLineDistance(
                currentLocation,             // 当前圆心
                LatLng(a.lat, a.lng)  // 圈内每一个点
            )
            val bDistance =  AMapUtils.calculateLineDistance(
                currentLocation,             // 当前圆心
                LatLng(b.lat, b.lng)  // 圈内每一个点
            )
            compareValues(aDistance,bDistance)
        })

        val nearbySources = pollutionBeans.filter {
            accuracyCircle?.contains(LatLng(it.lat, it.lng)) == true
        }.sortedWith(Comparator { a: ItemMapMonitorBean,b: ItemMapMonitorBean->
            val aDistance =  AMapUtils.calculateLineDistance(
                currentLocation,             // 当前圆心
                LatLng(a.lat, a.lng)  // 圈内每一个点
            )
            val bDistance =  AMapUtils.calculateLineDistance(
                currentLocation,             // 当前圆心
                LatLng(b.lat, b.lng)  // 圈内每一个点
            )
            compareValues(aDistance,bDistance)
        })
        // Devices come first and sources after them, each group sorted on its own, so the merged
        // list is ordered per group rather than overall.
        val merged = nearbyDevices + nearbySources
        /************* 设备气泡 *************/
        popupWindow?.update(currentLocation!!,merged)
    }

    /** ---------- 1. 数据 → Marker ---------- */
    internal fun addDeviceMarker(mapMonitnor: ItemMapMonitorBean) {
        // A latitude or longitude of exactly 0.0 counts as missing coordinates, and a bean with no
        // typeId has no icon to look up, so neither gets a marker.
        if (mapMonitnor.lat == 0.0 || mapMonitnor.lng == 0.0) return
        if(mapMonitnor.typeId.isNullOrEmpty())
            return
        val latLng = LatLng(mapMonitnor.lat,mapMonitnor.lng)
        // Each bean gets its own inflated layout, which BitmapDescriptorFactory.fromView turns
        // into the marker bitmap.
        val itemView = MarkerDeviceBinding.inflate(LayoutInflater.from(context))
        /* 图标 */
        try {
            // Any exception from the type lookup or resource call is swallowed, so the marker is
            // still added without the state icon being set.
            itemView.deviceIcon.setImageResource(
                DeviceTypeIdEnum.getEnumFromValue(mapMonitnor.typeId!!)
                    .getDrawableResFromDeviceState(mapMonitnor.status)
            )
        } catch (e: Exception) {
        }
        //标记
        val deviceOption = MarkerOptions().apply {
            icon(BitmapDescriptorFactory.fromView(itemView.root))
            anchor(0.5f,0.5f)
            position(latLng)
            title(mapMonitnor.deviceName)
        }
        // Kept in deviceMarkers so refreshAllMarkers and onDeviceListLoaded can remove it later.
        deviceMarkers.add(binding.mapView.map.addMarker(deviceOption))
    }


    //监测周围的污染源并弹出提示
    private fun notifyFenceDevices() {
        // Uses the same circle filter and distance ordering as notifyNearbyDevices, but on
        // pollution sources only, for sourcePopup.
        val nearbySources = pollutionBeans.filter {
            accuracyCircle?.contains(LatLng(it.lat, it.lng)) == true
        }.sortedWith(Comparator { a: ItemMapMonitorBean,b: ItemMapMonitorBean->
            val aDistance =  AMapUtils.calculateLineDistance(
                currentLocation,             // 当前圆心
                LatLng(a.lat, a.lng)  // 圈内每一个点
            )
            val bDistance =  AMapUtils.calculateLineDistance(
                currentLocation,             // 当前圆心
                LatLng(b.lat, b.lng)  // 圈内每一个点
            )
            compareValues(aDistance,bDistance)
        })
        sourcePopup?.update(currentLocation!!,nearbySources)
    }


    // 绘制围栏
    fun drawFence(fence: MapCustomDataBean) {
        // Each stokerList entry holds the longitude at index 0 and the latitude at index 1, so
        // [116.4, 39.9] becomes LatLng(39.9, 116.4); a null list leaves both the fence and the
        // polygon empty.
        val lngLat = mutableListOf<DPoint>()
        val opts = PolygonOptions()
        fence.stokerList?.forEach {
            lngLat.add(DPoint(it[1], it[0]))
            opts.add(LatLng(it[1], it[0]))
        }
        //追加围栏
        geoFenceClient?.addGeoFence(lngLat, fence.customerId.toString())
        opts.strokeColor(Color.argb(180, 63, 145, 252))
            .fillColor(Color.argb(163, 118, 212, 243))
            .strokeWidth(5f)
        binding.mapView.map.addPolygon(opts)
    }


    /**
     * Used when the device tab is shown with no device beans yet; the result arrives through the
     * governs observer and onDeviceListLoaded.
     */
    private fun fetchGoverns() {
        //查询设备数据
        lifecycleScope.launch {
            viewModel.getMapGoverns()
        }
    }

    /**
     * The body runs only while locationClient is null, for example after deactivate; the client it
     * builds gets a once-location option, so it delivers a single fix per start.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        this.locationListener = listener
        // 1. 拿到当前上下文，构建客户端
        if (locationClient == null) {
            locationClient = AMapLocationClient(context)
            // 2. 只设一次定位模式 + 单次
            locationOption = AMapLocationClientOption().apply {
                isGpsFirst = true
                isLocationCacheEnable = true
                isOnceLocation = true
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            }
            locationClient!!.setLocationListener(this)   // 3. 设一次监听、设一次选项
            locationClient!!.setLocationOption(locationOption)
            locationClient!!.stopLocation()              // 4. 每次都先停再启，防重复
            locationClient!!.startLocation()
        }
    }

    /**
     * Destroying the client and setting it to null lets the next activate build a new one.
     */
    override fun deactivate() {
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
    }

    /**
     * Loads customer info, monitors and governs one after another in a single coroutine; results
     * reach the observers registered in initData, and onResume calls this again for its periodic
     * refresh.
     */
    override fun initView() {
        super.initView()
        //查询地图数据
        lifecycleScope.launch {
            viewModel.getMapCustomerInfo()
            viewModel.getMapMonitors()
            viewModel.getMapGoverns()
        }
    }

    override fun initData() {
        super.initData()
        //切换视图
        binding.mapTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setViewVisible(binding.mapWatchGroup, tab.position == 0)
                setViewVisible(binding.mapGovernGroup, tab.position != 0)
                setViewVisible(binding.mapMonitorGroup, tab.position == 0)
                if (tab.position == 0) {
                    refreshAllMarkers()
                } else {
                    pollutionMarkers.forEach { it.remove() }
                    pollutionMarkers.clear()
                    if (deviceBeans.isNotEmpty()) {
                        // Posting with a 100 ms delay draws the markers after the current tab
                        // event has finished, through DeviceMarkerRunnable.
                        binding.mapView.postDelayed(DeviceMarkerRunnable(this@Map2Fragment), 100)
                    } else {
                        fetchGoverns()
                    }
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // 切换到我的位置
        binding.locationButton.setOnClickListener {
            locationButtonClick(it)
        }
        // 我的位置
        binding.myLocationButton.setOnClickListener {
            myLocationButtonClick(it)
        }
        // 监控按钮
        binding.watchButton.setOnClickListener {
            watchButtonClick(it)
        }
        // 管控按钮
        binding.governButton.setOnClickListener {
            governButtonClick(it)
        }
        // 设备气泡点击，跳转到设备属性
        binding.mapView.map.setOnInfoWindowClickListener { marker ->
            onInfoWindowClicked(marker)
        }
        // Observing with viewLifecycleOwner ties these observers to the view, so they stop when
        // the view is destroyed.
        viewModel.customerInfo.observe(viewLifecycleOwner) {
            onCustomDataReceived(it)
        }

        viewModel.monitors.observe(viewLifecycleOwner) {
           onPollutionListLoaded(it)
        }

        //设备数据回调
        viewModel.governs.observe(viewLifecycleOwner) {
            onDeviceListLoaded(it)
        }
        //消息回调
        viewModel.message.observe(viewLifecycleOwner) {
            onToastMessage(it)
        }
        // Every change of device type clears and redraws all markers.
        binding.mapMonitorGroup.setOnCheckedChangeListener { group, checkedId ->
            onDeviceTypeChecked(group,checkedId)
        }
    }

    override fun initListener() {
        super.initListener()
        // This runs before initData adds the radio group listener, so checking it triggers no
        // redraw; deviceType is already Air by default.
        binding.airRadio.isChecked = true
        // The fence client must exist before the customerInfo observer in initData can call
        // drawFence, which is why initListener runs first.
        geoFenceClient = GeoFenceClient(context)
        //添加围栏广播
        geoFenceClient?.setGeoFenceListener { list, status, customId ->
            onGeoFenceCreated(list, status, customId)
        }
        // Each dismiss listener clears the matching button's selected state, keeping the button in
        // step with whether its popup is showing.
        popupWindow = MonitorListPopup(activity)
        popupWindow!!.setOnDismissListener {
            onDevicePopupDismissed()
        }

        sourcePopup = SourceListPopup(activity)
        sourcePopup!!.setOnDismissListener {
            onSourcePopupDismissed()
        }

        initMap()
    }

    /** @Description 初始化地图 */
    private fun initMap() {
        binding.mapView.apply {
            val map = this.map
            //样式
            val style = MyLocationStyle()
            style.myLocationType(1)
            style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location)) //设置小蓝点图标
            style.radiusFillColor(fillColor) //设置圆形的填充颜色
            style.strokeColor(strokeColor) //设置圆形的边框颜色
            style.strokeWidth(3f) //设置圆形的边框粗细
            // Sets the starting zoom of 14, which the first followed fix keeps when it re-centres
            // the map.
            map.moveCamera(CameraUpdateFactory.zoomTo(14f))
            map.setMyLocationStyle(style) //设置定位蓝点的Style
            map.getUiSettings().setZoomControlsEnabled(false) //设置缩放控件不显示
            // With this set, the map calls activate and deactivate on this fragment.
            map.setLocationSource(this@Map2Fragment)
            map.getUiSettings().setLogoBottomMargin(-200)
            map.setInfoWindowAdapter(
                MonitorInfoWindowAdapter(this@Map2Fragment.context)
            )
            // The client only gets its option and listener here; location starts in
            // locationButtonClick or after the permission is granted.
            locationClient = AMapLocationClient(this@Map2Fragment.context?.applicationContext)

            initLocationOption()
            locationClient?.setLocationOption(locationOption)
            locationClient?.setLocationListener(this@Map2Fragment)
        }
    }

    private fun watchButtonClick(view: View) {
        // Toggles watch mode and clears govern mode, since only one of the two popups is meant to
        // be active.
        view.isSelected = !view.isSelected
        //关闭管控
        binding.governButton.isSelected = false

        if (view.isSelected) {
            if(currentLocation==null) {
                context?.let {
                    ToastUtils.show(it, "等待获取最新定位")
                }
                // With no fix yet the popup would have no centre, so the selection is undone and a
                // toast is shown instead.
                binding.watchButton.isSelected =  false
                return
            }
            // Refills the popup before showing it, so it opens with the current nearby list.
            notifyNearbyDevices()
            popupWindow?.showAtLocation(activity?.window?.decorView, Gravity.BOTTOM, 0, 0)
        } else {
            popupWindow?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The results callback forwards to onPermissionResult, which starts location only when
        // fine location was granted.
        permissions = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            onPermissionResult(results)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the launcher registered in onCreate.
        permissions.unregister()
    }

    /**
     * Dismisses both popups, destroys the map view, cancels coroutines still running in
     * lifecycleScope, removes fences and destroys the location client.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        popupWindow?.dismiss()
        popupWindow = null
        sourcePopup?.dismiss()
        sourcePopup = null
        binding.mapView.onDestroy()
        lifecycleScope.coroutineContext.cancelChildren()
        geoFenceClient?.removeGeoFence()
        geoFenceClient = null
        locationClient?.onDestroy()
        locationClient = null
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // An error code of 0 means a valid fix; any other code is only logged.
        if (location == null) return
        if (location.errorCode == 0) {
            //位置改变
            val curr = LatLng(location.latitude, location.longitude)
            // Worked out before currentLocation is overwritten: the first fix counts as moved, a
            // step of 80 m does not and a step of 150 m does.
            val moved = currentLocation == null || AMapUtils.calculateLineDistance(currentLocation, curr) > 100f
            // Stored even when not following, so the watch and govern buttons can use the latest
            // fix.
            currentLocation = curr

            if (!binding.locationButton.isSelected) {
                return
            }
            /* ---- 首次定位且要跟随 ---- */
            if (!firstFixDone) {
                firstFixDone = true
                drawAccuracyCircle(curr)
                addCurrentLocationMarker(curr)
                // 保持当前缩放级别移动到定位点
                binding.mapView.map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        curr,
                        binding.mapView.map.cameraPosition.zoom
                    )
                )
            } else {
                // 只更新，不再加东西
                currentLocation = curr
                // 动光圈、动当前点
                accuracyCircle?.center = curr          // 光圈跟着走
                currentLocationMarker?.position = curr
                if (moved) {
                    // Camera jumps to zoom 16 only when the fix moved more than 100 m, so small
                    // jitter does not pan the map.
                    binding.mapView.map.moveCamera(CameraUpdateFactory.newLatLngZoom(curr, 16f))
                }
            }
            // Each fix refreshes both popups' content; they stay shown or hidden as before.
            notifyNearbyDevices()
            notifyFenceDevices()
        } else {
            Log.e("AMapErr", "定位失败," + location.errorCode + ": " + location.errorInfo)
        }
    }


    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
        // Makes the first fix after resuming take the recentring branch again.
        firstFixDone = false
    }

    override fun onResume() {
        super.onResume()
        // permissionRequested limits the prompt to once per fragment instance.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED && permissionRequested) {
            permissionRequested = false
            // Background location is asked for only below Android 11, which ignores it asked together with foreground.
            permissions.launch(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).filter { Build.VERSION.SDK_INT < Build.VERSION_CODES.R || it != Manifest.permission.ACCESS_BACKGROUND_LOCATION }.toTypedArray()
            )
        }
        binding.mapView.onResume()
        // 超过1分钟刷新一次
        if (System.currentTimeMillis() - lastRefreshTime > 60000) {
            initView()
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    /**
     * Starts true so the first onResume with fine location denied launches the request.
     */
    private var permissionRequested: Boolean = true

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view keeps its own state, so the bundle is forwarded to it.
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MapView.onCreate must run before initListener and initMap use binding.mapView.map.
        binding.mapView.onCreate(savedInstanceState)
        // initListener comes before initData so the fence client and popups exist before any
        // observer callback can use them.
        initListener()
        initData()

    }

    // 管控按钮
    private fun governButtonClick(view: View) {
        // Mirrors watchButtonClick: toggles govern mode, clears watch mode and shows the
        // sources-only popup once a fix exists.
        view.isSelected = !view.isSelected
        //关闭监控
        binding.watchButton.isSelected = false
        if (view.isSelected) {
            if(currentLocation==null) {
                context?.let {
                    ToastUtils.show(it, "等待获取最新定位")
                }
                binding.governButton.isSelected = false
                return
            }
            notifyFenceDevices()
            sourcePopup?.showAtLocation(activity?.window?.decorView, Gravity.BOTTOM, 0, 0)
        } else {
            sourcePopup?.dismiss()
        }


    }

    // 我的位置
    private fun myLocationButtonClick(view: View) {
        // Selecting my-location clears follow mode on locationButton, shows the my-location group
        // and hides the player group; unselecting reverses both groups.
        view.isSelected = !view.isSelected
        binding.locationButton.isSelected = false
        if (view.isSelected) {
            //显示地图定位功能
            setGroupVisible(binding.mapMyLocationGroup, true)
        } else {
            //隐藏地图定位功能
            setGroupVisible(binding.mapMyLocationGroup, false)
        }

        binding.mapTab.setTabEnabledDefault()
        // 播放组显示状态
        setGroupVisible(binding.mapPlayerGroup, !view.isSelected)
    }

    /**
     * Toggles follow mode: on selection it swaps the watch group for the govern group, hides the
     * device and source groups, recentres on the last fix and starts updates. On deselection it
     * returns the camera to the customer location and removes the circle and marker, so nearby
     * lists come out empty.
     */
    private fun locationButtonClick(view: View) {
        view.isSelected = !view.isSelected
        binding.myLocationButton.isSelected = false
        //地图定位或者监控点按钮状态切换
        binding.mapTab.setTabEnabled(view.isSelected)
        // 播放组显示状态
        setGroupVisible(binding.mapPlayerGroup, true)
        //设备组、污染源组状态切换
        setGroupVisible(binding.mapDeviceGroup, !view.isSelected)
        setGroupVisible(binding.mapSourceGroup, !view.isSelected)
        //观察哨、管控按钮状态切换
        setViewVisible(binding.mapWatchGroup, !view.isSelected)
        setViewVisible(binding.mapGovernGroup, view.isSelected)
        if (view.isSelected) {
            currentLocation?.let { loc ->
                moveCamera(loc, 14f)
                // Restores a circle or marker removed when follow mode was last switched off.
                if (accuracyCircle == null) drawAccuracyCircle(loc)   // 补画
                if (currentLocationMarker == null) addCurrentLocationMarker(loc) // 补点
            }
        } else {
            customLocation?.let(this::moveCamera)
            // 关闭跟随时，可以把我们加的东西也销毁掉
            accuracyCircle?.remove()
            currentLocationMarker?.remove()
            accuracyCircle = null
            currentLocationMarker = null
        }
        // Reset in both directions, so the next fix after turning follow mode on recentres the
        // map.
        firstFixDone = false
        if(view.isSelected){
            locationClient?.startLocation()
        }else{
            locationClient?.stopLocation()
        }
    }

    /** @Description 移动摄像图 */
    fun moveCamera(latLng: LatLng, zoomNumber: Float = 14f) {
        // The CameraPosition arguments are target, zoom, tilt and bearing, so every call tilts the
        // map 30 degrees and turns it 30 degrees.
        binding.mapView.map.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    latLng, zoomNumber, 30f, 30f
                )
            )
        )
    }

    //气泡点击事件
    fun onInfoWindowClicked(marker: Marker) {
        // Markers carry only the device name as title, so the bean is found by name in the current
        // tab's list; the first match wins and an unmatched title does nothing.
        val beans = when (binding.mapTab.selectedTabPosition) {
            0 -> pollutionBeans
            else -> deviceBeans
        }
        val model = beans.find { it.deviceName == marker.title } ?: return
        DeviceDetailNavigator.navigate(context,model.typeId!!, model.deviceNo)
    }


    /**
     * Saves the customer's map location as the fallback camera target and draws the customer's
     * fence.
     */
    private fun onCustomDataReceived(mapCustomDataBean: MapCustomDataBean) {
        //保存自定义数据
        this.customLocation = LatLng(mapCustomDataBean.latitude, mapCustomDataBean.longitude)
        //非镇定地图定位点的时候移动到客服的地图位置
        if (!binding.locationButton.isSelected)
            // While following, the camera stays on the user's fix instead of the customer
            // location.
            moveCamera(customLocation!!, 14f)
        drawFence(mapCustomDataBean)
    }

    /**
     * The bean list is always replaced, but markers are redrawn only on tab 0; otherwise
     * refreshAllMarkers draws them when tab 0 is selected.
     */
    private fun onPollutionListLoaded(data: ArrayList<ItemMapMonitorBean>) {
        pollutionBeans.clear()
        pollutionBeans.addAll(data)
        if (binding.mapTab.selectedTabPosition == 0) {
            pollutionMarkers.forEach { it.remove() }
            pollutionMarkers.clear()
            data.forEach(this::addPollutionMarker)
        }
    }

    //添加污染设备的图标
    private fun addPollutionMarker(mapMonitnor: ItemMapMonitorBean) {
        val latLng = LatLng(mapMonitnor.lat, mapMonitnor.lng)
        val curType = deviceType.value
        // Beans without a typeId get no marker.
        val tarType = mapMonitnor.typeId?:return
        var markerView:View?=null
        //只添加与当前选中类型匹配的设备
        if (tarType!=curType &&
            (!DeviceTypeIdEnum.isAir(tarType) || !DeviceTypeIdEnum.isAir(curType)) &&
            (!DeviceTypeIdEnum.isTsp(tarType) || !DeviceTypeIdEnum.isTsp(curType))) return
        // Exact Air and Tsp types show the pollution level icon together with pm10 or tsp
        // respectively, formatted through NumberFormatter; a null reading shows "0".
        if (tarType == DeviceTypeIdEnum.Air.value
            || tarType ==DeviceTypeIdEnum.Tsp.value
        ) {
            val itemView = MarkerPollutionBinding.inflate(LayoutInflater.from(context))
            markerView = itemView.root
            /* 污染等级图标 */
            itemView.levelIcon.setImageResource(
                PM10LevelEnum.getEnumFromValue(mapMonitnor.pollutionLevel).getDrawableRes()
            )
            itemView.valueText.text =
                if (tarType == DeviceTypeIdEnum.Air.value)
                    mapMonitnor.pm10?.let { NumberFormatter.format(it, 0) } ?: "0"
                else mapMonitnor.tsp?.let { NumberFormatter.format(it, 0) } ?: "0"
        } else if (tarType == DeviceTypeIdEnum.Cems.value) {
            val itemView = MarkerCemsBinding.inflate(LayoutInflater.from(context))
            markerView = itemView.root
        }else{
            println("--------------11111111111")
            // Other types matching isTspOrAir show tsp or pm10 according to the selected
            // deviceType rather than the bean's own type, and types matching none leave markerView
            // null, so no marker is added.
            if(DeviceTypeIdEnum.isTspOrAir(tarType)){
                val itemView = MarkerPollutionBinding.inflate(LayoutInflater.from(context))
                markerView = itemView.root
                /* 污染等级图标 */
                itemView.levelIcon.setImageResource(
                    PM10LevelEnum.getEnumFromValue(mapMonitnor.pollutionLevel).getDrawableRes()
                )
                itemView.valueText.text =
                    if(DeviceTypeIdEnum.isTsp(deviceType.value))
                        mapMonitnor.tsp?.let { NumberFormatter.format(it, 0) } ?: "0"
                    else
                        mapMonitnor.pm10?.let { NumberFormatter.format(it, 0) } ?: "0"
            }
        }
        if(markerView!=null) {
            //标记
            val monitorOption = MarkerOptions().apply {
                icon(BitmapDescriptorFactory.fromView(markerView))
                anchor(0.5f, 0.5f)
                position(latLng)
                title(mapMonitnor.deviceName)
            }
            pollutionMarkers.add(binding.mapView.map.addMarker(monitorOption))
        }
    }

    /**
     * Clears every marker of both kinds and redraws only pollution markers, after 100 ms, or
     * fetches monitors first when none are cached.
     */
    private fun refreshAllMarkers() {
        deviceMarkers.forEach { it.remove() }
        deviceMarkers.clear()
        pollutionMarkers.forEach { it.remove() }
        pollutionMarkers.clear()
        if (pollutionBeans.isNotEmpty()) {
            binding.mapView.postDelayed({
                pollutionBeans.forEach { addPollutionMarker(it) }
            }, 100)
        } else {
            fetchMonitor()
        }
    }



    private fun fetchMonitor() {
        //查询监测数据
        lifecycleScope.launch {
            viewModel.getMapMonitors()
        }
    }

    /**
     * Mirror of onPollutionListLoaded for tab 1: caches beans always, redraws device markers only
     * while tab 1 is selected.
     */
    private fun onDeviceListLoaded(data: ArrayList<ItemMapMonitorBean>) {
        deviceBeans.clear()
        deviceBeans.addAll(data)
        if (binding.mapTab.selectedTabPosition == 1) {
            deviceMarkers.forEach { it.remove() }
            deviceMarkers.clear()
            data.forEach(this::addDeviceMarker)
        }
    }

    private fun onToastMessage(message: String) {
        context?.let { ToastUtils.show(it, message) }
    }

    private fun onDeviceTypeChecked(group: RadioGroup, checkedId: Int) {
        // Reads the group's current selection; an id matching none of the three radios leaves
        // deviceType unchanged, but markers are still redrawn.
        val checkedId = group.checkedRadioButtonId
        if (checkedId == binding.airRadio.id) {
            deviceType = DeviceTypeIdEnum.Air
        } else if (checkedId == binding.tspRadio.id) {
            deviceType = DeviceTypeIdEnum.Tsp
        } else if (checkedId == binding.cemsRadio.id) {
            deviceType = DeviceTypeIdEnum.Cems
        }
        refreshAllMarkers()
    }

    private fun onGeoFenceCreated(list: List<GeoFence>?, status: Int, customId: String?) {
        // Status 0 is logged as success and any other status as failure.
        Log.d(
            this.javaClass.name,
            if (status == 0) "围栏添加成功" else "围栏添加失败"
        )
    }

    private fun onDevicePopupDismissed() {
        // Keeps the watch button in step when the popup closes by itself, for example from a tap
        // outside it.
        binding.watchButton.isSelected = false
    }

    private fun onSourcePopupDismissed() {
        binding.governButton.isSelected = false
    }

    private fun onPermissionResult(results: Map<String, Boolean>) {
        // Only fine location decides the outcome; a denied or missing result shows a toast, while
        // a grant starts the client configured in initMap.
        if (results[Manifest.permission.ACCESS_FINE_LOCATION] != true) {
            ToastUtils.show(requireContext(), "定位权限未开启")
        } else {
            locationClient?.startLocation()
        }
    }
}

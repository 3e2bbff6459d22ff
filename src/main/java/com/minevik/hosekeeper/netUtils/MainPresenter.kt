/*
 * Wraps a set of backend endpoints as suspend functions, so each one must be called from a
 * coroutine. Each function fills a fresh string map of request parameters and passes it with a
 * path and HttpMethod to RetrofitUtil. Plain requests go through requestData, and requests with
 * photos go through upLoadMultiFile. The raw ResponseBean that comes back is then turned into a
 * typed BaseResponseBean by one of three helpers. toBaseResponse keeps data as a string,
 * parseResponse reads data into a single class with Gson, and parseResponseType reads data into a
 * full generic Type such as a list. The only shared state is the RetrofitUtil reference, so calls
 * do not depend on each other's order.
 */
package com.minevik.hosekeeper.netUtils

import com.minevik.hosekeeper.bean.AppConfigBean
import com.minevik.hosekeeper.bean.BaseResponseBean
import com.minevik.hosekeeper.bean.CemsInfoBean
import com.minevik.hosekeeper.bean.CustomInfoBean
import com.minevik.hosekeeper.bean.DeviceDusterInfoBean
import com.minevik.hosekeeper.bean.DeviceHJInfoBean
import com.minevik.hosekeeper.bean.DeviceListDataBean
import com.minevik.hosekeeper.bean.DeviceWpInfoBean
import com.minevik.hosekeeper.bean.HomeControlBean
import com.minevik.hosekeeper.bean.HomeNameBean
import com.minevik.hosekeeper.bean.HomeSourceBean
import com.minevik.hosekeeper.bean.ItemDeviceFilterTypeBean
import com.minevik.hosekeeper.bean.ItemFilterProcessBean
import com.minevik.hosekeeper.bean.ItemFilterShopBean
import com.minevik.hosekeeper.bean.ItemFilterSourceTypeBean
import com.minevik.hosekeeper.bean.ItemHomeEnvirBean
import com.minevik.hosekeeper.bean.ItemMapMonitorBean
import com.minevik.hosekeeper.bean.ItemTicketFactoryBean
import com.minevik.hosekeeper.bean.LoginImageCodeBean
import com.minevik.hosekeeper.bean.ManagerStepBean
import com.minevik.hosekeeper.bean.MapCustomDataBean
import com.minevik.hosekeeper.bean.OrderDetailInventoryBean
import com.minevik.hosekeeper.bean.ProductionDeviceInfoBean
import com.minevik.hosekeeper.bean.RankAreaBean
import com.minevik.hosekeeper.bean.RankMonitorBean
import com.minevik.hosekeeper.bean.ResponseBean
import com.minevik.hosekeeper.bean.SmartReportBean
import com.minevik.hosekeeper.bean.SourceDataBean
import com.minevik.hosekeeper.bean.SourceDetailBean
import com.minevik.hosekeeper.bean.TicketDetailBean
import com.minevik.hosekeeper.bean.TicketListBean
import com.minevik.hosekeeper.bean.TspDeviceInfoBean
import com.minevik.hosekeeper.bean.UnReadInfoBean
import com.minevik.hosekeeper.bean.UpdateBean
import com.minevik.hosekeeper.bean.VdmInfoBean
import com.minevik.hosekeeper.bean.WarnCenterDataBean
import com.minevik.hosekeeper.bean.WarnDetailBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type

/**
 * A Kotlin object, so every caller shares one instance and its single retrofitUtil field.
 */
object MainPresenter {

    /**
     * Read once, when the object is first used, and then reused by every request method below.
     */
    private val retrofitUtil = RetrofitUtil.instance

    //region 公共模块
    // 获取验证码
    suspend fun getImgCode(): BaseResponseBean<LoginImageCodeBean> {
        // Some calls pass an empty map and others leave the argument out (for example logout and
        // getAPPMenuConfig). Both forms compile, so requestData takes the parameter map as
        // optional.
        val result = retrofitUtil.requestData(HttpMethod.GET, "user/captcha", hashMapOf())
        // The captcha payload is read into LoginImageCodeBean only when the server reports
        // success; otherwise data is null.
        return parseResponse(result, LoginImageCodeBean::class.java)
    }

    //登录
    suspend fun login(
        account: String,
        password: String,
        captchaKey: String,
        captcha: String,
        appCode: String
    ): BaseResponseBean<String> {
        // Every value goes into the map as a String. The key names are the field names the
        // user/login endpoint reads.
        val map = hashMapOf<String, String>()
        map["account"] = account
        map["password"] = password
        map["captchaKey"] = captchaKey
        map["captcha"] = captcha
        map["appCode"] = appCode
        // The response data is handed back through toBaseResponse as the raw string, with no Gson
        // parsing. Any structure inside it is left for the caller to read.
        val result = retrofitUtil.requestData(HttpMethod.POST, "user/login", map)
        return toBaseResponse(result)
    }

    //退出登录
    suspend fun logout(): BaseResponseBean<String> {
        // This POST sends no parameters, so the server has to identify the session from whatever
        // RetrofitUtil adds to the request.
        val result = retrofitUtil.requestData(HttpMethod.POST, "user/logout")
        return toBaseResponse(result)
    }

    //版本更新
    suspend fun updateVersion(): BaseResponseBean<UpdateBean> {
        val result = retrofitUtil.requestData(HttpMethod.GET, "version/upgrade", hashMapOf())
        return parseResponse(result, UpdateBean::class.java)
    }

    //获取模块配置
    suspend fun getAPPMenuConfig(): BaseResponseBean<AppConfigBean> {
        // Reads the menu configuration into AppConfigBean. It returns null data whenever success
        // is false.
        val result = retrofitUtil.requestData(HttpMethod.GET, "homePage/getAppMenuConfig")
        return parseResponse(result, AppConfigBean::class.java)
    }

    //获取公司
    suspend fun getCustomerInfo(): BaseResponseBean<CustomInfoBean> {
        val result = retrofitUtil.requestData(HttpMethod.GET, "homePage/getCustomer", hashMapOf())
        return parseResponse(result, CustomInfoBean::class.java)
    }

//endregion

    //region 基础弹框数据

    //工单筛选 分厂列表
    suspend fun getFactoryList(): BaseResponseBean<ArrayList<ItemTicketFactoryBean>> {
        val result = retrofitUtil.requestData(HttpMethod.GET, "homePage/getBranchFactory", hashMapOf())
        // The anonymous TypeToken subclass keeps the full generic type
        // ArrayList<ItemTicketFactoryBean> at runtime. This is how Gson knows to build each
        // element as that bean; a raw ArrayList class would give map-like elements instead.
        return parseResponseType(result, object : TypeToken<ArrayList<ItemTicketFactoryBean>>() {}.type)
    }

    //风险工单，工单管理 类型
    suspend fun getTicketList(from: Int, size: Int, keyword: String, warnType: String, categoryId: String, startTime: String, endTime: String, handleState: Int, typeId: String): BaseResponseBean<TicketListBean> {
        // Paging is by offset: from and size are turned into strings, so from=20, size=10 sends
        // "20" and "10".
        val map = hashMapOf<String, String>()
        map["from"] = from.toString()
        map["size"] = size.toString()
        map["keyword"] = keyword
        map["warnType"] = warnType
        map["categoryId"] = categoryId
        // handleState picks which pair of time keys is sent. For example, handleState=1 with
        // startTime "t1" sends createStartTime=t1. Any other value, such as 2 or 0, sends
        // finishStartTime=t1 instead. Only one key of each pair is ever in the map.
        if (handleState == 1) {
            map["createStartTime"] = startTime
        } else {
            map["finishStartTime"] = startTime
        }
        map["categoryId"] = categoryId
        // The end time follows the same rule as the start time, so the start and end keys always
        // come from the same pair (create* or finish*).
        if (handleState == 1) {
            map["createEndTime"] = endTime
        } else {
            map["finishEndTime"] = endTime
        }
        // handleState is also sent as a parameter in its own right, next to the time keys it
        // chose.
        map["handleState"] = handleState.toString()
        map["typeId"] = typeId
        val result = retrofitUtil.requestData(HttpMethod.GET, "work-ticket-pc/getPcMyListParamPage", map)
        return parseResponse(result, TicketListBean::class.java)
    }

    //我建的工单 类型
    suspend fun getTicketListMine(
        from: Int,
        size: Int,
        keyword: String,
        finishStartTime: String,
        finishEndTime: String
    ): BaseResponseBean<TicketListBean> {
        // Unlike getTicketList, this version has no handleState. It always uses the finish* time
        // keys and sends no type or category filters.
        val map = hashMapOf<String, String>()
        map["from"] = from.toString()
        map["size"] = size.toString()
        map["keyword"] = keyword
        map["finishStartTime"] = finishStartTime
        map["finishEndTime"] = finishEndTime
        val result =
            retrofitUtil.requestData(HttpMethod.GET, "work-ticket-pc/getPcMyListParamPageByCreateId", map)
        return parseResponse(result, TicketListBean::class.java)
    }

    //查询风险工单 详情
    suspend fun getTicketDetail(workTicketNo: String, state: Int): BaseResponseBean<TicketDetailBean> {
        // state is sent as a string next to the ticket number. The result is read into
        // TicketDetailBean.
        val map = hashMapOf<String, String>()
        map["workTicketNo"] = workTicketNo
        map["state"] = state.toString()
        val result = retrofitUtil.requestData(HttpMethod.GET, "work-ticket-pc/detail", map)
        return parseResponse(result, TicketDetailBean::class.java)
    }

    //关闭风险单
    suspend fun getFinishWorkTicket(
        workTicketNo: String,
        reason: String,
        measure: String,
        imgs: List<File>
    ): BaseResponseBean<String> {
        // The text fields go in one map. That map and the image files are handed to
        // upLoadMultiFile together in a single call.
        val map = hashMapOf<String, String>()
        map["workTicketNo"] = workTicketNo
        map["reason"] = reason
        map["measure"] = measure
        // Upload responses skip Gson parsing; the server's data string is returned as it is.
        val result = retrofitUtil.upLoadMultiFile("transfer-work-ticket-pc/finishWorkTicket", map, imgs)
        return toBaseResponse(result)
    }

    //关闭风险单
    suspend fun getFinishWorkTicketOther(workTicketNo: String, reason: String, measure: String): BaseResponseBean<String> {
        // Same path and the same three fields as getFinishWorkTicket, but sent through requestData
        // with POST_NOT_FORM and no file list. This is the route for closing a ticket without
        // attaching photos.
        val map = hashMapOf<String, String>()
        map["workTicketNo"] = workTicketNo
        map["reason"] = reason
        map["measure"] = measure
        val result =
            retrofitUtil.requestData(HttpMethod.POST_NOT_FORM, "transfer-work-ticket-pc/finishWorkTicket", map)
        return toBaseResponse(result)
    }


    //获取接票人
    suspend fun getManagerStepList(workTicketNo: String): BaseResponseBean<ArrayList<ManagerStepBean>> {
        // Looks up the list of handlers for one ticket and parses it as a typed ArrayList, using a
        // TypeToken for the same reason as getFactoryList.
        val map = hashMapOf<String, String>()
        map["workTicketNo"] = workTicketNo
        val result =
            retrofitUtil.requestData(HttpMethod.GET, "work-ticket-pc/workTicketLevelManageList", map)
        return parseResponseType(result, object : TypeToken<ArrayList<ManagerStepBean>>() {}.type)
    }

    //获取任务回复
    suspend fun getNewUnreadInfo(alarmId: Long, ticketId: Long): BaseResponseBean<UnReadInfoBean> {
        // Both Long ids are turned into decimal strings; alarmId=5 and ticketId=7 send "5" and
        // "7".
        val map = hashMapOf<String, String>()
        map["alarmId"] = alarmId.toString()
        map["ticketId"] = ticketId.toString()
        val result =
            retrofitUtil.requestData(HttpMethod.GET, "homePage/getNewUnReadInfo", map)
        return parseResponse(result, UnReadInfoBean::class.java)
    }

    //添加定位、上传的照片
    suspend fun getImageUpload(
        branchFactoryId: Int,
        branchFactory: String,
        address: String,
        describe: String,
        imgs: List<File>
    ): BaseResponseBean<String> {
        val map = hashMapOf<String, String>()
        // triggerType is always "2" here, whatever the caller passes. getImageUpdate sets the same
        // fixed value.
        map["triggerType"] = "2"
        map["branchFactoryId"] = branchFactoryId.toString()
        map["branchFactory"] = branchFactory
        map["address"] = address
        map["describe"] = describe
        // Creates the ticket and uploads the photos in one multipart request through
        // upLoadMultiFile.
        val result = retrofitUtil.upLoadMultiFile("work-ticket-pc/add", map, imgs)
        return toBaseResponse(result)
    }

    //更新工单及照片
    suspend fun getImageUpdate(
        branchFactoryId: Int,
        branchFactory: String,
        address: String,
        describe: String,
        imgs: List<File>,
        forwardId: Int,
        imageId: String
    ): BaseResponseBean<String> {
        // Sends the same fields as getImageUpload, then adds forwardId and imageId. The request
        // goes to the update path instead of add.
        val map = hashMapOf<String, String>()
        map["triggerType"] = "2"
        map["branchFactoryId"] = branchFactoryId.toString()
        map["branchFactory"] = branchFactory
        map["address"] = address
        map["describe"] = describe
        // forwardId is an Int turned into a string, while imageId is passed through exactly as the
        // caller supplies it.
        map["forwardId"] = forwardId.toString()
        map["imageId"] = imageId
        val result = retrofitUtil.upLoadMultiFile("work-ticket-pc/update", map, imgs)
        return toBaseResponse(result)
    }

    //设备分类获取对应类型数据
    suspend fun getDeviceFilterType(categoryCode: Int): BaseResponseBean<ArrayList<ItemDeviceFilterTypeBean>> {
        // categoryCode is sent as its decimal string. The reply is parsed into a list of
        // ItemDeviceFilterTypeBean.
        val map = hashMapOf<String, String>()
        map["categoryCode"] = categoryCode.toString()
        val result =
            retrofitUtil.requestData(HttpMethod.GET, "device/getDeviceType", map)
        // Needs parseResponseType with a TypeToken because the result is a generic list, not a
        // single bean.
        return parseResponseType(result, object : TypeToken<ArrayList<ItemDeviceFilterTypeBean>>() {}.type)
    }

    //设备列表
    suspend fun getDeviceList(
        categoryCode: Int,
        status: Int,
        typeId: String,
        pageNo: Int,
        pageSize: Int
    ): BaseResponseBean<DeviceListDataBean> {
        val map = hashMapOf<String, String>()
        // -1 means no filter: categoryCode=-1 sends an empty string, not "-1", while
        // categoryCode=3 sends "3".
        map["categoryCode"] = if (categoryCode == -1) {
            ""
        } else {
            categoryCode.toString()
        }
        // status uses the same -1 rule. For example, status=0 still sends "0", because only -1 is
        // blanked.
        map["status"] = if (status == -1) {
            ""
        } else {
            status.toString()
        }
        // typeId has no such rule and is sent as given, including when it is empty.
        map["typeId"] = typeId
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = pageSize.toString()

        // Paging here uses pageNo and pageSize, unlike the from/size offset used by getTicketList.
        val result =
            retrofitUtil.requestData(HttpMethod.GET, "device/getDeviceInfos", map)
        return parseResponse(result, DeviceListDataBean::class.java)
    }

    //环境变化实时数据下拉
    suspend fun getEnvironmentalChange(type: Int): BaseResponseBean<ArrayList<ItemHomeEnvirBean>> {
        val map = hashMapOf<String, String>()
        // The type code picks which history series comes back. It is parsed as a list of
        // ItemHomeEnvirBean.
        map["type"] = type.toString()
        val result = retrofitUtil.requestData(HttpMethod.GET, "homePage/findAllHistoryByType", map)
        return parseResponseType(result, object : TypeToken<ArrayList<ItemHomeEnvirBean>>() {}.type)
    }

    //地图查询摄像头
    suspend fun getMapFindSb(): BaseResponseBean<ArrayList<ItemMapMonitorBean>> {
        // Gives the same ItemMapMonitorBean list type as getMapMonitors, but calls a different
        // path and sends no parameter map.
        val result = retrofitUtil.requestData(HttpMethod.GET, "map/findSb")
        return parseResponseType(result, object : TypeToken<ArrayList<ItemMapMonitorBean>>() {}.type)
    }
//endregion

    //region 首页模块
    //首页合规性
    suspend fun getHomeControl(type: Int): BaseResponseBean<HomeControlBean> {
        // type is passed through as a string to pick the compliance view, and the reply is read
        // into HomeControlBean.
        val map = hashMapOf<String, String>()
        map["type"] = type.toString()
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzEmission/findEmissionControl", map)
        return parseResponse(result, HomeControlBean::class.java)
    }

    //首页资源
    suspend fun getHomeData(): BaseResponseBean<HomeNameBean> {
        // Sends no parameters; the home page values come back as HomeNameBean.
        val result = retrofitUtil.requestData(HttpMethod.GET, "homePage/findRealTimeValue")
        return parseResponse(result, HomeNameBean::class.java)
    }

    //首页排放源
    suspend fun getHomeResourceData(): BaseResponseBean<HomeSourceBean> {
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzEmission/findInventory", hashMapOf())
        return parseResponse(result, HomeSourceBean::class.java)
    }

//endregion

    //region 报表模块
    //获取报表数据
    suspend fun getSmartReport(): BaseResponseBean<SmartReportBean> {
        // The report is fetched with an empty map and read into SmartReportBean in one step.
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzReport/finReport", hashMapOf())
        return parseResponse(result, SmartReportBean::class.java)
    }

    //获取台账
    suspend fun getResourceList(inventoryType: String = "", technologyType: String = "", process: String = "", pageNum: Int = 1, pageSize: Int = 20): BaseResponseBean<SourceDataBean> {
        // Every parameter has a default, so getResourceList() with no arguments asks for page 1
        // with 20 rows and empty filters.
        val map = hashMapOf<String, String>()
        map["inventoryType"] = inventoryType
        map["technologyType"] = technologyType
        map["process"] = process
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        val result = retrofitUtil.requestData(HttpMethod.GET, " bzEmission/findInventoryEntry", map)
        return parseResponse(result, SourceDataBean::class.java)
    }

    //获取台账类型
    suspend fun getResourceType(): BaseResponseBean<ArrayList<ItemFilterSourceTypeBean>> {
        // The map is built but left empty, so the request carries no parameters.
        val map = hashMapOf<String, String>()
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzEmission/findInventorySelectOne", map)
        return parseResponseType(result, object : TypeToken<ArrayList<ItemFilterSourceTypeBean>>() {}.type)
    }

    //获取序号
    suspend fun getSourceShop(type: Int): BaseResponseBean<ArrayList<ItemFilterShopBean>> {
        // type picks which second-level options are returned, parsed as a list of
        // ItemFilterShopBean.
        val map = hashMapOf<String, String>()
        map["type"] = type.toString()
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzEmission/findInventorySelectTwo", map)
        return parseResponseType(result, object : TypeToken<ArrayList<ItemFilterShopBean>>() {}.type)
    }
//endregion

    //region 排放源模块

    //获取工序
    suspend fun getProcess(type: Int, nameType: Int): BaseResponseBean<ArrayList<ItemFilterProcessBean>> {
        // Both type and nameType are required. They are sent as strings, and the process options
        // come back as a typed list.
        val map = hashMapOf<String, String>()
        map["type"] = type.toString()
        map["nameType"] = nameType.toString()
        val result =
            retrofitUtil.requestData(HttpMethod.GET, "bzEmission/findProcess", map)
        return parseResponseType(result, object : TypeToken<ArrayList<ItemFilterProcessBean>>() {}.type)
    }

    //监控视频接口
    suspend fun getMapMonitors(): BaseResponseBean<ArrayList<ItemMapMonitorBean>> {
        // Camera list parsed as ItemMapMonitorBean items, the same element type as getMapFindSb.
        val result = retrofitUtil.requestData(HttpMethod.GET, "map/getMonitors", hashMapOf())
        return parseResponseType(result, object : TypeToken<ArrayList<ItemMapMonitorBean>>() {}.type)
    }

    //获取污排放详情排
    suspend fun getSourceDetail(inventoryId: String): BaseResponseBean<SourceDetailBean> {
        // inventoryId is a String and is sent without conversion. The detail is read into
        // SourceDetailBean.
        val map = hashMapOf<String, String>()
        map["inventoryId"] = inventoryId
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzEmission/getBelt", map)
        return parseResponse(result, SourceDetailBean::class.java)
    }

    //查询周边应急物质
    suspend fun getMapCustomerInfo(): BaseResponseBean<MapCustomDataBean> {
        val result = retrofitUtil.requestData(HttpMethod.GET, "map/getCustomerInfo", hashMapOf())
        return parseResponse(result, MapCustomDataBean::class.java)
    }

    //获取监控排放详情
    suspend fun getMonitorInventoryDeviceList(deviceNoInfo: String): BaseResponseBean<OrderDetailInventoryBean> {
        // deviceNoInfo is the only value the caller controls; the paging keys below are fixed.
        val map = hashMapOf<String, String>()
        map["deviceNoInfo"] = deviceNoInfo
        // Fixed as page 1 with size 999, so one request returns up to 999 rows and this method
        // offers no way to ask for more pages.
        map["pageNo"] = "1"
        map["pageSize"] = "999"
        val result =
            retrofitUtil.requestData(HttpMethod.GET, "bzEmission/findMonitorInventoryDeviceList", map)
        // A plain Class is passed where a Type is expected, which works because Class implements
        // Type. T is inferred from the declared return type.
        return parseResponseType(result, OrderDetailInventoryBean::class.java)
    }

    //获取生产数据
    suspend fun getProductionList(
        inventoryId: String,
        dateTime: String
    ): BaseResponseBean<ProductionDeviceInfoBean> {
        // Production data for one inventory entry on one dateTime. The dateTime string is sent
        // exactly as the caller formats it.
        val map = hashMapOf<String, String>()
        map["inventoryId"] = inventoryId
        map["dateTime"] = dateTime
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzEmission/findRelationProductionList", map)
        return parseResponse(result, ProductionDeviceInfoBean::class.java)
    }

    //获取治理
    suspend fun getGovernment(
        inventoryId: String,
        dateTime: String
    ): BaseResponseBean<ProductionDeviceInfoBean> {
        // Takes the same inputs as getProductionList and reads the reply into the same
        // ProductionDeviceInfoBean, but calls the government-relation path.
        val map = hashMapOf<String, String>()
        map["inventoryId"] = inventoryId
        map["dateTime"] = dateTime
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzEmission/findRelationGovernment", map)
        return parseResponse(result, ProductionDeviceInfoBean::class.java)
    }

    //获取监控
    suspend fun getDynamicTsp(inventoryId: String, dateTime: String): BaseResponseBean<TspDeviceInfoBean> {
        // Same inventoryId and dateTime pair as the two methods above; the reply is read into
        // TspDeviceInfoBean.
        val map = hashMapOf<String, String>()
        map["inventoryId"] = inventoryId
        map["dateTime"] = dateTime
        val result = retrofitUtil.requestData(HttpMethod.GET, "bzEmission/getBeltDynamicTsp", map)
        return parseResponse(result, TspDeviceInfoBean::class.java)
    }

//endregion

    //region 排放源模块-月环境监控
    //TSP监测仪
    suspend fun getMonitorHJInfo(deviceNo: String, dateTime: String): BaseResponseBean<DeviceHJInfoBean> {
        // Device readings are keyed by deviceNo and a single dateTime and read into
        // DeviceHJInfoBean.
        val map = hashMapOf<String, String>()
        map["deviceNo"] = deviceNo
        map["dateTime"] = dateTime
        val result = retrofitUtil.requestData(HttpMethod.GET, "device/getMonitorHJInfo", map)
        return parseResponse(result, DeviceHJInfoBean::class.java)
    }

    //DUST
    suspend fun getDeviceDusterInfo(
        deviceNo: String,
        dateTime: String
    ): BaseResponseBean<DeviceDusterInfoBean> {
        // Same deviceNo and dateTime inputs; the duster path gives back DeviceDusterInfoBean.
        val map = hashMapOf<String, String>()
        map["deviceNo"] = deviceNo
        map["dateTime"] = dateTime
        val result = retrofitUtil.requestData(HttpMethod.GET, "device/getDusterInfo", map)
        return parseResponse(result, DeviceDusterInfoBean::class.java)
    }

    //VDM
    suspend fun getVdmInfo(
        deviceNo: String,
        startTime: String,
        endTime: String
    ): BaseResponseBean<VdmInfoBean> {
        // Takes a start and end time instead of a single dateTime. Both are sent as given.
        val map = hashMapOf<String, String>()
        map["deviceNo"] = deviceNo
        map["startTime"] = startTime
        map["endTime"] = endTime
        val result = retrofitUtil.requestData(HttpMethod.GET, "vdm/imgs", map)
        return parseResponse(result, VdmInfoBean::class.java)
    }

    //场所月度VOC监测
    suspend fun getWpDeviceInfo(
        deviceNo: String,
        startTime: String,
        endTime: String,
        pageNo: Int,
        pageSize: Int
    ): BaseResponseBean<DeviceWpInfoBean> {
        // Adds page paging to the time range. pageNo and pageSize go out as decimal strings.
        val map = hashMapOf<String, String>()
        map["deviceNo"] = deviceNo
        map["startTime"] = startTime
        map["endTime"] = endTime
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = pageSize.toString()
        val result = retrofitUtil.requestData(HttpMethod.GET, "device/getWpDeviceInfo", map)
        return parseResponse(result, DeviceWpInfoBean::class.java)
    }

    //自动监测
    suspend fun getCemsInfo(
        deviceNo: String,
        dateTime: String
    ): BaseResponseBean<CemsInfoBean> {
        // Same two-key request as getDeviceDusterInfo, against the CEMS path.
        val map = hashMapOf<String, String>()
        map["deviceNo"] = deviceNo
        map["dateTime"] = dateTime
        val result = retrofitUtil.requestData(HttpMethod.GET, "device/getCemsInfo", map)
        return parseResponse(result, CemsInfoBean::class.java)
    }

//endregion

    //region 预警中心模块
    //预警列表
    suspend fun getWarnList(
        pageNum: Int,
        pageSize: Int,
        keyword: String,
        warnType: String,
        categoryId: String,
        startTime: String,
        endTime: String,
        typeId: String
    ): BaseResponseBean<WarnCenterDataBean> {
        // Paging uses pageNum here, not the pageNo used by the device and rank calls. All eight
        // values are sent, with empty strings left in place.
        val map = hashMapOf<String, String>()
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        map["keyword"] = keyword
        map["warnType"] = warnType
        map["categoryId"] = categoryId
        map["startTime"] = startTime
        map["endTime"] = endTime
        map["typeId"] = typeId

        // The whole warning page is read into one WarnCenterDataBean.
        val result = retrofitUtil.requestData(HttpMethod.GET, "warn/getWarn/new", map)
        return parseResponse(result, WarnCenterDataBean::class.java)
    }

    //预警详情
    suspend fun getWarnDetail(
        id: String
    ): BaseResponseBean<WarnDetailBean> {
        // The single id key is enough to pick one warning.
        val map = hashMapOf<String, String>()
        map["id"] = id

        val result = retrofitUtil.requestData(HttpMethod.GET, "warn/getWarn/detail", map)
        return parseResponse(result, WarnDetailBean::class.java)
    }
//endregion

    //region 视频会商模块

    //TSP监测仪
    suspend fun getMonitorTspInfo(
        deviceNo: String,
        dateTime: String
    ): BaseResponseBean<DeviceHJInfoBean> {
        // Returns DeviceHJInfoBean just like getMonitorHJInfo, but it reads from the TSP path, so
        // both can share one display bean.
        val map = hashMapOf<String, String>()
        map["deviceNo"] = deviceNo
        map["dateTime"] = dateTime
        val result = retrofitUtil.requestData(HttpMethod.GET, "device/getMonitorTspInfo", map)
        return parseResponse(result, DeviceHJInfoBean::class.java)
    }

    //获取tsp排名
    suspend fun getMonitorTspRank(
        order: Int,
        type: Int,
        pageNo: Int,
        pageSize: Int
    ): BaseResponseBean<RankAreaBean> {
        // The paged ranking: order and type choose the sort and category, and pageNo and pageSize
        // limit the rows.
        val map = hashMapOf<String, String>()
        map["order"] = order.toString()
        map["type"] = type.toString()
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = pageSize.toString()
        val result = retrofitUtil.requestData(HttpMethod.GET, "monitor/getMonitorTSPRanking", map)
        return parseResponse(result, RankAreaBean::class.java)
    }

    //获取排名
    suspend fun getMonitorRank(
        order: Int,
        type: Int
    ): BaseResponseBean<RankMonitorBean> {
        // Like getMonitorTspRank but without paging keys. It calls a different path and is read
        // into RankMonitorBean.
        val map = hashMapOf<String, String>()
        map["order"] = order.toString()
        map["type"] = type.toString()
        val result = retrofitUtil.requestData(HttpMethod.GET, "monitor/getMonitorRanking", map)
        return parseResponse(result, RankMonitorBean::class.java)
    }
//endregion

    //region 工具方法
    fun toBaseResponse(bean: ResponseBean): BaseResponseBean<String> {
        // Copies success, code, msg and data across unchanged, whether or not success is true. No
        // parsing happens, so this never throws on bad data.
        return BaseResponseBean(bean.success, bean.code, bean.msg, bean.data)
    }

    /**
     * Has three outcomes. If success is true, data is parsed into clazz. If success is false, msg
     * and code are kept and data is null. If parsing throws, success and code are kept, and msg
     * becomes the exception message (or the fixed fallback text when there is none). In that last
     * case success can still be true while data is null, so callers must check data as well as
     * success.
     */
    fun <T> parseResponse(bean: ResponseBean, clazz: Class<T>): BaseResponseBean<T> {
        try {
            // The server's success flag alone decides whether Gson is run. A failed response never
            // reaches the parser.
            if (bean.success) {
                return BaseResponseBean(
                    bean.success,
                    bean.code,
                    bean.msg,
                    Gson().fromJson(bean.data, clazz)
                )
            } else {
                // The server's msg is passed through so the caller can show why the request
                // failed.
                return BaseResponseBean(bean.success, bean.code, bean.msg, null)
            }
        } catch (e: Exception) {
            // The exception is logged and not rethrown, so JSON errors always come back as a
            // normal return value.
            e.printStackTrace()
            return BaseResponseBean(
                bean.success,
                bean.code,
                e.localizedMessage ?: "解析出错",
                null
            )
        }
    }

    /**
     * Works the same way as parseResponse but takes a full Type, which is needed for generic lists
     * built with TypeToken. T is not checked against type here, because generics are erased. If
     * they do not match, the error appears later where the caller uses the data, outside this try.
     */
    fun <T> parseResponseType(bean: ResponseBean, type: Type): BaseResponseBean<T> {
        try {
            if (bean.success) {
                // A new Gson is made on every call, so nothing is shared between calls.
                return BaseResponseBean(
                    bean.success,
                    bean.code,
                    bean.msg,
                    Gson().fromJson<T>(bean.data, type)
                )
            } else {
                return BaseResponseBean(bean.success, bean.code, bean.msg, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Uses the same fallback as parseResponse: the server's success and code are kept, and
            // the message is swapped for the exception text.
            return BaseResponseBean(
                bean.success,
                bean.code,
                e.localizedMessage ?: "解析出错",
                null
            )
        }
    }
//endregion
}

/*
 * Hosts the app's five bottom-bar tabs in a swipe-disabled ViewPager2 and ties the app's login
 * state to push-notification alias and tags. onCreate styles the status bar, builds the tabs,
 * registers the result launchers and then starts an update check. Event-bus messages "need_login"
 * and "login_success" clear or restore push identity and show or dismiss one shared login dialog.
 * onResume and setNotificationShow prompt for notification and overlay permissions. Back presses
 * go through a two-second double-press exit.
 */
package com.minevik.hosekeeper.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.jpush.android.api.JPushInterface
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.CustomInfoBean
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.databinding.ActivityMainBinding
import com.minevik.hosekeeper.download.downloadManager
import com.minevik.hosekeeper.fragment.HomeFragment
import com.minevik.hosekeeper.fragment.Map2Fragment
import com.minevik.hosekeeper.fragment.RankFragment
import com.minevik.hosekeeper.fragment.SourceFragment
import com.minevik.hosekeeper.fragment.UserFragment
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.utils.decodeString
import com.minevik.hosekeeper.utils.encodeString
import com.minevik.hosekeeper.utils.getCurrentMMKV
import com.minevik.hosekeeper.view.bottombar.BottomTab
import com.minevik.manager315.R
import com.minevik.hosekeeper.dialog.ConfirmDialog
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.ActivityUtils
import com.minevik.hosekeeper.utils.StatusBarUtils
import com.minevik.hosekeeper.delegate.ViewBindingProperty

/**
 * 主页
 */
class MainActivity : BaseActivity() {

    /**
     * Filled by initView in display order; index i here must match position i in the ViewPager
     * adapter so that selecting a tab shows the right page.
     */
    private val tabs: ArrayList<BottomTab> = ArrayList()
    private val binding: ActivityMainBinding by ViewBindingProperty(ActivityMainBinding::class.java, this)
    /**
     * Holds the decor view's existing UI visibility flags combined with the light-status-bar flag,
     * as written in onCreate.
     */
    private var systemUiFlags = 0
    /**
     * Persisted through the preference delegate under key "index", default 0, and read when the
     * activity starts or receives a new intent to restore the selected tab.
     */
    private var index by preference("index", 0)
    /**
     * Stays null until onCreate fetches it, so setCurrentTab calls made before then skip the
     * status-bar change.
     */
    private var windowInsetsController: WindowInsetsControllerCompat? = null
    private lateinit var activityCallback: ActivityResultLauncher<Intent>
    private lateinit var permissionCallback: ActivityResultLauncher<Array<String>>
    /**
     * Created once and reused, so repeated "need_login" events show the same dialog.
     */
    private var loginDialog: ConfirmDialog? = null
    /**
     * Starts at 0, so the first back press is always more than two seconds after it and only shows
     * the hint.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Set when the update dialog is shown and read by the permission callback, which starts the
     * download from it.
     */
    private var downUrl = ""
    /**
     * Cleared after the overlay prompt first appears, so onResume shows that prompt at most once
     * per activity instance.
     */
    private var shouldShowOverlayPrompt = true

    /**
     * Position 2 (the map tab) gets dark status-bar icons and all others light ones; the page
     * switch is not animated.
     */
    private fun setCurrentTab(index: Int) {
        windowInsetsController?.isAppearanceLightStatusBars = index == 2
        binding.viewPager.setCurrentItem(index, false)
    }

    /**
     * “再按一次退出程序”提示并退出
     */
    private fun exitOnDoubleBack() {
        // Example: a press at 10000 ms shows the hint and records 10000; a press at 11500 ms gives
        // 1500, not over 2000, so the app exits; a press at 12500 ms instead gives 2500 and only
        // shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // 距离上次按返回键超过2秒，显示提示。
            toast("再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // 否则，退出程序。
            ActivityUtils.exitApp()
        }
    }

    override fun getEventBusData(bean: EventBusBean) {
        super.getEventBusData(bean)
        // Any other message is left to the base class call above.
        when (bean.message){
            "need_login" -> {
                //退出极光推送
                JPushInterface.deleteAlias(this, 0)
                // Push alias and tags are cleared before the token is emptied, so this device
                // stops receiving pushes for the expired account.
                JPushInterface.cleanTags(this, 0)
                //退出重新登录
                encodeString("mmkv-token", "");
                if (loginDialog == null) {
                    // Built on whatever activity is current, not necessarily this one.
                    loginDialog = ConfirmDialog(ActivityUtils.currentActivity())
                }
                loginDialog!!.show()
                loginDialog!!.setTitleText("登录过期").setMessageText("登录已过期，请重新登录")
                    .setSingleButton(true)
                    .cancelable(false).setOnConfirmClick {
                        // The dialog cannot be cancelled, so the only way out is opening the login
                        // screen and finishing this activity.
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                        true
                    }
            }
            "login_success" -> {
                //设置极光推送别名和标签
                JPushInterface.setAlias(this, 0, decodeString("data_cache_key_user_name", ""))
                // Tags are set only when cached customer info exists; otherwise the previous tags
                // are left as they are.
                val customInfo =
                    getCurrentMMKV().decodeParcelable("data_cache_key_customer_info", CustomInfoBean::class.java, null)
                if (customInfo != null) {
                    JPushInterface.setTags(
                        this,
                        0,
                        setOf(customInfo.customerId.toString())
                    )
                }
                // Safe-call because a login can succeed without the expired-login dialog ever
                // having been created.
                loginDialog?.dismiss()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent)
        // Restores both the page and the bottom-bar selection from the persisted index, because
        // the activity instance is reused.
        setCurrentTab(index)
        binding.bottomBar.setSelectState(index)
    }

    override fun initView() {
        super.initView()
        // Clearing first keeps repeated initView calls from adding a second set of five tabs.
        tabs.clear()
        tabs.add(
            BottomTab(
                this,
                selectColor = NumberFormatter.getColorInt(R.color.colorHilight),
                unselectColor = NumberFormatter.getColorInt(R.color.colorNormal),
                imageSize = NumberFormatter.dpToPx(4),
                textPadding = NumberFormatter.dpToPx(6),
                textSize = NumberFormatter.dpToPxFloat(10F),
                strokeWidth = NumberFormatter.dpToPxFloat(2F),
                text = "首页",
                unselectRes = R.drawable.ic_tab_home,
                selectRes = R.drawable.ic_tab_home_select,
            )
        )
        tabs.add(
            BottomTab(
                this,
                selectColor = NumberFormatter.getColorInt(R.color.colorHilight),
                unselectColor = NumberFormatter.getColorInt(R.color.colorNormal),
                imageSize = NumberFormatter.dpToPx(4),
                textPadding = NumberFormatter.dpToPx(6),
                textSize = NumberFormatter.dpToPxFloat(10F),
                strokeWidth = NumberFormatter.dpToPxFloat(2F),
                text = "排放源",
                unselectRes = R.drawable.ic_tab_source,
                selectRes = R.drawable.ic_tab_source_select,
            )
        )
        tabs.add(
            BottomTab(
                this,
                selectColor = NumberFormatter.getColorInt(R.color.colorHilight),
                unselectColor = NumberFormatter.getColorInt(R.color.colorNormal),
                imageSize = NumberFormatter.dpToPx(4),
                textPadding = NumberFormatter.dpToPx(6),
                textSize = NumberFormatter.dpToPxFloat(10F),
                strokeWidth = NumberFormatter.dpToPxFloat(2F),
                text = "地图",
                unselectRes = R.drawable.ic_tab_map,
                selectRes = R.drawable.ic_tab_map_select,
            )
        )
        tabs.add(
            BottomTab(
                this,
                selectColor = NumberFormatter.getColorInt(R.color.colorHilight),
                unselectColor = NumberFormatter.getColorInt(R.color.colorNormal),
                imageSize = NumberFormatter.dpToPx(4),
                textPadding = NumberFormatter.dpToPx(6),
                textSize = NumberFormatter.dpToPxFloat(10F),
                strokeWidth = NumberFormatter.dpToPxFloat(2F),
                text = "排行",
                unselectRes = R.drawable.ic_tab_rank,
                selectRes = R.drawable.ic_tab_rank_select,
            )
        )
        tabs.add(
            BottomTab(
                this,
                selectColor = NumberFormatter.getColorInt(R.color.colorHilight),
                unselectColor = NumberFormatter.getColorInt(R.color.colorNormal),
                imageSize = NumberFormatter.dpToPx(4),
                textPadding = NumberFormatter.dpToPx(6),
                textSize = NumberFormatter.dpToPxFloat(10F),
                strokeWidth = NumberFormatter.dpToPxFloat(2F),
                text = "我的",
                unselectRes = R.drawable.ic_tab_user,
                selectRes = R.drawable.ic_tab_user_select,
            )
        )
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            // Fixed at five to match the five tabs; the else branch below is only reached for a
            // position outside 0 to 4.
            override fun getItemCount(): Int = 5
            override fun createFragment(pos: Int): Fragment {
                return when (pos) {
                    0 -> HomeFragment.newInstance()
                    1 -> SourceFragment.newInstance()
                    2 -> Map2Fragment.newInstance()
                    3 -> RankFragment.newInstance()
                    4 -> UserFragment.newInstance()
                    else -> HomeFragment.newInstance()
                }
            }
        }
        // A limit of 5 keeps every page alive once created, so switching tabs does not rebuild
        // fragments.
        binding.viewPager.offscreenPageLimit = 5
        // Swiping is off, so pages change only through the bottom bar or setCurrentTab.
        binding.viewPager.isUserInputEnabled = false
        binding.bottomBar.setTabs(*tabs.toTypedArray())
        // Only the new index is used; tab and previous index are ignored.
        binding.bottomBar.setOnSelectedListener { tab, index, prevIndex -> setCurrentTab(index) }
        setCurrentTab(index)
        binding.bottomBar.setSelectState(index)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        // Adds the light-status-bar flag to the existing flags instead of replacing them.
        systemUiFlags = window.decorView.systemUiVisibility or StatusBarUtils.lightFlag()
        window.decorView.systemUiVisibility = systemUiFlags
        window.statusBarColor = Color.TRANSPARENT
        // Must run before initView, since initView's setCurrentTab reads this controller to set
        // icon contrast for the starting tab.
        windowInsetsController = ViewCompat.getWindowInsetsController(binding.root)

        initView()

        //设置极光推送别名和标签
        JPushInterface.setAlias(this, 0, decodeString("data_cache_key_user_name", ""))
        val customInfo =
            getCurrentMMKV().decodeParcelable("data_cache_key_customer_info", CustomInfoBean::class.java, null)
        customInfo?.let {
            JPushInterface.setTags(
                this,
                0,
                setOf(it.customerId.toString())
            )
        }
        setNotificationShow()
        // The result handler is empty; it only provides a launcher for the overlay settings screen
        // opened from onResume.
        activityCallback =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            }
        // Both launchers are registered in onCreate, before updateCheck, so they are ready when a
        // dialog's confirm button uses them.
        permissionCallback =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                if (it.all { true }) {
                    // Starts the download with the URL saved when the update dialog was shown.
                    downloadManager.downloadWithProgress(this, downUrl)
                }
            }
        updateCheck()
    }

    private fun setNotificationShow() {
        // The prompt appears only when the check returns 0.
        if (JPushInterface.isNotificationEnabled(this) == 0) {
            val dialog = ConfirmDialog(this)
            dialog.show()
            dialog.setTitleText("通知设置").setMessageText("开启通知，您可以及时收到闭环及告警信息")
                .setOnCancelClick { true }.setOnConfirmClick {
                    JPushInterface.goToAppNotificationSettings(this)
                    true
                }.configCancelButton {
                    it.text = "暂不开启"
                }.configConfirmButton {
                    it.text = "去开启"
                }
        }
    }

    private fun updateCheck() {
        launch {
            // The loading dialog covers the network call, which runs on the IO dispatcher while
            // the UI work stays on the calling context.
            loadingDialog.show()

            val bean = withContext(Dispatchers.IO) {
                MainPresenter.updateVersion()
            }
            loadingDialog.cancelAfterDelay()

            // The dialog appears only when the response reports success, carries data and has an
            // appVersion above 1320; otherwise nothing is shown.
            bean.takeIf { it.success }?.data?.let {
                if ((it.appVersion) > 1320) {
                    downUrl = it.downloadUrl
                    val dialog = ConfirmDialog(this@MainActivity)
                    dialog.show()
                    dialog.setTitleText("发现新版本").setMessageText("新版本${it.appName}").setOnConfirmClick {
                        // Confirming requests storage permissions; the download itself starts from
                        // permissionCallback's result handler.
                        permissionCallback.launch(
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                        )
                        true
                    }.setOnCancelClick { true }.configConfirmButton { it.text = "立即下载" }
                        .configCancelButton { it.text = "稍后再说" }.cancelable(false)
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters here to pair with the registration in onCreate.
        unregisterEventBus()
        // Drops the dialog built on an activity so this instance no longer refers to it.
        loginDialog = null
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses skip super and go to the double-press exit check instead.
            exitOnDoubleBack()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        //判断是否允许显示通知
        if (JPushInterface.isNotificationEnabled(this) != 1) return
        // The API-level check comes first because canDrawOverlays exists only from Android M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this) && shouldShowOverlayPrompt) {
            val dialog = ConfirmDialog(this)
            dialog.show()
            shouldShowOverlayPrompt = false
            dialog.setTitleText("通知弹窗设置")
                .setMessageText("开启通知弹窗，您收到闭环及告警信息的弹窗将会显示在设备顶部")
                .setOnCancelClick { true }.setOnConfirmClick {
                    // Opens this app's own overlay-permission page, identified by its package URI.
                    activityCallback.launch(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                    )
                    true
                }.configCancelButton {
                    it.text = "暂不开启"
                }.configConfirmButton {
                    it.text = "去开启"
                }
        }
    }
}

/*
 * Shows the signed-in user's account page: customer name and login user from cached customer info,
 * plus actions for about, device management, password reset, update checks, logout and a
 * fingerprint-login switch. The event bus is registered and listeners are wired in onViewCreated,
 * and the labels and the switch are refreshed from MMKV in every onResume. Turning fingerprint
 * login on runs a chain: a password dialog, then a server login that stores a fresh token, then a
 * biometric prompt whose cipher encrypts the credentials into the safe MMKV store. Network calls
 * for update, login and logout run on the IO dispatcher inside coroutines while the shared loading
 * dialog is shown.
 */
package com.minevik.hosekeeper.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cn.jpush.android.api.JPushInterface
import com.minevik.hosekeeper.activity.AboutUsActivity
import com.minevik.hosekeeper.activity.DeviceManagerActivity
import com.minevik.hosekeeper.activity.LoginActivity
import com.minevik.hosekeeper.activity.ResetPasswordActivity
import com.minevik.hosekeeper.bean.CustomInfoBean
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.databinding.FragmentUserBinding
import com.minevik.hosekeeper.download.downloadManager
import com.minevik.hosekeeper.fragment.base.BaseFragment
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.utils.decodeString
import com.minevik.hosekeeper.utils.encodeString
import com.minevik.hosekeeper.utils.getCurrentMMKV
import com.minevik.hosekeeper.utils.getSafeMMKV
import com.minevik.hosekeeper.utils.readString
import com.minevik.hosekeeper.utils.withMMKV
import com.minevik.hosekeeper.delegate.FragmentBindingProperty
import com.minevik.hosekeeper.dialog.ConfirmDialog
import com.minevik.hosekeeper.dialog.FingerprintDialog
import com.minevik.hosekeeper.dialog.ProgressDialog
import com.minevik.hosekeeper.utils.toast
import com.minevik.hosekeeper.fingerprint.FingerprintHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.common.encrypt2Base64

class UserFragment : BaseFragment() {

    private val binding: FragmentUserBinding by FragmentBindingProperty(FragmentUserBinding::class.java, this)

    private lateinit var progressDialog: ProgressDialog

    private var fingerprintDialog: FingerprintDialog? = null

    /**
     * Registered in onCreate and launched later from the update dialog; its result is handled by
     * onPermissionResult.
     */
    private lateinit var permissionCallback: ActivityResultLauncher<Array<String>>

    /**
     * Empty until an update is found. It is kept in a field because the permission result that
     * starts the download arrives later, in a separate callback.
     */
    private var downloadUrl = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Activity Result API requires registration before the fragment is started, so this
        // cannot be deferred to the click handler that launches it.
        permissionCallback = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            onPermissionResult(result)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerEventBus in onViewCreated, so events stop reaching this fragment once
        // its view is gone.
        unregisterEventBus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
        initData()
        initListener()
    }

    override fun getEventBusData(bean: EventBusBean) {
        super.getEventBusData(bean)
        // Only the login-success message is acted on here; it re-runs initView so the page
        // reflects the newly signed-in account.
        if (bean.message == "login_success") {
            initView()
        }
    }

    override fun initListener() {
        super.initListener()
        binding.run {
            ctvAboutUs.setOnClickListener(this@UserFragment::onAboutUsClick)
            ctvCheckUpdate.setOnClickListener(this@UserFragment::onCheckUpdateClick)
            ctvDeviceManager.setOnClickListener(this@UserFragment::onDeviceManagerClick)
            ctvResetPassword.setOnClickListener(this@UserFragment::onResetPasswordClick)
            btnLogout.setOnClickListener(this@UserFragment::onLogoutClick)
            clFingerprint.setOnClickListener(this@UserFragment::onFingerprintToggle)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        progressDialog = ProgressDialog(requireContext())
        progressDialog.setCanceledOnTouchOutside(false)
    }

    override fun onResume() {
        super.onResume()
        // The entry key is the fixed prefix plus the cached user name. For user "alice" it is
        // "data_cache_key_fingerprintalice".
        val fingerprintPassword = withMMKV(getSafeMMKV()) {
            readString("data_cache_key_fingerprint" + decodeString("data_cache_key_user_name", ""))
        }
        binding.run {
            // A blank value means fingerprint login is off. Turning the switch off writes "" for
            // this reason.
            csbFingerprint.isChecked = fingerprintPassword.isNotBlank()
            val customInfoBean = getCurrentMMKV().decodeParcelable(
                "data_cache_key_customer_info",
                CustomInfoBean::class.java,
                null
            )
            // If no customer info is cached, the labels keep whatever text they already had.
            customInfoBean?.let {
                tvCustomName.text = it.customerName
                tvLoginUser.text = it.loginUser
            }
        }
    }

    /**
     * 关于我们Click
     * @param view 视图
     */
    private fun onAboutUsClick(view: View) {
        startActivity(Intent(context, AboutUsActivity::class.java))
    }

    /**
     * 检查更新Click
     * @param view 视图
     */
    private fun onCheckUpdateClick(view: View) {
        launch {
            loadingDialog.show()
            // The request runs off the main thread. The dialog is dismissed before either outcome
            // is handled.
            val updateVersionResult = withContext(Dispatchers.IO) {
                MainPresenter.updateVersion()
            }
            loadingDialog.dismiss()
            if (updateVersionResult.success) {
                updateVersionResult.data?.let {
                    // Only a version strictly above 1320 offers a download. A value of 1321 opens
                    // the dialog, while 1320 shows the up-to-date toast. A successful result with
                    // null data shows nothing.
                    if (it.appVersion > 1320) {
                        downloadUrl = it.downloadUrl
                        ConfirmDialog(requireContext())
                            .apply { show() }
                            .setTitleText("发现新版本")
                            .setMessageText("新版本${it.appName}")
                            .setOnConfirmClick {
                                // The download itself starts from onPermissionResult once the
                                // permission request returns.
                                permissionCallback.launch(
                                    arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                )
                                true
                            }
                            .setOnCancelClick {
                                true
                            }
                            .configConfirmButton { button ->
                                button.text = "立即下载"
                            }
                            .configCancelButton { textView ->
                                textView.text = "稍后再说"
                            }
                            .cancelable(false)
                    } else {
                        context?.toast("已是最新版本")
                    }
                }
            } else {
                // On failure the server's message is shown as is.
                context?.toast(updateVersionResult.msg)
            }
        }
    }

    /**
     * 设备管理click
     * @param view 视图
     */
    private fun onDeviceManagerClick(view: View) {
        startActivity(Intent(context, DeviceManagerActivity::class.java))
    }

    /**
     * 修改密码click
     * @param view 视图
     */
    private fun onResetPasswordClick(view: View) {
        startActivity(Intent(context, ResetPasswordActivity::class.java))
    }

    /**
     * 登出Click
     * @param view 视图
     */
    private fun onLogoutClick(view: View) {
        ConfirmDialog(requireContext())
            .apply { show() }
            .setTitleText("是否退出登录？")
            .setMessageText(null)
            .cancelable(false)
            .setOnCancelClick {
                true
            }
            .setOnConfirmClick {
                logout()
                true
            }
    }

    /**
     * 指纹密码click
     * @param view 视图
     */
    private fun onFingerprintToggle(view: View) {
        // The switch's current state decides the direction. Clicking the surrounding layout either
        // clears the stored credential or starts enrollment.
        if (binding.csbFingerprint.isChecked) {
            binding.csbFingerprint.isChecked = false
            withMMKV(getSafeMMKV()) {
                encodeString("data_cache_key_fingerprint" + decodeString("data_cache_key_user_name", ""), "")
            }
        } else {
            // The != true check treats a detached fragment (null activity) the same as a device
            // that cannot authenticate.
            if (activity?.let { FingerprintHelper.canAuthenticate(it) } != true) {
                context?.toast("当前设备不支持或未添加指纹识别")
                return
            }
            // Enrollment first re-verifies the password with the server, so only a password the
            // server accepted is ever encrypted.
            verificationPwd()
        }
    }

    private fun login(pwd: String) {
        // The account is read before the coroutine starts, and the server login uses this cached
        // user name together with the typed password.
        val account = decodeString("data_cache_key_user_name", "")
        launch {
            loadingDialog.show()
            val loginResult = withContext(Dispatchers.IO) {
                MainPresenter.login(
                    account,
                    pwd,
                    readString("catch_key"),
                    "kk",
                    "example-app"
                )
            }
            // The loading dialog is dismissed on both paths. The fingerprint dialog is closed only
            // on success, so a wrong password leaves it open for another try.
            if (loginResult.success) {
                loadingDialog.dismiss()
                fingerprintDialog?.dismiss()
                // The login response data replaces the stored token before the biometric prompt
                // appears.
                encodeString("mmkv-token", "${loginResult.data}")
                applyFingerprint(pwd)
            } else {
                loadingDialog.dismiss()
                context?.toast("密码验证失败")
            }
        }
    }

    /**
     * 登出
     */
    private fun logout() {
        launch {
            loadingDialog.show()
            val logoutResult = withContext(Dispatchers.IO) {
                MainPresenter.logout()
            }
            // Both outcomes clear the token, remove the push alias, tags and notifications, open
            // LoginActivity and finish the host activity. They differ only in when the loading
            // dialog is dismissed.
            if (logoutResult.success) {
                encodeString("mmkv-token", "")
                JPushInterface.deleteAlias(context, 0)
                JPushInterface.cleanTags(context, 0)
                JPushInterface.clearAllNotifications(context)
                startActivity(Intent(context, LoginActivity::class.java))
                activity?.finish()
                loadingDialog.dismiss()
            } else {
                loadingDialog.dismiss()
                encodeString("mmkv-token", "")
                JPushInterface.deleteAlias(context, 0)
                JPushInterface.cleanTags(context, 0)
                JPushInterface.clearAllNotifications(context)
                startActivity(Intent(context, LoginActivity::class.java))
                activity?.finish()
            }
        }
    }

    private fun onPermissionResult(resultMap: Map<String, Boolean>) {
        if (resultMap.all { true }) {
            // Starts a progress download of the URL saved by onCheckUpdateClick.
            downloadManager.downloadWithProgress(requireContext(), downloadUrl)
        }
    }

    private fun verificationPwd() {
        // The dialog is created once and reused on later toggles.
        fingerprintDialog =
            fingerprintDialog ?: FingerprintDialog(requireContext())
        fingerprintDialog?.show()
        fingerprintDialog?.setCanceledOnTouchOutside(false)
        // Each submitted password goes to login(), which decides whether this dialog is dismissed.
        fingerprintDialog?.setOnPasswordSubmit { pwd ->
            login(pwd)
            false
        }?.setOnCancelClick { true }
    }

    private fun applyFingerprint(pwd: String) {
        activity?.let {
            // If createPrompt returns null, nothing happens and the switch stays off.
            FingerprintHelper.createPrompt(it)?.let { checker ->
                checker.setCancelable(true)
                checker.setDescription("验证指纹以开启指纹登录")
                FingerprintHelper.authenticate(
                    checker,
                    { cipher ->
                        val message =
                            decodeString("data_cache_key_user_name", "") + "\"^-^\"" + pwd
                        // The cipher comes from the successful biometric authentication, so
                        // encryption happens only after the fingerprint is accepted.
                        val encrypt = cipher.doFinal(message.toByteArray())
                        val encrypt2string = encrypt.encrypt2Base64()
                        withMMKV(getSafeMMKV()) {
                            //缓存指纹信息
                            encodeString(
                                "data_cache_key_fingerprint" + decodeString(
                                    "data_cache_key_user_name",
                                    ""
                                ), encrypt2string
                            )
                            // The IV is stored under a key that includes the Base64 ciphertext, so
                            // it can be found from the stored fingerprint value when that value is
                            // decrypted later.
                            encodeString(
                                "data_cache_key_cipher_iv" + encrypt2string,
                                cipher.iv.encrypt2Base64()
                            )
                            context?.toast("指纹登录开启成功")
                            // The switch is set on only after both the ciphertext and the IV have
                            // been written.
                            binding.csbFingerprint.isChecked = true
                        }
                    },
                    { _, msg ->
                        context?.toast(msg)
                    }
                )
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle state.
         */
        fun newInstance(): UserFragment = UserFragment()
    }
}

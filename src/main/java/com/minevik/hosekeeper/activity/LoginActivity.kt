/*
 * Runs the login screen, with three ways in: account and password, a captcha that is fetched and
 * shown as an image, and a fingerprint prompt that decrypts stored credentials. onCreate calls
 * initView, then initListener, then initData. initData saves the captcha key under "catch_key",
 * and login sends it with the credentials. A successful login stores the token, then
 * getCustomerInfo loads the profile, saves user data and opens MainActivity. The fingerprint path
 * fills both fields and then goes through the same login.
 */
package com.minevik.hosekeeper.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.view.isVisible
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.utils.decodeBool
import com.minevik.hosekeeper.utils.decodeString
import com.minevik.hosekeeper.utils.encodeBool
import com.minevik.hosekeeper.utils.encodeParcelable
import com.minevik.hosekeeper.utils.encodeString
import com.minevik.hosekeeper.utils.getSafeMMKV
import com.minevik.hosekeeper.utils.withMMKV
import com.minevik.manager315.R
import com.minevik.hosekeeper.common.Base64Util
import com.minevik.hosekeeper.bus.MessageBus
import com.minevik.hosekeeper.databinding.ActivityLoginBinding
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.utils.hideIf
import com.minevik.hosekeeper.utils.hideSoftInput
import com.minevik.hosekeeper.utils.loadBase64
import com.minevik.hosekeeper.utils.showIf
import com.minevik.hosekeeper.utils.toast
import com.minevik.hosekeeper.fingerprint.FingerprintHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : BaseActivity() {
    private val binding by ViewBindingProperty(ActivityLoginBinding::class.java, this)

    /**
     * 上次返回建键的点击时间
     */
    private var lastBackPressTime: Long = 0

    /**
     * 指纹验证
     */
    private fun applyFingerprint() {
        // The ciphertext entry is keyed by "data_cache_key_fingerprint" plus the stored user name.
        // The IV entry is keyed by "data_cache_key_cipher_iv" plus that ciphertext, so the IV
        // belongs to that one value. The block returns the ciphertext for use in the callback.
        val promptInfo = FingerprintHelper.createPrompt(this@LoginActivity)
        val mmkv = getSafeMMKV()
        // 获取加密的载体数据
        val encodeCarrier = mmkv.withMMKV {
            val carrierKey = "data_cache_key_fingerprint" + decodeString(
                "data_cache_key_user_name", ""
            )
            // 载体数据
            val encodeCarrier = carrierKey.decodeString()
            val cipherIvKey = "data_cache_key_cipher_iv" + encodeCarrier
            // 取出加密向量
            promptInfo.setCipherIv(Base64Util.decode(cipherIvKey.decodeString()))
            encodeCarrier
        }

        // Decrypt mode, so the IV set above must be the one saved with the ciphertext.
        promptInfo.setEncryptMode(false)
        promptInfo.setTitle("验证指纹以登录")
        FingerprintHelper.authenticate(promptInfo,
            { cipher ->
                // 获取解密后的载体数据
                val carrierBytes = cipher.doFinal(Base64Util.decode(encodeCarrier))
                // 取出原始数据-明文
                val carrierValue = carrierBytes.decodeToString()
                // The plaintext holds the account and password joined by a separator; for example
                // abc"^-^"123 splits into abc and 123. Fewer than two parts clears the stored
                // fingerprint entry and hides the fingerprint option.
                val carrierValueArray = carrierValue.split("\"^-^\"")
                if (carrierValueArray.size < 2) {
                    toast("加密信息异常！")
                    // 清空本地指纹验证功能
                    getSafeMMKV().withMMKV {
                        val carrierKey = "data_cache_key_fingerprint" + decodeString(
                            "data_cache_key_user_name", ""
                        )
                        encodeString(carrierKey, "")
                    }
                    binding.tvLoginByFingerprint.showIf(false)
                    return@authenticate
                }
                binding.loginAccount.setText(carrierValueArray[0])
                binding.loginPwd.setText(carrierValueArray[1])

                // This goes through the normal login checks, so the agreement box must still be
                // ticked.
                login()
            }) { _, msg ->
            toast(msg)
        }
    }

    /**
     * 处理按下返回键
     */
    private fun handleBackPress() {
        val currentTimeMillis = System.currentTimeMillis()
        // Two presses within 2000 ms close the screen. For example, a press at 10000 shows the
        // hint; a press at 11500 (1500 ms later) finishes; a press at 12500 (2500 ms later) shows
        // the hint again.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            toast("再按一次退出程序")
            lastBackPressTime = currentTimeMillis
        } else {
            finish()
        }
    }

    /**
     * 登录成功，获取相关信息
     */
    private fun getCustomerInfo(token: String, account: String, pwd: String) {
        launch {
            loadingDialog.show()
            val result = withContext(Dispatchers.IO) { MainPresenter.getCustomerInfo() }
            loadingDialog.dismiss()
            binding.root.hideSoftInput()
            if (result.success) {
                // 登录成功，保存数据
                encodeString("data_cache_key_user_name", account)
                // The checkbox is hidden when fingerprint login is available, so that path always
                // saves the flag as false and clears the password.
                if (binding.loginSavePwd.isVisible && binding.loginSavePwd.isChecked) {
                    encodeBool("data_cache_key_save_pwd", true)
                    encodeString("data_cache_key_pwd", pwd)
                } else {
                    encodeBool("data_cache_key_save_pwd", false)
                    encodeString("data_cache_key_pwd", "")
                }
                encodeParcelable("data_cache_key_customer_info", result.data!!)
                MessageBus.post("login_success")

                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                finish()
            } else {
                toast(result.msg)
                // A failed profile load also clears the token that login stored.
                encodeString("mmkv-token", "")
            }
        }
    }

    private fun login() {
        if (!binding.loginAgree.isChecked) {
            toast("请先查看协议")
            return
        }
        val account = binding.loginAccount.text.toString()
        val pwd = binding.loginPwd.text.toString()
        // Blank means empty or only whitespace; no request is sent in that case.
        if (account.isBlank() || pwd.isBlank()) {
            toast("请输入账号和密码")
            return
        }
        launch {
            loadingDialog.show()
            val result = withContext(Dispatchers.IO) {
                MainPresenter.login(
                    account,
                    pwd,
                    "catch_key".decodeString(),
                    "kk",
                    "bme-app"
                )
            }
            if (result.success) {
                loadingDialog.dismiss()
                // The token is stored before the customer-info request starts.
                encodeString("mmkv-token", result.data.toString())
                getCustomerInfo(result.data.toString(), account, pwd)
            } else {
                loadingDialog.dismiss()
                runOnUiThread {
                    toast(result.msg)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        launch {
            loadingDialog.show()
            // Each call fetches a fresh captcha and overwrites "catch_key", so the image on screen
            // and the stored key stay in step. Tapping the image calls this again.
            val result = withContext(Dispatchers.IO) { MainPresenter.getImgCode() }
            if (result.success) {
                val imgCodeData = result.data
                if (imgCodeData != null) {
                    binding.loginImgCode.loadBase64(imgCodeData.base64Img)
                    loadingDialog.dismiss()
                    encodeString("catch_key", imgCodeData.captchaKey)
                }
            } else {
                loadingDialog.dismiss()
                // The refresh icon shows that tapping the image retries.
                binding.loginImgCode.setImageResource(R.drawable.ic_refresh)
                toast(result.msg)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        binding.loginImgCode.setOnClickListener { initData() }
        binding.loginBtn.setOnClickListener { login() }
        binding.loginResetPwd.setOnClickListener {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
        }
        binding.tvPrivacy.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
        }
        binding.tvServiceAgreement.setOnClickListener {
            startActivity(Intent(this, ServiceAgreementActivity::class.java))
        }
        binding.tvLoginByFingerprint.setOnClickListener { applyFingerprint() }
        // initView reads this flag back, so the agreement choice is kept between launches.
        binding.loginAgree.setOnCheckedChangeListener { _, isChecked ->
            encodeBool("data_cache_key_agree", isChecked)
        }
    }

    override fun initView() {
        super.initView()
        binding.loginAgree.isChecked = "data_cache_key_agree".decodeBool()
        binding.loginAccount.setText(decodeString("data_cache_key_user_name", ""))

        // 判断是否打开了指纹，
        val canLoginByFingerprint = FingerprintHelper.canAuthenticate(this) && getSafeMMKV().withMMKV {
            ("data_cache_key_fingerprint" + decodeString("data_cache_key_user_name", "")).decodeString()
        }.isNotBlank()
        binding.tvLoginByFingerprint.showIf(canLoginByFingerprint)
        // The save-password option and the fingerprint option are never shown together.
        binding.loginSavePwd.hideIf(canLoginByFingerprint)

        if (!canLoginByFingerprint) {
            // Without fingerprint login, the entry for this user is cleared and any saved password
            // is filled in instead.
            getSafeMMKV().withMMKV {
                encodeString("data_cache_key_fingerprint" + decodeString("data_cache_key_user_name", ""), "")
            }
            binding.loginPwd.setText(decodeString("data_cache_key_pwd", ""))
        }

        // 默认唤起一次指纹验证 - 指纹验证成功后，会自动登录
        if (canLoginByFingerprint) {
            // If decryption succeeds, login runs without the user pressing the button.
            applyFingerprint()
        }

        binding.loginSavePwd.isChecked = decodeBool("data_cache_key_save_pwd", false)
    }

    /**
     * initView must run before initData, so the fields are filled in before the captcha request
     * starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
        initListener()
        initData()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses go to handleBackPress instead of the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}

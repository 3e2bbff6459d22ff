/*
 * Shows a splash screen, then opens the main screen when the stored "mmkv-token" string is
 * non-empty, or the login screen otherwise. On first use, a confirm dialog shows the consent text.
 * The two bracketed titles in that text are clickable spans that open the agreement and privacy
 * screens. Agreeing clears the first-use flag and moves on. Declining closes the splash. On later
 * launches the move is posted to a main-looper handler with a 2000 ms delay, and onDestroy clears
 * that handler.
 */
package com.minevik.hosekeeper.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.minevik.hosekeeper.utils.decodeBool
import com.minevik.hosekeeper.utils.decodeString
import com.minevik.hosekeeper.utils.encodeBool
import com.minevik.manager315.R
import com.minevik.hosekeeper.dialog.ConfirmDialog
import com.minevik.hosekeeper.utils.getResColor

class SplashActivity : AppCompatActivity() {

    /**
     * Pending delayed jumps are kept on this handler so that onDestroy can drop them.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun openNextScreen() {
        // A missing key reads as the empty default, so a user without a saved token is sent to
        // login.
        val next = if (decodeString("mmkv-token", "").isNotEmpty())
            Intent(this, MainActivity::class.java)
        else
            Intent(this, LoginActivity::class.java)
        startActivity(next)
        // The splash is finished after starting the next screen, so Back does not return to it.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 已被带到前台时直接关闭
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        // 显式声明短边模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // On API 28 and up, the window may draw into the display cutout along the short edges.
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        val privacyContent = SpannableString("请你务必审慎阅读，充分理解”服务协议“和”隐私政策“各条款，包括但不限于:为了向你提供厂区环境监测，闭环处理等服务，我们需要收集你的设备信息，操作日志等个人信息。你可以在”设置“中 查看、变更、删除个人信息并管理你的授权。\n你可以阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击”同意“开始接受我们的服务。")
        val agreeTitle = "《服务协议》"
        val privacyTitle = "《隐私政策》"

        val agreementSpan:ClickableSpan= object : ClickableSpan(){
            override fun onClick(widget: View) {
                startActivity(Intent(this@SplashActivity,ServiceAgreementActivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getResColor(R.color.colorDialog)
            }
        }

        // The text holds the 《》 form of each title only once, in its second sentence, so indexOf
        // places the span there and not on the earlier ”…“ mentions. A span of indexOf to indexOf
        // plus 6 covers the whole bracketed title.
        privacyContent.setSpan(agreementSpan, privacyContent.indexOf(agreeTitle), privacyContent.indexOf(agreeTitle)+agreeTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyContent.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                startActivity(Intent(this@SplashActivity,PrivacyActivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getResColor(R.color.colorDialog)
            }
        }, privacyContent.indexOf(privacyTitle), privacyContent.indexOf(privacyTitle)+privacyTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 得到记录是否是第一次使用的boolean值
        val isFirstUse = decodeBool("data_cache_key_first_use", defaultValue = true)
        // The flag defaults to true, so a fresh install, with no stored value, sees the dialog.
        if (isFirstUse) {
            val dialog = ConfirmDialog(this)
            dialog.show()
            dialog
                .setTitleText("服务协议和隐私政策")
                .setMessageText(privacyContent)
                .configMessage { message-> //消息
                    message.gravity = Gravity.START
                    // LinkMovementMethod is what passes taps on the message text to the
                    // ClickableSpans. Without it, the titles would be colored but not clickable.
                    message.movementMethod = LinkMovementMethod.getInstance()
                }
                .configCancelButton {
                    it.text = ("暂不使用")
                }.configConfirmButton {
                    it.text = ("同意")
                }.setOnCancelClick {
                    // Declining leaves the flag unchanged, so the dialog shows again on the next
                    // launch.
                    finish()
                    true
                }.setOnConfirmClick {
                    // The flag is stored as false before leaving, so later launches take the
                    // delayed path instead of the dialog.
                    encodeBool("data_cache_key_first_use",false)
                    openNextScreen()
                    true
                }

        } else {
            // 2秒后跳转
            handler.postDelayed({
                openNextScreen()
            }, 2000)
        }


    }

    /** The delayed jump is dropped, so a splash left within two seconds opens nothing later. */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

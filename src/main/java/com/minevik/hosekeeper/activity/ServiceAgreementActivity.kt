/*
 * Shows a fixed service agreement in a scrollable text view under an action bar with the same
 * heading. onCreate runs the base setup, sets the bar title, then calls initView, which reads the
 * layout through the delegated binding, enables scrolling and assigns the text. The text is a
 * compile-time constant, so changing it needs a rebuild.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.databinding.ActivityServiceAgreementBinding

class ServiceAgreementActivity : BaseActivity() {

  companion object {
    /**
     * Sections are separated only by newline characters, which the text view shows as line breaks.
     */
    private const val agreement =
        "服务协议\n" +
        "示例企业甲（以下简称“本公司”）在此提醒您在注册成为用户之前，请认真阅读本《用户协议》（以下简称“协议”），确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。除非你接受本协议所有条款，否则您无权注册、登录或使用本协议所涉服务。您的注册、登录、使用等行为均视为对本协议的接受，并同意接受本协议各项条款的约束，自愿承担相应的法律责任。\n" +
        "本协议约定“超低E管家”（以下简称本应用）与用户之间关于本应用软件服务的权力义务。“用户”是指注册、登录、使用本服务的个人。本协议可由本应用随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本网站查阅最新版协议条款。在本应用修改协议条款后，如果用户不接受修改后的条款，请立即停止使用本应用提供的服务，用户继续使用本应用提供的服务将被视为完全理解并接受修改后的协议。\n" +
        "一、账号注册\n" +
        "1、用户在使用本服务前需要获取一个本应用的账号。本应用服务对象是冶金企业，所以本应用账号由本公司后管理员生成，并未开放注册，如需要请联系管理员。\n" +
        "2、本应用包含地理位置信息，用于显示周边污染及治理设备状态，地理位置权限采用动态权限申请，用户可根据个人需求选择是否授权。\n" +
        "3、本应用在用户登录后会自动获取手机设备识别码等信息用于设备信息统计及bug统计修复。\n" +
        "二、服务内容\n" +
        "1、本服务的具体内容有本应用根据实际情况提供，包括但不限于授权用户通过其账号进行厂区环境监测，厂区污染及治理设备状态查询。本应用可以对其提供的服务予以变更，且本应用提供的服务内容可能随时变更；用户将会收到本应用关于服务变更的通知。\n" +
        "2、本应用的服务对象冶金企业，需由商务洽谈后从管理员获取账号，从而活动本应用的服务使用权限。\n" +
        "三、个人隐私\n" +
        "1、本应用不会收集个人身份或个人隐私数据。\n" +
        "2、本应用将会申请以下权限：\n" +
        "（1）、内存读写权限，用于图片保存及上传\n" +
        "（2）、相机权限，用于图片上传\n" +
        "（3）、定位权限，用于显示周边设备\n" +
        "（4）、应用安装权限，用于app更新及后续bug修复\n" +
        "\n\n公司名称：示例企业甲\n" +
        "注册地址：示例市示例区示例路1号\n" +
        "联系电话：000-00000000\n" +
        "联系地址：示例市示例区示例路2号"
  }
  /**
   * Uses ViewBindingProperty with this activity as owner; in this class it is first read in
   * initView.
   */
  val binding: ActivityServiceAgreementBinding by ViewBindingProperty(ActivityServiceAgreementBinding::class.java, this)

  /**
   * Suppresses the lint warning for setting text from a hardcoded string rather than a resource.
   */
  @SuppressLint("SetTextI18n")
  override fun initView() {
    super.initView()
    // Lets the TextView scroll its own content, so the long text is reachable without a
    // ScrollView.
    binding.tv.movementMethod = ScrollingMovementMethod.getInstance()
    binding.tv.text = agreement
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initActionBar("服务协议")
    // Runs after super.onCreate so base setup finishes before the binding is read.
    initView()
  }
}

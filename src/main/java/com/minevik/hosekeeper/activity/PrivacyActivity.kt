/*
 * Displays the app's privacy policy as one long fixed text in a scrollable TextView. onCreate sets
 * the layout, gives the action bar its title through the base class, and then calls initView.
 * initView fills the TextView that it reaches through the binding delegate. The layout is set
 * before initView so that the view exists when initView touches it.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.ScrollingMovementMethod

import com.minevik.hosekeeper.delegate.ViewBindingProperty

import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.databinding.ActivityPrivacyBinding
import com.minevik.manager315.R

class PrivacyActivity : BaseActivity() {

    private val binding by ViewBindingProperty(ActivityPrivacyBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        initActionBar("隐私政策")
        initView()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // ScrollingMovementMethod lets the TextView scroll its own content by touch, so the long
        // policy can be read inside the view itself.
        binding.tv.movementMethod = ScrollingMovementMethod.getInstance()
        // The text is concatenated from literals rather than taken from string resources, which is
        // the lint case that the SetTextI18n suppression above covers.
        binding.tv.text =
            "隐私政策\n发布时间：2020年5月23日\n更新时间：2021年5月27日" + "\n超低E管家非常重视您的个人信息保护，并会尽全力保护您的个人信息安全可靠。本政策适用于超低E管家基于本客户端所提供的网络服务，请您在使用本客户端服务前，仔细阅读并了解本《隐私政策》。\n" + "个人信息是指以电子或者其他方式记录的能够单独或者与其他信息结合识别特定自然人身份或者反映特定自然人活动情况的各种信息。\n" + "超低E管家仅会出于本政策所述的以下目的，收集和使用您的个人信息：\n" + "（一）为更好地为您提供服务，上海移动将遵循“合法、正当、必要”原则，按照法律法规的规定和您的同意收集您的个人信息，主要包括：\n" + "1、您提供的信息\n" + "您注册成为我们的用户或使用我们的服务时，向我们提供的相关个人信息，根据功能点的不同，包括相册权限、相机权限、存储权限、读取权限、定位权限。根据功能不同，涉及的业务场景包括：污染点定位，污染图片上传下载。客户端用户统计及客户端BUG收集。 您提供的上述信息，将在您使用本客户端服务期间持续授权我们使用。在您注销账号时，我们将停止使用上述信息。\n" + "2、您在使用服务过程中产生的信息 您使用我们提供的服务时，我们可能自动收集以下信息：\n" + "（1）日志信息 指您使用我们服务时，系统可能通过 cookies、web beacon 或其他方式自动采集的技术信息，包括： A. 设备或软件信息，您的移动设备、网页浏览器或您用于接入我们的服务的其他程序所提供的配置信息、您的移动设备所用的版本和设备识别码； B. 您在使用我们服务时搜索和浏览的信息，您使用的搜索关键字、访问页面，以及您在使用我们服务时浏览或要求提供的其他信息； （2）位置信息 指您开启设备定位功能并使用我们基于位置提供的相关服务时，我们收集的有关您位置的信息，您通过具有定位功能的移动设备使用我们的服务时，我们通过 GPS、WiFi以及移动数据收集的您的地理位置信息。您可以通过关闭定位功能随时停止我们对您的地理位置信息的收集。\n（二）我们可能将收集到的您的个人信息用于以下目的：\n1、为您提供服务\n（1）在我们提供服务时，用于身份验证、客户服务、安全防范、诈骗监测、存档和备份用途，确保我们向您提供的产品和服务的安全性；\n（2）通过信息数据分析，帮助我们设计新服务，改善我们现有服务；\n2、优化体验\n（1）收集移动设备所用的版本和设备识别码，是为了更好的统计和修复bug\n" +

                    "\n\n" +
                    "公司名称：示例企业\n注册地址：示例市示例区示例路1号\n个人信息保护联系电话：000-00000000\n联系地址：示例市示例区示例路2号"
    }
}

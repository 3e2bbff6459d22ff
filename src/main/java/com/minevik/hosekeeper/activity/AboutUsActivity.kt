/*
 * Shows the app's about screen: it sets the action bar title, fills the version label and wires
 * three rows. Two rows open the service agreement and privacy screens, and the third opens a web
 * page through DeviceDetailNavigator. All view access goes through the binding delegate.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.databinding.ActivityAboutUsBinding
import com.minevik.hosekeeper.utils.DeviceDetailNavigator

class AboutUsActivity : BaseActivity() {

    /**
     * The binding is built by the ViewBindingProperty delegate from the generated binding class
     * and this activity, and initListener reads every view through it.
     */
    private val binding: ActivityAboutUsBinding by ViewBindingProperty(ActivityAboutUsBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar("关于我们")
        // initListener is called by hand here after the title is set, and its override calls the
        // base version first.
        initListener()
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        super.initListener()
        binding.llServiceAgreement.setOnClickListener {
            this.startActivity(
                Intent(
                    this,
                    ServiceAgreementActivity::class.java
                )
            )
        }
        binding.llPrivacy.setOnClickListener {
            this.startActivity(
                Intent(
                    this,
                    PrivacyActivity::class.java
                )
            )
        }
        // The shown version comes only from this literal, so it changes only when this line is
        // edited.
        binding.tvCurVersion.text =  "v1.3.2"
        binding.llWebsite.setOnClickListener {
            // DeviceDetailNavigator.openWeb gets this activity, a page title and the address, and
            // decides itself how the page is shown.
            DeviceDetailNavigator.openWeb(this,"关于我们", "http://www.vendor.example/")
        }
    }
}

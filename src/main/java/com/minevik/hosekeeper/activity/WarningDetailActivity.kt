/*
 * Fetches one warning detail, using an "id" read from preference, on the IO dispatcher. It shows
 * it in the view-bound layout. The root stays invisible until a successful response arrives. A
 * failure shows the error state, and onRetry repeats the same load. bindData fills each field with
 * "--" when empty, and chooses the label and value by event type. It also hides the area row and
 * the image group when their data is absent.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.os.Bundle
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.BaseResponseBean
import com.minevik.hosekeeper.bean.WarnDetailBean
import com.minevik.hosekeeper.databinding.ActivityWarningDetailBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.manager315.R
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.StringNoNull
import com.minevik.hosekeeper.utils.gone
import com.minevik.hosekeeper.utils.invisible
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.visible

class WarningDetailActivity : BaseActivity() {
    /**
     * Read through preference under key "id", with an empty default.
     */
    private val id by preference("id", "")
    private val binding by ViewBindingProperty(ActivityWarningDetailBinding::class.java, this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warning_detail)
        initActionBar("告警详情")
        // The layout is kept invisible so that empty fields are not seen while loading.
        binding.root.invisible()
        initData()
    }

    override fun onRetry() {
        super.onRetry()
        initData()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        launch {
            loadingDialog.show()
            // The request runs off the main thread, and the views are touched only after
            // withContext returns.
            val bean = withContext(Dispatchers.IO) {
                MainPresenter.getWarnDetail(id.toString())
            }
            if (bean.success) {
                binding.root.visible()
                loadingDialog.cancelAfterDelay()
                showSuccess()
                // A failure while binding is printed and swallowed, so the page stays visible with
                // whatever fields were already set.
                try {
                    bindData(bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                loadingDialog.cancelAfterDelay()
                showError()
            }
        }
    }

    fun bindData(bean: BaseResponseBean<WarnDetailBean>) {
        // When data is null, nothing is bound and every field keeps its layout default.
        bean.data?.apply {
            binding.run {
                itemEventName.text = (eventName.StringNoNull("--"))
                itemDeviceName.text = (deviceName.StringNoNull("--"))
                itemTypeName.text = (typeName.StringNoNull("--"))
                // The metric text set here stands only for event types other than 3 and 4, which
                // overwrite it with a fixed label.
                itemMetric.text = (metric.StringNoNull("--"))
                when (eventType) {
                    4 -> {
                        itemMetric.text = "设备离线"
                        textviewValue.text = "离线时长："
                        itemValue.text = (offlineTime.StringNoNull("--"))
                    }
                    3 -> {
                        itemMetric.text = "设备启停"
                        textviewValue.text = "启停状态："
                        // State 1 shows start. Any other state, including null, shows stop.
                        itemValue.text = (if(state==1) "启动" else "停止")
                    }
                    else -> {
                        textviewValue.text = "告警值："
                        // The unit is appended directly, and a null unit adds nothing through
                        // orEmpty.
                        itemValue.text = (value.toString().StringNoNull("--") + unit.orEmpty())
                    }
                }
                // The area label and its value are hidden or shown together, so no label is left
                // without a value.
                if (branchFactory.isNullOrEmpty()) {
                    itemArea.gone()
                    textviewArea.gone()
                } else {
                    itemArea.visible()
                    textviewArea.visible()
                    itemArea.text=branchFactory.StringNoNull("--")
                }
                itemCreateTime.text = (createTime.StringNoNull("--"))
                // Without an alarm image object, the whole image group is hidden. Otherwise its
                // imageUrl is loaded.
                if (alarmImag==null){

                    detailWarnGroup.gone()
                }else{

                    detailWarnGroup.visible()
                    detailWarnImage.loadImage(alarmImag!!.imageUrl)
                }
            }
        }
    }
}

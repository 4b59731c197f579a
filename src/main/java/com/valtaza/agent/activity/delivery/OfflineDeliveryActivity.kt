/*
 * Lets a courier confirm an offline scan: it shows the shop and contact from a scanned bean, lets
 * them pick a normal or write-off mode and a count, and submits these through OfflineViewModel.
 * start stores the bean in the companion before launching, and initView reads it back through
 * bindScanBean, so start must run first. onCreate builds the view model, subscribes to the submit
 * result, then wires the views. The observed result either shows the server message or opens the
 * order details and closes the screen.
 */
package com.valtaza.agent.activity.delivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.modules.OfflineScanBean
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.OfflineViewModel
import kotlinx.android.synthetic.main.activity_offline_delivery.*
import app.clipboard.GlideImageLoader

@Deprecated("配送员-线下核销确认页面 页面已整合成同一个，废弃页面")
class OfflineDeliveryActivity : BaseExtendActivity() {
    private lateinit var model: OfflineViewModel

    companion object {
        /**
         * Held in the companion, so it outlives any one instance. Only start sets it. While
         * it is null, the labels show null or "null", and a submit sends 0 for uid and from.
         */
        private var currentScan: OfflineScanBean? = null

        fun start(activity: Activity, offlineBean: OfflineScanBean) {
            currentScan = offlineBean
            activity.startActivity(Intent(activity, OfflineDeliveryActivity::class.java))
        }
    }
    /**
     * Fills the labels, then picks the mode from num_2: with num_2 = 3 it enters write-off mode,
     * showing 3 and locking the field, and with num_2 = 0 it enters normal mode with num. With a
     * null bean neither mode runs, so deliveryMode stays 0 and the field stays editable.
     */
    private fun bindScanBean(offlineScanBean: OfflineScanBean?) {
        offlineScanBean?.f_picture?.let {
            GlideImageLoader.loadUrl(this, it, img_off_delivery_avatar)
        }
        tv_offline_delivery_shop_name.text = offlineScanBean?.f_name
        tv_offline_delivery_people_name.text = offlineScanBean?.f_contact
        tv_offline_delivery_people_address.text = offlineScanBean?.f_address
        tv_offline_delivery_number.text = offlineScanBean?.num.toString()
        et_offline_delivery_number.text =
            Editable.Factory.getInstance().newEditable(offlineScanBean?.num.toString())
        // 开启核销
        if (offlineScanBean != null) {
            if (offlineScanBean.num_2 > 0) {
                enterWriteOffMode()
            } else {
                enterNormalMode()
            }
        }
    }
    /**
     * 0 means normal mode and 2 means write-off mode; the modify button checks it, and each submit
     * sends it unchanged.
     */
    private var deliveryMode=0

    private fun observeWriteOff() {
        model.offlineAddScanResult.observe(
            this
        ) {
            loading?.dismissWithDelay()
            // Only codes "0" and "1" act; any other code just dismisses the loading indicator. For
            // "1", the details screen opens only if the reply carries an oid, but the toast and
            // finish happen either way.
            when (it.code) {
                "0" -> {
                    ToastUtils.showLong(it.msg)

                }
                "1" -> {
                    it.data?.oid?.let { it1 ->
                        OrderNewDetailsActivity.launcher.startActivity(
                            this@OfflineDeliveryActivity,
                            it1
                        )
                    }
                    ToastUtils.showLong( "核销请求发送成功")
                    finish()
                }
            }
        }
    }

    private fun enterWriteOffMode() {
        deliveryMode = 2   // 开启核销
        tv_title_offline.setVisibility(View.VISIBLE)
        img_offline_no.setBackgroundResource(R.mipmap.icon_offline_select_no)
        img_offline_off.setBackgroundResource(R.mipmap.icon_offline_select_off)
        // Replaces the count taken from num with num_2, and because the field is then disabled, a
        // submit in this mode sends num_2.
        tv_offline_delivery_number.text = currentScan?.num_2.toString()
        et_offline_delivery_number.text =
            Editable.Factory.getInstance().newEditable(currentScan?.num_2.toString())

        et_offline_delivery_number.isEnabled = false // 核销模式下禁用修改次数
    }
    // 切换到普通模式
    private fun enterNormalMode() {
        deliveryMode = 0

        tv_title_offline.setVisibility(View.INVISIBLE) // 普通模式下隐藏标题
        img_offline_no.setBackgroundResource(R.mipmap.icon_offline_select_off)
        img_offline_off.setBackgroundResource(R.mipmap.icon_offline_select_no)
        tv_offline_delivery_number.text = currentScan?.num.toString()
        et_offline_delivery_number.text =
            Editable.Factory.getInstance().newEditable(currentScan?.num.toString())
        et_offline_delivery_number.isEnabled = true // 普通模式下允许修改次数
    }

    private fun initView() {

        rel_delivery_back.onRxClick { finish() }

        tv_offline_delivery_modify.onRxClick {
            if (deliveryMode == 2) {
                ToastUtils.showLong(StringUtils.getString(R.string.txc_activity_off_tip))
                return@onRxClick    // 核销模式下无法修改核销次数
            }
            // Clears the count and opens the soft keyboard on the field so that a new number can
            // be typed.
            et_offline_delivery_number.text = null
            et_offline_delivery_number.requestFocus()
            val imm = et_offline_delivery_number.context
                .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        tv_offline_delivery_write_off.onRxClick {
            if (et_offline_delivery_number.text.isNullOrEmpty()) {
                ToastUtils.showLong("兑换的数量不能为空")
                return@onRxClick
            }
            // toIntOrNull gives null for text that is not a whole number or is outside Int range,
            // e.g. "1a" or "9999999999".
            val count = et_offline_delivery_number.text.toString().toIntOrNull()
            if (count == null) {
                ToastUtils.showLong("兑换的数量无效")
                return@onRxClick
            }
            PromptDialog.newInstance(
                "返货提示", "是否立即核销返货？"
            ).apply {
                setOnConfirm {
                    loading?.showWithDelay()
                    // A missing uid or from falls back to 0; the reply reaches the observer set up
                    // in observeWriteOff, which hides this loading indicator.
                    model.addOfflineScan(
                        currentScan?.f_uid ?: 0, currentScan?.from ?: 0,
                        count, 0,
                        deliveryMode, 0,
                        null, null
                    )
                    dismiss()
                }
            }.show(supportFragmentManager, "offline_agent")
        }

        // The icon and its label both switch modes, and write-off mode can be chosen here even
        // when num_2 is 0.
        img_offline_no.onRxClick { enterNormalMode() }
        tv_type_red_bull.onRxClick { enterNormalMode() }
        img_offline_off.onRxClick { enterWriteOffMode() }
        tv_type_activity.onRxClick { enterWriteOffMode() }

        bindScanBean(currentScan)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_delivery)
        // The model must exist before observeWriteOff and initView run, since both use it and the
        // lateinit field would throw if it were unset.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[OfflineViewModel::class.java]
        observeWriteOff()
        initView()
    }

}

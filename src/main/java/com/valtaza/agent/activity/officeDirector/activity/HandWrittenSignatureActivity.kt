/*
 * Shows a drawing pad for a handwritten signature and hands the finished bitmap to the ViewModel.
 * preInit reads the extras, initView2 wires the clear and confirm buttons, and loadData2 observes
 * the ViewModel results. formType chooses one of three upload paths. On code "1", the result goes
 * back to the caller either through setResult or through a LiveDataBusHelper key, and then the
 * screen finishes.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.util.LiveDataBusHelper
import app.util.orDefault
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.model.HandWrittenSignatureViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.base.view.SimpleActionBar
import kotlinx.android.synthetic.main.activity_handwrittensignature.*

/**
 * 手写签名功能
 */
class HandWrittenSignatureActivity : AbBaseActivity<HandWrittenSignatureViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_handwrittensignature
    }

    private var formType = 0  //表单类型 0-返回签名流程地址 2-上传签名图片 其他-按拜访提交签名
    private var visitId = 0 //表单签名传值
    // proId and sid stay -1 when the extra is missing, and in that case they are sent to
    // submitSignature as the string "-1".
    private var proId = -1
    private var sid = -1
    private var title = ""

    override fun preInit() {
        super.preInit()
        // With no extras at all, every field keeps its default, so formType 0 and the title from
        // the field initializer are used.
        intent.extras?.apply {
            proId = getInt("_pro_id", -1)
            sid = getInt("_key_sid", -1)
            title = getString("_title", StringUtils.getString(R.string.sign))
            formType = getInt("_form_type", 0)
            visitId = getInt("_visit_id", 0)
        }
    }

    override fun initView2() {
        super.initView2()
        simpleActionBar.apply {
            setSimpleActionBarListener(this@HandWrittenSignatureActivity)
            setTextTitle(title)
        }
        cancelView.clickWithTrigger {
            drawView.clear()
        }
        // This passes 3000L to clickWithTrigger, while cancelView uses its default.
        affirmView.clickWithTrigger(3000L) {
            val bitmap = drawView.bitmap
            // A null bitmap is treated as an empty pad: a toast is shown and nothing is uploaded.
            if (bitmap == null) {
                ToastUtils.showShort("请签名")
                return@clickWithTrigger
            }
            if (formType == 0) {
                // Only this path shows the loading dialog. The signatureResult observer dismisses
                // it whenever it fires, even with a null value.
                loading?.show()
                getViewModel()?.submitSignature(proId.toString(), sid.toString(), bitmap)
            } else if (formType == 2) {
                getViewModel()?.uploadSignatureImage(bitmap)
            } else {
                // Any formType other than 0 and 2, for example 1, uses this path, and it is the
                // only one that sends visitId.
                getViewModel()?.uploadReceiptSignature(visitId, sid, bitmap)
            }
        }
    }

    override fun loadData2() {
        super.loadData2()
        getViewModel()?.apply {
            // The observer branches on formType. formType 0 returns flow_url under "_key_result",
            // and other types post the signature string, or "" if it is missing. Codes other than
            // "1" and "0" leave the screen open.
            signatureResult.observe(this@HandWrittenSignatureActivity, Observer {
                loading?.dismiss()
                if (it == null) return@Observer
                when (it.code) {
                    "1" -> {
                        if (formType == 0) {
                            setResult(Activity.RESULT_OK, Intent().apply { putExtras(Bundle().apply { putString("_key_result", it.data?.flow_url) }) })
                        } else {
                            LiveDataBusHelper.postKeyValue("event_bus_signature_type_01", String::class.java, it.data?.signature ?: "")
                        }
                        finish()
                    }
                    "0" -> {
                        ToastUtils.showLong(it.msg)
                        finish()
                    }
                }
            })
            uploadResult?.observe(this@HandWrittenSignatureActivity, Observer {
                if (it == null) return@Observer
                when (it.code) {
                    "1" -> {
                        // The url is posted through orDefault, and code "0" shows the message and
                        // closes the screen just like code "1".
                        LiveDataBusHelper.postKeyValue("event_bus_signature_type_02", String::class.java, it.data?.url.orDefault())
                        finish()
                    }
                    "0" -> {
                        ToastUtils.showLong(it.msg)
                        finish()
                    }
                }
            })
        }
    }

    /**
     * 点击返回按钮
     */
    override fun onBack(view: View) {
        // Finishing without setResult gives the caller Activity.RESULT_CANCELED, so it receives no
        // signature data.
        finish()
    }


}

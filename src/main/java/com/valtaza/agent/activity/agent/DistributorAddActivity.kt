/*
 * Binds a delivery person to the agent: the button checks the phone and name fields and passes
 * both to the view model, whose bindResult is observed from onCreate. A result code "1" shows the
 * message, logs an analytics event and closes the screen; "0" only shows the message, and any
 * other code is ignored.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.util.AnalyticsKeys
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.viewmodel.DeliveryViewModel
import kotlinx.android.synthetic.main.activity_distributor_add.*
import app.clipboard.PhoneNumberValidator

/**
 * 绑定配送员
 */
class DistributorAddActivity : BaseExtendActivity() {

    private lateinit var delivery: DeliveryViewModel

    companion object {
        /**
         * Starts the screen without extras, since it needs no input from the caller.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DistributorAddActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distributor_add)
        delivery = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[DeliveryViewModel::class.java]


        initBack()
        initView()
        observeResult()
    }

    private fun initBack() {
        mBackLayout.clickWithDebounce {
            finish()
        }
    }


    private fun observeResult() {
        delivery.bindResult.observe(this, {
            when (it.code) {
                "1" -> {
                    ToastUtils.showLong(it.msg)
                    AnalyticsKeys().logEvent(this, AnalyticsKeys().distributorAddTrue)
                    finish()
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        })
    }

    private fun initView() {

        (et_daa_dis_phone as EditText).filters = arrayOf(InputFilter.LengthFilter(11))
        tv_add_distributor.clickWithDebounce {
            val phone = et_daa_dis_phone.text.toString()
            val name = et_daa_dis_name.text.toString()

            // Phone is checked before name, so with both invalid only the phone message appears;
            // the input filter caps entry at 11 characters.
            if (TextUtils.isEmpty(phone) || !PhoneNumberValidator().isMobileNumber(phone)) {
                ToastUtils.showLong(R.string.please_input_phone_number)
                return@clickWithDebounce
            }

            if (TextUtils.isEmpty(name)) {
                ToastUtils.showLong("请填写配送员姓名")
                return@clickWithDebounce
            }

            // No loading state is shown here; the outcome arrives only through observeResult, and
            // a failed bind leaves the form filled for another try.
            delivery.bindDelivery(name, phone) //绑定配送员
        }

    }
}

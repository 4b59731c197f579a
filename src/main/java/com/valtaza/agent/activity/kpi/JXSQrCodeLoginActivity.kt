/*
 * Handles a login QR code handed in through the intent: one button confirms the sign-in and the
 * other cancels it, both through OfflineViewModel.fetchSignResult. onCreate builds the view model
 * before wiring the buttons and the observer, since both use the lateinit field. Any sign result
 * shows its message and closes the screen.
 */
package com.valtaza.agent.activity.kpi

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.viewmodel.OfflineViewModel
import kotlinx.android.synthetic.main.activity_jxs_qr_login.*

class JXSQrCodeLoginActivity : BaseExtendActivity() {

    private var loginQrCode: String? = null
    private lateinit var modelOffline: OfflineViewModel

    fun readQrCode() {
        intent.extras?.let {
            loginQrCode = it.getString("jxs_login_qr_code", null)
        }
    }

    fun observeLoginResult() {
        modelOffline.signResult.observe(this) {
            ToastUtils.showLong(it.msg)
            finish()
        }
    }

    fun initView() {
        mBackLayout.onRxClick {
            finish()
        }

        tv_jxs_login_pc.onRxClick {
            // With no code in the extras both buttons do nothing; this one sends 1 and the cancel
            // button sends 2.
            loginQrCode?.let { qrCode ->
                modelOffline.fetchSignResult(qrCode, 1)
            }

        }

        tv_jxs_cancel_login.onRxClick {
            loginQrCode?.let { qrCode ->
                modelOffline.fetchSignResult(qrCode, 2)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_jxs_qr_login)
        modelOffline = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(OfflineViewModel::class.java)
        readQrCode()
        initView()
        observeLoginResult()
    }
}

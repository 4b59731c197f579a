/*
 * Entry screen for deleting the account: the confirm button opens CancelAccountDialog, whose
 * confirm callback starts CancelVerificationActivity. The result comes back on the
 * "DEREGISTER_STATUS" LiveDataBus key: 1 sets deregisterSucceeded, and -1 shows a failure toast.
 * Once the flag is set, onResume logs out and opens BindPhoneActivity.
 */
package com.valtaza.agent.activity.agent.delAccount

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.LiveDataBusHelper
import app.util.CommonUtils.logoutAndStopServices
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.dialogs.CancelAccountDialog
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.NothingViewModel
import com.valtaza.base.view.SimpleActionBar
import viewext.throttleClick

class CancelAccountActivity :
    AbBaseActivity<NothingViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Only the bus observer sets this; onResume checks it each time this screen returns to the
     * foreground.
     */
    var deregisterSucceeded: Boolean = false
    override fun getLayoutId(): Int {
        // layout resource of this screen
        return R.layout.activity_cancel_account
    }

    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.simpleActionBar)
            .setSimpleActionBarListener(
                this,
            )
        findViewById<AppCompatTextView>(R.id.cancelAccountConfirm)
            .throttleClick {
                CancelAccountDialog().show(
                    this,
                    { startActivity(Intent(this, CancelVerificationActivity::class.java)) },
                ).showDialog()
            }
    }

    override fun loadData2() {
        super.loadData2()
        // Observed with this activity as owner; values other than 1 and -1 are ignored.
        LiveDataBusHelper.observeKey(this, "DEREGISTER_STATUS", Int::class.java) {
            when (it) {
                1 -> {
                    deregisterSucceeded = true
                }

                -1 -> {
                    ToastUtils.showShort("注销失败")
                }
            }
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    private fun navigateToBindPhone() {
        // Logout and service shutdown happen before the phone binding screen starts.
        logoutAndStopServices()
        BindPhoneActivity.start(this)
    }

    override fun onResume() {
        super.onResume()
        if (deregisterSucceeded) {
            navigateToBindPhone()
        }
    }
}

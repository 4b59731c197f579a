/*
 * Shows the outcome of an Alipay share and then closes. onCreate and onNewIntent both pass the
 * incoming intent to AlipayShareManager with this activity as the IAPAPIEventHandler. onResp turns
 * the result's error code into a toast message and then calls finish.
 */
package com.valtaza.agent.apshare

import android.content.Intent
import android.os.Bundle
import android.view.View

import share.AlipayShareManager

import com.alipay.share.sdk.openapi.BaseReq
import com.alipay.share.sdk.openapi.BaseResp
import com.alipay.share.sdk.openapi.IAPAPIEventHandler
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseActivity

import java.util.LinkedHashMap

class ShareEntryActivity : BaseActivity(), IAPAPIEventHandler{
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent is handled here, and any later intent is handled in onNewIntent, so
        // a result sent to an instance that is already running is still shown.
        AlipayShareManager.getInstance().handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let {
            AlipayShareManager.getInstance().handleIntent(it, this)
        }
    }

    /**
     * Requests do nothing. Only responses produce feedback.
     */
    override fun onReq(baseReq: BaseReq?) {
    }

    override fun onResp(baseResp: BaseResp?) {
        baseResp?.let {
            // The codes map as follows: 0 is success, -2 is cancelled, -3 is unsupported and -4 is
            // denied. Any other code shows the unknown message.
            when(it.errCode){
                0->{
                    ToastUtils.showShort(StringUtils.getString(com.valtaza.agent.R.string.share_success))
                }

                -2->{
                    ToastUtils.showShort(StringUtils.getString(com.valtaza.agent.R.string.share_cancel))
                }

                -3->{
                    ToastUtils.showShort(StringUtils.getString(com.valtaza.agent.R.string.share_un_support))
                }

                -4->{
                    ToastUtils.showShort(StringUtils.getString(com.valtaza.agent.R.string.share_deny))
                }

                else->{
                    ToastUtils.showShort(StringUtils.getString(com.valtaza.agent.R.string.share_un_known))
                }
            }
        }
        // This is outside the let, so the activity finishes even when baseResp is null.
        finish()
    }
}

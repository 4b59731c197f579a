/*
 * Shows each emitted response's msg as a long toast and ignores null emissions. As an object, one
 * instance serves every registration.
 */
package com.valtaza.agent.activity.kpi

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.UpdateShopInfoBean
import com.valtaza.network.ResponWrap

object KpiShopDetailsUpdateShopInfoObserver : Observer<ResponWrap<UpdateShopInfoBean?>?> {
    override fun onChanged(it: ResponWrap<UpdateShopInfoBean?>?) {
        if (it == null) return

        ToastUtils.showLong(it.msg)
    }
}

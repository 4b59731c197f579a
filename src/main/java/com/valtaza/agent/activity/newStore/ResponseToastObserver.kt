/*
 * Shared singleton observer that shows each response's msg as a long toast, with no check of
 * success or failure.
 */
package com.valtaza.agent.activity.newStore

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.UpdateShopInfoBean
import com.valtaza.network.ResponWrap

/**
 * 接口请求结果Toast观察者
 */
internal object ResponseToastObserver : Observer<ResponWrap<UpdateShopInfoBean>> {
    override fun onChanged(wrap: ResponWrap<UpdateShopInfoBean>) {
        // Guards against a null that Java callers can still pass despite the non-null type.
        wrap ?: return
        ToastUtils.showLong(wrap.msg)
    }
}

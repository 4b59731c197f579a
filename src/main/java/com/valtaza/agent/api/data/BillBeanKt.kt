@file:JvmName("BillBeanKt")

package com.valtaza.agent.api.data

import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ObjectUtils

/**
 * The invoice details chosen last, shared under "bill_type_key" (the key ApplyBillActivity sets).
 */
var billBodyBean: BillBodyBean?
    get() = LiveDataBusHelper.getValueByKey(
        "bill_type_key",
        BillBodyBean::class.java
    )
    set(body) {
        // A null or empty body is ignored, so any stored value stays unchanged.
        if (body == null || ObjectUtils.isEmpty(body)) return
        LiveDataBusHelper.setKeyValue(
            "bill_type_key",
            BillBodyBean::class.java, body
        )
    }

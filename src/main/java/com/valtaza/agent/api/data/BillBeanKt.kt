@file:JvmName("BillBeanKt")

package com.valtaza.agent.api.data

import com.blankj.utilcode.util.ObjectUtils
import app.util.LiveDataBusHelper as KeyValueStore

var billBodyBean: BillBodyBean?
    // The key must match the one used in the setter.
    get() = KeyValueStore.getValueByKey(
        "bill_type_key",
        BillBodyBean::class.java
    )
    set(body) {
        // A null or empty body is ignored, so any stored value stays unchanged.
        if (body == null || ObjectUtils.isEmpty(body)) return
        KeyValueStore.setKeyValue(
            "bill_type_key",
            BillBodyBean::class.java, body
        )
    }

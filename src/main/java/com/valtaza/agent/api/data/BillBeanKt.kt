@file:JvmName("BillBeanKt")

package com.valtaza.agent.api.data

import com.blankj.utilcode.util.ObjectUtils
import storage.KeyValueStore

fun getBillBodyBean(): BillBodyBean {
    // The key must match the one used in setBillBodyBean.
    return KeyValueStore.getValueByKey(
        "bill_type_key",
        BillBodyBean::class.java
    )
}

fun setBillBodyBean(body: BillBodyBean?) {
    // A null or empty body is ignored, so any stored value stays unchanged.
    if (ObjectUtils.isEmpty(body)) return
    KeyValueStore.setKeyValue(
        "bill_type_key",
        BillBodyBean::class.java, body
    )
}

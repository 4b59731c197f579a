/*
 * Property reference that reads storeInfoList from a DealerSalespersonState. get casts the
 * receiver, so passing another type throws ClassCastException.
 */
package com.valtaza.agent.view.fragment

import app.dealer.DealerSalespersonState
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to DealerSalespersonState.storeInfoList
object StoreInfoListProperty : PropertyReference1Impl(
    DealerSalespersonState::class.java, "storeInfoList", "getStoreInfoList()Ljava/util/List;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as DealerSalespersonState).storeInfoList
}

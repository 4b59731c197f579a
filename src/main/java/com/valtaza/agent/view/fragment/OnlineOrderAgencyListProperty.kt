/*
 * Property reference that reads onlineOrderAgencyList from a DealerSalespersonState. get casts its
 * argument, so any other receiver type throws ClassCastException.
 */
package com.valtaza.agent.view.fragment

import app.dealer.DealerSalespersonState
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to DealerSalespersonState.onlineOrderAgencyList
object OnlineOrderAgencyListProperty : PropertyReference1Impl(
    DealerSalespersonState::class.java, "onlineOrderAgencyList", "getOnlineOrderAgencyList()Ljava/util/List;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as DealerSalespersonState).onlineOrderAgencyList
}

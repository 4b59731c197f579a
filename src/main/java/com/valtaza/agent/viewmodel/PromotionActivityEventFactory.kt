/*
 * Supplies a new, empty SingleLiveEvent for ShopProActivityBean responses each time it is invoked.
 */
package com.valtaza.agent.viewmodel

import com.valtaza.agent.api.data.ShopProActivityBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

internal class PromotionActivityEventFactory: () -> SingleLiveEvent<ResponWrap<ShopProActivityBean>> {
    override fun invoke(): SingleLiveEvent<ResponWrap<ShopProActivityBean>> = SingleLiveEvent()
}

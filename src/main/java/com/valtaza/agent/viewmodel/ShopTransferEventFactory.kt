/*
 * Creates a fresh SingleLiveEvent carrying ShopTransferResult values on every invocation, serving
 * as a factory.
 */
package com.valtaza.agent.viewmodel

import com.valtaza.agent.api.data.ShopTransferResult
import com.valtaza.base.utils.SingleLiveEvent

internal class ShopTransferEventFactory: () -> SingleLiveEvent<ShopTransferResult> {
    override fun invoke(): SingleLiveEvent<ShopTransferResult> = SingleLiveEvent()
}

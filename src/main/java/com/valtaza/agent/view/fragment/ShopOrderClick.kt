/*
 * Click callback that opens ShopOrderFormActivity for an order id. The id is read from the shared
 * IntRef at click time, so later writes to it take effect.
 */
package com.valtaza.agent.view.fragment

import android.view.View
import callback.ClickCallback
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import kotlin.jvm.internal.Ref

class ShopOrderClick(private val ctx: ChoiceShopFragment, private val orderId: Ref.IntRef) :
    ClickCallback {
    override fun onClick(view: View, data: Any?) {
        ShopOrderFormActivity.LAUNCHER.startByOrderId(ctx.requireActivity(), orderId.element)
    }
}

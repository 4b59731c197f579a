/*
 * Handles a click code from the AssociateDialog held in the Ref. Code 7 dismisses the dialog and
 * opens MyBalanceActivity. Code 11 dismisses it and opens ShopAuthSlidingTabActivity with argument
 * 1.
 */
package com.valtaza.agent.activity.kpi

import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.agent.ShopAuthSlidingTabActivity
import com.valtaza.agent.view.AssociateDialog
import kotlin.jvm.internal.Ref

class KpiShopDetailsAssociateAction(
    private val dialog: Ref.ObjectRef<AssociateDialog>, private val activity: KpiShopDetailsActivity
): Function1<Any, Unit> {
    override fun invoke(it: Any) {
        // The untyped argument is compared with boxed Int values, so code 1 and any other value
        // leave the dialog open.
        when (it) {
            7 -> {
                dialog.element.dismiss()
                MyBalanceActivity.start(activity)
            }
            1 -> {}
            11 -> {
                dialog.element.dismiss()
                ShopAuthSlidingTabActivity.start(activity, 1)
            }
        }
    }
}

/*
 * Starts CancelInstructionsActivity from the order form and passes the activity's shop id as an
 * Int extra under the "ShopOid" key.
 */
package com.valtaza.agent.order.ui

import android.content.Intent
import android.os.Bundle

class OpenCancelInstructionsAction(private val activity: ShopOrderFormActivity) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, CancelInstructionsActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("ShopOid", activity.getShopId())
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }
}

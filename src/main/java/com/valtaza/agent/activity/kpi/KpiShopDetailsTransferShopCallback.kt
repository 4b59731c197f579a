/*
 * On a click whose data is an Int, uses it as an index into the transfer result list. It then
 * shows the activity's delayed loading indicator and asks the promotion module to transfer the
 * current shop to that entry's uid.
 */
package com.valtaza.agent.activity.kpi

import android.view.View
import callback.ClickCallback
import com.valtaza.agent.api.data.ShopTransferResult

class KpiShopDetailsTransferShopCallback(private val activity: KpiShopDetailsActivity, private val result: ShopTransferResult) :
    ClickCallback {
    override fun onClick(view: View, data: Any?) {
        // Null or non-Int data does nothing, so no loading indicator appears.
        if (data != null && data is Int) {
            activity.getLoading()?.showWithDelay()
            val shopTransfer = result.list!![data]
            activity.getPromotionModule()!!
                .transferShop(activity.getShopId(), shopTransfer.uid)
        }
    }
}

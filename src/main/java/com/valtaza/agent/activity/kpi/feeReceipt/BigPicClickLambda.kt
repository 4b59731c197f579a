/*
 * Shows the visit item's image in a ShopDisplayBigPicDialog when invoked as a (VisitItem) -> Unit
 * callback. The image URL and the UNKNOWN status go through the dialog's arguments bundle.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import android.os.Bundle

import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.api.datamodule.VisitItem

class BigPicClickLambda(private val activity: FeeReceiptActivity) :
        (VisitItem) -> Unit {

    fun showBigPic(visitItem: VisitItem) {
        ShopDisplayBigPicDialog().also {
            it.arguments = Bundle().apply {
                putString("icon_url", visitItem.img_url)
                // The status is stored as its enum ordinal, so the dialog has to map the int back
                // using the same Status order.
                putInt("state", Status.UNKNOWN.ordinal)
            }
        }
                .show(activity.supportFragmentManager, activity.javaClass.simpleName)
    }

    override fun invoke(item: VisitItem) {
        showBigPic(item)
    }

}

/*
 * Runs when the start-visit dialog is confirmed. If a shop step record is present, it saves the
 * shop id as the ordering party and opens the step list screen. That screen gets the shop's names,
 * contact, addresses, visit ids, coordinates and steps as Bundle extras. The dialog is dismissed
 * whether or not a record was given.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import android.os.Bundle
import app.util.CommonUtils
import com.valtaza.agent.activity.kpi.ds.JalraDexStepListActivity
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.DSPopVisitStartDialog

/**
 * 开始拜访-回调
 */
private class StartVisitConfirm(private val shopStepBean: ShopStepBean?,
    private val dialog: DSPopVisitStartDialog,
    private val activity: DeliveryStoreDetailsActivity
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The login is read up front. If it is missing, acting_shop_name is stored as null.
        val user = PrefsCache.getLoginBean()
        shopStepBean?.let { assist ->
            PrefsCache.setOrderingParty(assist.shop_id.toString())
            activity.startActivity(Intent(activity, JalraDexStepListActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putInt("place_order_type", 0)
                    putParcelable("sku_attribute", null)
                    putString("acting_shop_name", user?.user_info?.name)
                    putString("order_party_name", assist.shop_name)
                    putString("order_party_address", assist.address)
                    putString("order_details_address", assist.addr)
                    putInt("acting_order_type", 1)
                    putString("shop_phone", assist.mobile)
                    putString("shop_store_name", assist.contact)
                    putString("shop_name", assist.shop_name)
                    // Under the extended condition, visit_id goes to step_visit_office_id and
                    // co_visit_id goes to step_visit_id. Otherwise visit_id goes to step_visit_id.
                    // For example, visit_id 12 with a null co_visit_id gives office id 12 and
                    // visit id -1.
                    if (CommonUtils.isExtendedCondition(PrefsCache.getUser())) {
                        putInt("step_visit_office_id", assist.visit_id)
                        putInt("step_visit_id", assist.co_visit_id ?: -1)
                    } else {
                        putInt("step_visit_id", assist.visit_id)
                    }
                    // Coordinates arrive as strings, and a null or unparsable value leaves its key
                    // out. For example, "12.5" is stored as 12.5, while "abc" adds nothing.
                    assist.lat?.toDoubleOrNull()?.let { lat ->
                        putDouble("_shop_lat", lat)
                    }
                    assist.lng?.toDoubleOrNull()?.let { lng ->
                        putDouble("_shop_lng", lng)
                    }
                    putInt("_key_sid", assist.shop_id)
                    // Steps are copied into an ArrayList because the Bundle call needs one. A null
                    // or empty list leaves the key out.
                    if ((assist.step?.size ?: 0) > 0) putParcelableArrayList("step_entity_shop",
                        ArrayList(assist.step!!))
                }
                putExtras(bundle)
            })
        }
        // This also runs when shopStepBean is null, so the dialog closes either way.
        dialog.dismiss()
    }
}

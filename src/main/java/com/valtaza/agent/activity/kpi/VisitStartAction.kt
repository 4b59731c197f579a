/*
 * Runs when the start-visit dialog fires: it records the ordering party in PrefsCache, opens
 * MileMexStepActivity with the shop's details packed into a bundle, and dismisses the dialog last
 * in every case. The argument passed to invoke is ignored, and a null bean skips straight to the
 * dismissal.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import com.valtaza.agent.activity.kpi.mileMex.MileMexStepActivity
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PopVisitStartDialog
import app.util.CommonUtils.isSpecialCondition

/**
 * @des 开始拜访
 */
class VisitStartAction(
    private val bean: ShopStepBean?,
    private val dialog: PopVisitStartDialog,
    private val activity: KpiDistributorDetailsActivity,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        val user = PrefsCache.loginBean
        bean?.apply {
            //存储下本次拜访的下单方id
            PrefsCache.orderingParty = "${this.b_uid}"
            //跳转拜访流程
            val intent = Intent(
                activity,
                MileMexStepActivity::class.java
            )
            val bundle = Bundle().apply {
                putInt("place_order_type", 0)
                putInt("acting_order_type", 1)
                putParcelable("sku_attribute", null)
                putString("acting_shop_name", user?.user_info?.name)
                // The shop name is sent under both order_party_name and shop_name.
                putString("order_party_name", name)
                putString("order_party_address", address)
                putString("order_details_address", addr)
                putInt("acting_dis_or_shop", 1)
                putString("shop_phone", mobile)
                putString("shop_name", name)
                // Under the special condition, the visit id moves to step_visit_office_id and
                // step_visit_id carries co_visit_id, or -1 when that is null; otherwise
                // step_visit_id is visit_id.
                if (isSpecialCondition(PrefsCache.getUser())) {
                    putInt("step_visit_office_id", visit_id)
                    putInt("step_visit_id", co_visit_id ?: -1)
                } else {
                    putInt("step_visit_id", visit_id)
                }
                // Coordinates that are null or do not parse as a number, such as "abc", are left
                // out of the bundle instead of being sent as 0.
                lat?.toDoubleOrNull()?.let {
                    putDouble(
                        "_shop_lat",
                        it
                    )
                }
                lng?.toDoubleOrNull()?.let {
                    putDouble(
                        "_shop_lng",
                        it
                    )
                }
                b_uid?.let { putInt("_key_sid", it) }
                step?.let {
                    // The step list is added only when it is non-empty, copied into an ArrayList
                    // as putParcelableArrayList requires.
                    if (it.size > 0) {
                        putParcelableArrayList("step_entity_shop", ArrayList(it))
                    }
                }
            }
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
        dialog.dismiss()
    }
}

/*
 * Confirm action for the visit-start dialog. When a ShopStepBean is present, it saves the bean's
 * shop_id as a string to PrefsCache and starts a KpiShopDetailsActivity built from it.
 */
package com.valtaza.agent.activity.kpi

import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PopVisitStartDialog
import kotlin.jvm.internal.Ref

class KpiShopDetailsVisitStartAction(
    private val bean: ShopStepBean?,
    private val dialog: Ref.ObjectRef<PopVisitStartDialog>,
    private val activity: KpiShopDetailsActivity
): Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        bean?.let {
            PrefsCache.saveShopId(bean.shop_id.toString())
            activity.startActivity(KpiShopDetailsActivity.createIntent(activity, it))
        }
        // Runs even when bean is null, so the dialog closes in both cases.
        dialog.element.dismiss()
    }
}

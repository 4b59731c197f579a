/*
 * Removes a product row from the activity's product list and removes its view from the SKU list
 * layout, but only once the row has no images left.
 */
package com.valtaza.agent.activity.kpi.visit

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean

class RemoveSkuHandler(
    private val model: SupProductBean,
    private val activity: VisitSupAgentInfoActivity,
    private val parent: View
) : (ImageView) -> Unit {

    override fun invoke(p1: ImageView) {
        // A null image list counts as empty, so the row is removed; otherwise a toast asks for the
        // images to be deleted first.
        if ((model.image_list ?: emptyList()).isNotEmpty()) {
            ToastUtils.showShort("删除sku之前先删除图片")
        } else {
            activity.productList.remove(model)
            activity.findViewById<LinearLayout>(R.id.RVSkuList).removeView(parent)
        }
    }
}

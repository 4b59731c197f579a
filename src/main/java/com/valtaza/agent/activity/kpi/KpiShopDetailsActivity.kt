package com.valtaza.agent.activity.kpi

import android.content.Context
import android.content.Intent
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.viewmodel.PromotionModule

/**
 * Shop detail screen for online mode; offline mode opens KpiShopDetailsNonCitationActivity. It
 * shows the same shop, read from the shop_id extra, and lends its shop id, loading dialog and
 * PromotionModule to the actions that act on the shop (transfer, associate, visit start).
 */
class KpiShopDetailsActivity : KpiShopDetailsNonCitationActivity() {

    @JvmName("shopIdOfDetails")
    fun getShopId(): Int = shopId

    fun getPromotionModule(): PromotionModule? = model

    companion object {
        /**
         * Opens the details of the shop a visit step names.
         */
        fun createIntent(context: Context, bean: ShopStepBean): Intent =
            Intent(context, KpiShopDetailsActivity::class.java).putExtra("shop_id", bean.shop_id)
    }
}

/*
 * Click callback that dials the mobile number of the shop selected in ChoiceShopFragment through
 * LocationDialogHelper. The call is tagged with that shop's shop_id and isAgent set to true.
 * Nothing happens when no shop is selected, when the shop has no mobile, or when the fragment has
 * no fragmentManager.
 */
package com.valtaza.agent.view.fragment

import android.view.View
import callback.ClickCallback
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import app.util.LocationDialogHelper

/**
 * 点击拨打所选门店的电话
 */
class MobileDialClick(private val ctx: ChoiceShopFragment) : ClickCallback {

    override fun onClick(view: View, data: Any?) {
        ctx.getSelectedShop()?.mobile?.also { mobile ->
            ctx.fragmentManager?.also { fg ->
                val mobileDialogHelper = LocationDialogHelper()
                mobileDialogHelper.dialPhoneVia(
                    ctx.requireContext(), fg, mobile, DialogVirtualModel(
                        PrivateMobileParameter(
                            null,
                            shopId = ctx.getSelectedShop()?.shop_id
                        ),
                        isAgent = true
                    )
                )
            }
        }
    }
}

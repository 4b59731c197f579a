/*
 * Turns each ShopBean it receives into a ClientBean and posts it on the "acting_merchant"
 * LiveDataBus channel, so observers of that key get the shop as a client record. A missing cash
 * record gives a balance of 0.
 */
package com.valtaza.agent.view.fragment

import androidx.lifecycle.Observer
import app.util.DecimalCalc
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.modules.ShopBean
import com.valtaza.network.LiveDataBus

object ActingMerchantObserver : Observer<ShopBean> {
    override fun onChanged(it: ShopBean) {
        it.apply {
            LiveDataBus.getInstance().with("acting_merchant", ClientBean::class.java).setValue(
                ClientBean(
                    this.shop_id,
                    name,
                    this.province,
                    this.city,
                    this.area,
                    this.town,
                    this.address,
                    this.addr,
                    0,
                    mobile,
                    contact,
                    cash?.let {
                        // The balance passed on is balance minus lock_balance, computed by
                        // DecimalCalc.
                        DecimalCalc.subtractFloatsToInt(
                            it.balance,
                            it.lock_balance
                        )
                    } ?: 0
                )
            )
        }
    }
}

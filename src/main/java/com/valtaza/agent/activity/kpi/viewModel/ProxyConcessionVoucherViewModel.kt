/*
 * Loads the ticket list for one shop from ShopRepository and publishes it as a
 * ConcessionVoucherEntity. voucherEvent is a public read-only view of a private event that is
 * created lazily.
 */
package com.valtaza.agent.activity.kpi.viewModel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.modules.ConcessionVoucherEntity
import com.valtaza.base.utils.SingleLiveEvent
import app.repository.ShopRepository

class ProxyConcessionVoucherViewModel : ViewModel() {
    private var api = ShopRepository.instance
    /**
     * The getter returns the single lazy instance, so values set through voucherEvent reach anyone
     * observing it.
     */
    val voucherEvent: SingleLiveEvent<ConcessionVoucherEntity>
        get() = voucherLiveEvent

    private val voucherLiveEvent: SingleLiveEvent<ConcessionVoucherEntity> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<ConcessionVoucherEntity>()
    }

    fun loadVoucher(shop_id: Int) {
        // Transport errors print the stack trace. Like a server rejection, voucherEvent
        // fires with no value, so observers learn loading ended.
        api.getShopHrTicketList(shop_id).subscribe({
            if (it.code == "1") {
                // The untyped payload is turned into JSON here and parsed as
                // ConcessionVoucherEntity on the next line.
                val v = GsonUtils.toJson(it.data)
                voucherEvent.value = GsonUtils.fromJson(v, ConcessionVoucherEntity::class.java)
            } else {
                // On a server rejection, the server message is shown before the empty event fires.
                ToastUtils.showShort(it.msg)
                voucherEvent.call()
            }

        }, {
            it.printStackTrace()
            voucherEvent.call()
        })
    }
}

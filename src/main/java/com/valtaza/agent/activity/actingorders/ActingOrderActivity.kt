/*
 * The screen is filled from the launch extras and then kept current through LiveDataBus channels
 * that other screens post to. skuList is the shared cart: the SKU adapter shows it, the promotion
 * adapter is handed it, and the total, the coupon cap and the order request are all computed from
 * it. onCreate must call readIntentExtras, then initView, then observeBus, because the observers
 * use the adapters that initView creates. Submitting goes through a confirmation dialog, and then
 * createOrder is sent with the cart, the selected contracts, the coupon amount and the note.
 */
package com.valtaza.agent.activity.actingorders

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.formatPrice
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.modle.ProductDetailsViewModel
import com.valtaza.agent.adapter.ActingAdapter
import com.valtaza.agent.adapter.PromotionSelectAdapter
import com.valtaza.agent.api.data.ActingToSigningBean
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.api.data.DefaultUser
import com.valtaza.agent.api.data.JoinActingBean
import com.valtaza.agent.api.data.ProArrBean
import com.valtaza.agent.api.data.ShopBrandList
import com.valtaza.agent.api.data.SkuArrRequest
import com.valtaza.agent.api.data.SkuPayGoodsDataBean
import com.valtaza.agent.modules.DistributorInfo
import com.valtaza.agent.modules.SkuAttribute
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.ActingChangePriceDialog
import com.valtaza.agent.view.ActingOkOrderDialog
import com.valtaza.agent.view.ActingRemarksDialog
import com.valtaza.network.LiveDataBus

/**
 * 代下单: orders on behalf of the shop the caller names. The products come from the caller's
 * bundle (sku_attribute) or from the product library ("other_shop"), each with its quantity and
 * price; the shop's contracts come back from ShopSigningActivity on "signing_transmit_bean" and
 * the cash coupon amount from CashCouponsActivity on "live_acting_cash". The order is created
 * after ActingOkOrderDialog is confirmed. The ordering shop is the one the caller stored as the
 * ordering party, or one a shop picker posts on "acting_merchant"; a dealer comes on "acting_store".
 */
class ActingOrderActivity : BaseExtendActivity() {

    /**
     * Built from the launch extras; the merchant and dealer observers later overwrite its shop
     * name, coupon balance and default dealer.
     */
    private lateinit var joinActing: JoinActingBean
    private lateinit var productModel: ProductDetailsViewModel
    private lateinit var skuAdapter: ActingAdapter
    private lateinit var promotionAdapter: PromotionSelectAdapter
    private val skuList = ArrayList<SkuAttribute>()
    /**
     * Replaced as a whole each time a contract list arrives on the bus; each pur_list entry keeps
     * its own is_selected flag.
     */
    private var signingList = ArrayList<ShopBrandList>()
    /**
     * Falls back to the cached shop value when the extras carry no "b_uid".
     */
    private var bUid: String = ""
    /**
     * Defaults to 1 and is passed only to the promotion adapter.
     */
    private var storeType = 1
    /**
     * Whole coupon amount posted by CashCouponsActivity; a cleared (null) bus value resets it to
     * 0.
     */
    private var cash = 0 //使用的现金券
    private var note = ""
    /**
     * Never reassigned here, so both the confirm dialog and createOrder receive 0.
     */
    private var payType = 0

    //获取传递过的数据
    private fun readIntentExtras() {
        // Missing extras become an empty Bundle, so every field below takes its default instead of
        // failing.
        val bundle = intent.extras ?: Bundle()
        // pro_task_id is null when the key is absent, which keeps "no task" apart from a task id
        // of 0.
        joinActing = JoinActingBean(
            bundle.getInt("place_order_type", 0),
            bundle.getParcelable("sku_attribute"),
            bundle.getString("acting_shop_name"),
            bundle.getString("order_party_name"),
            bundle.getString("order_party_address"),
            bundle.getString("order_details_address"),
            if (bundle.containsKey("pro_task_id")) bundle.getInt("pro_task_id") else null,
            bundle.getInt("cash_all_price", 0),
            bundle.getInt("acting_dis_or_shop", 0),
            bundle.getParcelable("default_dis_user"),
            bundle.getInt("acting_order_type", 0)
        )
        bUid = bundle.getString("b_uid") ?: PrefsCache.getShopBUid()
        storeType = bundle.getInt("shop_store_type", 1)
        // The SKU from the caller, if any, becomes the first cart line.
        joinActing.sku_attribute?.let { skuList.add(it) }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger { finish() }
        findViewById<TextView>(R.id.tv_acting_shop_name).text = joinActing.acting_shop_name
        findViewById<TextView>(R.id.tv_acting_party_name).text = joinActing.order_party_name
        // Null address parts become empty strings, so one missing part does not print "null".
        findViewById<TextView>(R.id.tv_acting_party_address).text =
            "${joinActing.order_party_address ?: ""}${joinActing.order_details_address ?: ""}"

        skuAdapter = ActingAdapter(joinActing.place_order_type ?: 0)
        findViewById<RecyclerView>(R.id.rv_acting_sku).apply {
            layoutManager = LinearLayoutManager(this@ActingOrderActivity)
            adapter = skuAdapter
        }
        // The position indexes skuList directly, which only holds while the adapter is always
        // refreshed with setList(skuList) after any change to the list.
        skuAdapter.setOnItemChildClickListener { _, view, position ->
            val sku = skuList[position]
            when (view.id) {
                R.id.aiv_delete -> {
                    // Deleting a line removes it from the shared list, refreshes the adapter and
                    // recomputes the total.
                    skuList.removeAt(position)
                    skuAdapter.setList(skuList)
                    updateAllPrice()
                }
                R.id.avt_change -> showChangePrice(sku, position)
            }
        }
        skuAdapter.setList(skuList)

        promotionAdapter = PromotionSelectAdapter(skuList, joinActing.acting_order_type ?: 0, storeType)
        findViewById<RecyclerView>(R.id.rv_acting_promotion).apply {
            layoutManager = LinearLayoutManager(this@ActingOrderActivity)
            adapter = promotionAdapter
        }

        // The library screen sends its pick back on "other_shop", and the observer in observeBus
        // adds it to the cart.
        findViewById<TextView>(R.id.tv_acting_product_library).clickWithTrigger { RedBullProductLibraryActivity.launch(this) }
        findViewById<TextView>(R.id.tv_acting_signing).clickWithTrigger {
            // Every contract is flattened into one bean per pur_list entry, carrying its
            // is_selected flag, so the signing screen can show the earlier choice; the chosen list
            // comes back on "signing_transmit_bean".
            val actingBeans = ArrayList<ActingToSigningBean>()
            signingList.forEach { shop ->
                shop.pur_list.forEach { actingBeans.add(ActingToSigningBean(shop.pro.pro_id, it.pur_id, shop.pro.type, it.is_selected)) }
            }
            startActivity(Intent(this, ShopSigningActivity::class.java).apply {
                putExtra("_key_sid", shopId())
                putExtra("acting_to_signing", actingBeans)
                putExtra("acting_sku_list", skuRequests())
                putExtra("acting_order_type", joinActing.acting_order_type ?: 0)
            })
        }
        findViewById<TextView>(R.id.tv_acting_cash).clickWithTrigger {
            // The coupon cap is the smaller of the shop's coupon balance and the whole-yuan cart
            // total. For example, a balance of 50 and a total of 32.8 give a cap of minOf(50, 32)
            // = 32.
            val cashAll = joinActing.cash_all_price ?: 0
            startActivity(Intent(this, CashCouponsActivity::class.java).apply {
                putExtra("cash_price", cashAll)
                putExtra("cash_edit_maxmun", minOf(cashAll, allPrice().toInt()))
                putExtra("cash_chang_amount", cash)
            })
        }
        findViewById<TextView>(R.id.tv_acting_remarks).clickWithTrigger {
            val dialog = ActingRemarksDialog(2, note)
            dialog.setResultCallback {
                // The remark text replaces note and is shown on the remark row; submitOrder sends
                // it.
                note = it.toString()
                findViewById<TextView>(R.id.tv_acting_remarks).text = note
            }
            dialog.show(supportFragmentManager, "acting_remarks")
        }
        findViewById<AppCompatButton>(R.id.btn_acting_submit).clickWithTrigger {
            // The confirmation lists each SKU's name and quantity, and submitOrder runs only from
            // the dialog's callback.
            val dialog = ActingOkOrderDialog(
                payType,
                skuList.map { SkuPayGoodsDataBean(it.s_no_name, it.select_num) },
                joinActing.acting_order_type ?: 0
            )
            dialog.setResultCallback { submitOrder() }
            dialog.show(supportFragmentManager, "acting_ok_order")
        }
        // Shows the total of the SKU passed in, or 0 when the cart starts empty.
        updateAllPrice()
    }

    private fun showChangePrice(sku: SkuAttribute, position: Int) {
        // The dialog starts from the line's current edit price; the floor is other.m_price and the
        // ceiling is other.max_price, falling back to 0 and 999999 when the SKU has no other data.
        val dialog = ActingChangePriceDialog(
            sku.getEditPrice { str, _ -> str }.toFloat(),
            if (sku.other != null) sku.other!!.m_price else 0F,
            if (sku.other != null) sku.other!!.max_price else 999999F,
            constraintPrice = true
        )
        dialog.setPriceCallback {
            sku.price_changed = it.nowPrice.toString()
            // The line total is the new price times the quantity, worked out in BigDecimal from
            // the price's string form so that no binary float error is added; for example 12.5 × 3
            // gives "37.5".
            sku.item_all_price = java.math.BigDecimal(it.nowPrice.toString()).multiply(java.math.BigDecimal.valueOf(sku.select_num.toLong())).toString()
            skuAdapter.notifyItemChanged(position)
            updateAllPrice()
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "acting_change_price")
    }

    private fun observeBus() {
        // The bus keeps its last value: a new order starts without the last one's coupons and
        // contracts.
        LiveDataBus.instance.with("live_acting_cash", Int::class.java).value = null
        LiveDataBus.instance.with("signing_transmit_bean", ArrayList::class.java).value = null
        LiveDataBus.instance.with("other_shop", SkuAttribute::class.java).value = null
        LiveDataBus.instance.with("acting_merchant", ClientBean::class.java).value = null
        LiveDataBus.instance.with("acting_store", DistributorInfo::class.java).value = null
        // The product library's SKU, the shop picked to order for, and the dealer picked.
        LiveDataBus.instance.with("other_shop", SkuAttribute::class.java).observe(this) {
            // Skips the null value that the reset above leaves on the bus.
            it ?: return@observe
            skuList.add(it)
            skuAdapter.setList(skuList)
            updateAllPrice()
        }
        LiveDataBus.instance.with("acting_merchant", ClientBean::class.java).observe(this) {
            it ?: return@observe
            // Storing the ClientID here is what shopId() reads, so contracts, coupons and the
            // order all follow the newly picked shop.
            PrefsCache.setOrderingParty(it.ClientID.toString())
            joinActing.acting_shop_name = it.name
            joinActing.cash_all_price = it.cashAllPrice
            findViewById<TextView>(R.id.tv_acting_shop_name).text = it.name
            // Contracts and coupons belong to the shop they were picked for.
            LiveDataBus.instance.with("live_acting_cash", Int::class.java).value = null
            LiveDataBus.instance.with("signing_transmit_bean", ArrayList::class.java).value = null
        }
        LiveDataBus.instance.with("acting_store", DistributorInfo::class.java).observe(this) {
            it ?: return@observe
            // The picked dealer becomes the default dealer whose id submitOrder sends; a missing
            // picture is stored as an empty string.
            joinActing.default_dis_user = DefaultUser(it.id, it.name, it.picture ?: "", it.sid, it.condition)
        }
        // Any "adapter_change" event only triggers a recompute of the total from the current
        // item_all_price values.
        LiveDataBus.getInstance().with("adapter_change", String::class.java).observe(this) {
            updateAllPrice()
        }
        LiveDataBus.instance.with("live_acting_cash", Int::class.java).observe(this) {
            // A cleared value shows and uses 0.
            cash = it ?: 0
            findViewById<TextView>(R.id.tv_acting_cash).text = cash.toString()
        }
        @Suppress("UNCHECKED_CAST")
        LiveDataBus.instance.with("signing_transmit_bean", ArrayList::class.java).observe(this) {
            // Anything that is not an ArrayList becomes an empty list, which clears the promotion
            // section.
            signingList = (it as? ArrayList<ShopBrandList>) ?: ArrayList()
            // The promotion adapter gets the current cart before the contract list, so it sees
            // both when it redraws.
            promotionAdapter.setSkuAttributeList(skuList)
            promotionAdapter.setList(signingList)
        }
        productModel.getCreateOrderEvent().observe(this) { res ->
            getLoading()?.dismissWithDelay()
            // A null result is reported as a network error; otherwise the server message is shown,
            // and only code "1" closes the screen.
            if (res == null) {
                ToastUtils.showShort(R.string.network_error)
                return@observe
            }
            ToastUtils.showShort(res.msg)
            if (res.code == "1") {
                finish()
            }
        }
    }

    private fun submitOrder() {
        // Only contract entries with is_selected == 1 are sent, one ProArrBean per selected
        // pur_id.
        val proArr = ArrayList<ProArrBean>()
        signingList.forEach { shop ->
            shop.pur_list.filter { it.is_selected == 1 }.forEach {
                proArr.add(ProArrBean(shop.pro.pro_id, shop.pro.type, it.pur_id, null))
            }
        }
        getLoading()?.showWithDelay()
        // The dealer id is null when no dealer came from the extras or the bus; the shop comes
        // from the cached ordering party through shopId().
        productModel.createOrder(
            joinActing.default_dis_user?.id,
            shopId(),
            bUid,
            skuRequests(),
            "",
            note,
            null,
            null,
            joinActing.order_details_address ?: "",
            joinActing.pro_task_id,
            payType,
            cash,
            proArr,
            null
        )
    }

    /**
     * A cached ordering party that is missing or not numeric gives 0.
     */
    private fun shopId(): Int = PrefsCache.getOrderingParty().toIntOrNull() ?: 0

    private fun skuRequests(): ArrayList<SkuArrRequest> = ArrayList(skuList.map {
        // Each line sends its edit price parsed as a Double (null if it does not parse) and its
        // quantity as a string.
        SkuArrRequest(it.id.toString(), it.p_no, it.getEditPrice { str, _ -> str }.toDoubleOrNull(), it.select_num.toString())
    })

    /**
     * Sums the line totals and counts lines whose item_all_price is null or not numeric as 0; for
     * example "37.5" + "12" + null gives 49.5.
     */
    private fun allPrice(): Double = skuList.sumOf { it.item_all_price?.toDoubleOrNull() ?: 0.0 }

    private fun updateAllPrice() {
        findViewById<TextView>(R.id.tv_acting_all_price).text =
            StringUtils.getString(R.string.total_price, allPrice().toString().formatPrice())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acting_order)
        productModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ProductDetailsViewModel::class.java)
        readIntentExtras()
        initView()
        observeBus()
    }
}

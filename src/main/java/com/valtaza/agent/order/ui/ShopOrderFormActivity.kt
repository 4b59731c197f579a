/*
 * Shows one shop order's form and runs the actions on it. onCreate wires the back,
 * cancel-instructions and photo buttons and observes three results: the fetched form is bound to
 * the views, and a successful order action or delivery-photo upload calls ReloadOrderAction.
 * shopOid comes from the "ShopOid" extra or, for an "out_trade_no" extra, from a cash-order lookup
 * whose answer sets it and calls ReloadOrderAction. onResume calls it again whenever shopOid is
 * positive. The LAUNCHER companion builds the intents for both kinds of start and runs photo
 * uploads on the IO dispatcher in the activity's lifecycleScope.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.repository.AgentOrderRepository
import app.util.TakePhotoLauncher
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CashOrderBean
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The form of one shop order: who ordered, when, what and for how much. The order id comes in the
 * "ShopOid" extra, or is looked up from the "out_trade_no" extra; the form is fetched again on each
 * resume, so it shows what the actions on it (assign, transfer, delete, delivery photo) changed.
 */
class ShopOrderFormActivity : BaseExtendActivity() {

    /**
     * Both view models are created in onCreate; the getters below throw if they are read before
     * it.
     */
    private lateinit var newOrderModel: NewOrderViewModel
    private lateinit var promotionModule: PromotionModule
    /**
     * Stays -1 until an id is known; onResume only loads for ids above 0.
     */
    private var shopOid: Int = -1
    private var locationHelper: LocationHelper? = null

    /**
     * Returns the order id held in shopOid, or -1 when none was given or looked up yet.
     */
    fun getShopId(): Int = shopOid

    fun getNewOrderModel(): NewOrderViewModel = newOrderModel

    fun getPromotionModule(): PromotionModule = promotionModule

    fun setLocationHelper(helper: LocationHelper) {
        locationHelper = helper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_order_form)
        // NewInstanceFactory builds each view model with its no-argument constructor, and
        // ViewModelProvider keeps the same instance across configuration changes of this activity.
        newOrderModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        promotionModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // A missing extra leaves -1, which is the case for a start by out_trade_no.
        shopOid = intent.getIntExtra("ShopOid", -1)
        bindRxClick(findViewById<FrameLayout>(R.id.mBackLayout)) { finish() }
        bindRxClick(findViewById<TextView>(R.id.tv_order_cancel_instructions)) {
            OpenCancelInstructionsAction(this@ShopOrderFormActivity).invoke()
        }
        bindRxClick(findViewById<TextView>(R.id.tv_order_take_photo)) {
            TakePhotoLauncher.launchWithCallback(ImagePickCallback(this@ShopOrderFormActivity))
        }
        newOrderModel.orderForm.observe(this, Observer<ResponWrap<OrderFormResp>?> {
            // The loading view is dismissed before the null check, so it closes on every answer, a
            // null one included.
            getLoading()?.dismissWithDelay()
            if (it == null) return@Observer
            // Code "1" with data is success; any other answer shows the server's message and
            // leaves the views as they were.
            if (it.code == "1" && it.data != null) {
                bindOrderForm(it.data!!)
            } else {
                ToastUtils.showLong(it.msg)
            }
        })
        // Each order action answers here; a success shows the order as it now stands.
        newOrderModel.actionResult.observe(this, Observer<ResponWrap<Any>?> {
            getLoading()?.dismissWithDelay()
            if (it == null) return@Observer
            ToastUtils.showLong(it.msg)
            if (it.code == "1") ReloadOrderAction(this).invoke()
        })
        promotionModule.deliveryImageResult.observe(this, Observer<ResponWrap<Any>?> {
            getLoading()?.dismissWithDelay()
            if (it == null) return@Observer
            ToastUtils.showLong(it.msg)
            if (it.code == "1") ReloadOrderAction(this).invoke()
        })
        // Without this extra the first load waits for onResume, which follows onCreate.
        intent.getStringExtra("out_trade_no")?.let { loadByOutTradeNo(it) }
    }

    override fun onResume() {
        super.onResume()
        // Before a lookup by out_trade_no has answered there is no id to load.
        if (shopOid > 0) ReloadOrderAction(this).invoke()
    }

    private fun loadByOutTradeNo(outTradeNo: String) {
        getLoading()?.showWithDelay()
        val lookup = AgentOrderRepository.getInstance().fetchCashOrder(outTradeNo).subscribe({
            getLoading()?.dismissWithDelay()
            if (it.code == "1" && it.data != null) {
                // Serialising it.data to JSON and back turns whatever type the response holds into
                // a CashOrderBean; its id becomes shopOid, so later resumes reload too.
                val bean = GsonUtils.fromJson(GsonUtils.toJson(it.data), CashOrderBean::class.java)
                shopOid = bean.id
                ReloadOrderAction(this).invoke()
            } else {
                ToastUtils.showLong(it.msg)
            }
        }, {
            getLoading()?.dismissWithDelay()
            it.printStackTrace()
            ToastUtils.showLong(it.localizedMessage ?: it.toString())
        })
        // Disposing the lookup on ON_DESTROY stops its callbacks from running on a destroyed
        // activity.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) lookup.dispose()
        })
    }

    private fun bindOrderForm(resp: OrderFormResp) {
        // Without an order the views keep their previous text.
        val order = resp.order ?: return
        findViewById<TextView>(R.id.tv_order_id).text = order.id.toString()
        // Falls back to name, then to an empty string, when sname is null.
        findViewById<TextView>(R.id.tv_order_shop_name).text = order.sname ?: order.name.orEmpty()
        findViewById<TextView>(R.id.tv_order_create_time).text = order.create_time
        findViewById<TextView>(R.id.tv_order_total_amount).text = order.total_amount.toString()
        // A null sku list counts as 0 items.
        findViewById<TextView>(R.id.tv_order_sku_count).text = resp.sku.orEmpty().size.toString()
    }

    companion object LAUNCHER {

        fun start(context: Context, orderId: Int) = startByOrderId(context, orderId)

        /**
         * buyUid names the buyer when the caller knows it; the form reads the buyer from the
         * order itself.
         */
        fun startByOrderId(context: Context, orderId: Int, buyUid: Int? = null) {
            val intent = Intent(context, ShopOrderFormActivity::class.java)
            // The id goes in a Bundle under "ShopOid", the key onCreate reads.
            intent.putExtras(Bundle().apply { putInt("ShopOid", orderId) })
            // buy_uid is added only when the caller gives one.
            buyUid?.let { intent.putExtra("buy_uid", it) }
            context.startActivity(intent)
        }

        fun startByOutTradeNo(context: Context, outTradeNo: String) {
            context.startActivity(
                Intent(context, ShopOrderFormActivity::class.java).putExtra("out_trade_no", outTradeNo)
            )
        }

        /**
         * Uploads a photo picked on this screen as the order's delivery photo.
         */
        fun uploadPhotoFromUi(activity: ShopOrderFormActivity, uri: Uri?) {
            // The coroutine runs on the IO dispatcher and is cancelled with lifecycleScope when
            // the activity is destroyed.
            activity.lifecycleScope.launch(Dispatchers.IO) { uploadPhotoCoroutine(uri, activity) }
        }
    }
}

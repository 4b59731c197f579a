/*
 * Shows one shop's promotion task and sends the user on to the display, purchase, contract and
 * ordering screens. onCreate reads the shop, promotion and sign-up ids from the intent, wires the
 * click handlers and asks PromotionModule for the shop's promotion index. For user types 0 and 4
 * it also asks for the shop's unreceived-order state. The shopProIndex observer passes a
 * successful response to bindShopInfo, which fills the header, stores proStatus and flowStatus and
 * rebuilds both lists; those two fields then decide where navigateToDisplay sends a display click.
 * The unreceivedReset observer stores an order id in the order button's tag, which
 * onPendingOrderClick checks before it lets a cash-day order go ahead.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import callback.DisIdCallback
import callback.PurDisCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.activity.kpi.dialog.OrderDialog
import com.valtaza.agent.activity.officeDirector.dialog.PurchaseDialog
import com.valtaza.agent.adapter.DisIndexAdapter
import com.valtaza.agent.adapter.PurDisListAdapter
import com.valtaza.agent.api.data.DisIndexBean
import com.valtaza.agent.api.data.PurDisTaskListBean
import com.valtaza.agent.api.data.PurIndexBean
import com.valtaza.agent.api.data.ShopOrderUnreceivedReset
import com.valtaza.agent.api.data.ShopProIndexBean
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.UnderReviewDialog
import com.valtaza.agent.viewmodel.PromotionModule
import kotlinx.android.synthetic.main.activity_shop_promotion_task.*
import callback.ClickCallback
import app.clipboard.GlideImageLoader
import app.util.DecimalCalc
import app.util.LocationDialogHelper

/**
 * State is filled in two steps: intent extras at creation, then the promotion index response,
 * which also overwrites shopId.
 */
class ShopPromotionTaskActivity : BaseExtendActivity() {

    /**
     * Assigned in onCreate before initView runs, because initView already calls loadShopProIndex
     * on it; as a lateinit, any earlier access would throw.
     */
    private lateinit var  model : PromotionModule

    /**
     * A new adapter is created each time bindShopInfo finds a non-empty purchase-display list; the
     * field is not assigned anywhere else.
     */
    private lateinit var purDisAdapter: PurDisListAdapter

    private lateinit var disAdapter: DisIndexAdapter

    /**
     * Starts from the shop_id extra, or 0 if it is absent. bindShopInfo overwrites it with the
     * response's shop_id, so clicks made after loading use the server's value.
     */
    private var shopId: Int = 0

    private var proId: Int = 0

    /**
     * Only forwarded to ElectronicContractActivity as pro_is_apply_cancel.
     */
    private var proApplyCancel: Int = 0

    /**
     * Only forwarded to ElectronicContractActivity as sign_up_id.
     */
    private var signUpId: Int = 0

    /**
     * Null until the first successful index response, so before then every ?. read on it gives
     * null or its fallback.
     */
    private var shopBean: ShopProIndexBean? = null
    /**
     * Written by the unreceivedReset observer. Wherever an order id is derived from it, d2 takes
     * precedence over d1.
     */
    private var unreceivedReset: ShopOrderUnreceivedReset? = null

    /**
     * Both stay 0 until bindShopInfo sees a non-null pro, so a display click before then takes the
     * proStatus 0 branch and only shows a toast.
     */
    private var flowStatus: Int = 0
    private var proStatus: Int = 0

    private val datePattern = "yyyy-MM-dd"

    /**
     * Picks a destination from proStatus first and flowStatus second. For example, proStatus 1
     * with flowStatus 4 opens the display detail for user types 0 and 4 and does nothing for other
     * users, while flowStatus 5 shows the under-review dialog. proStatus 2 or 3 opens the display
     * record with isDisPlayEnd set. A proStatus outside 0 to 3 is ignored.
     */
    private fun navigateToDisplay(disId: Int) {
        when (proStatus) {
            0 -> {
                ToastUtils.showLong(StringUtils.getString(R.string.H170))
            }
            1 -> {
                when (flowStatus) {
                    4 -> {
                        val userType = PrefsCache.getUser()
                        if (userType == 0 || userType == 4) {

                            ShopDisPlayDetailActivity.LAUNCHER.start(
                                this@ShopPromotionTaskActivity,
                                shopId,
                                disId
                            )
                        }
                    }
                    5 -> {
                        val underReviewDialog = UnderReviewDialog()
                        underReviewDialog.show(supportFragmentManager, "cancel_contract")
                    }
                    else -> {
                        ToastUtils.showLong(StringUtils.getString(R.string.C132))
                    }
                }
            }
            2, 3 -> {
                val intent = Intent(this@ShopPromotionTaskActivity, ShopDisplayRecordActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("shop_id", shopId)
                bundle.putInt("dis_id", disId)
                bundle.putBoolean("isDisPlayEnd", true)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }



    /**
     * Missing keys default to 0. If the intent carries no extras bundle at all, all four fields
     * keep their initial value of 0.
     */
    private fun readIntentExtras() {
        intent.extras?.let {
            signUpId = it.getInt("sign_up_id", 0)
            shopId = it.getInt("shop_id",0)
            proId = it.getInt("pro_id",0)
            proApplyCancel = it.getInt("pro_is_apply_cancel",0)
        }
    }

    /**
     * Runs for every response with code "1" and rewrites the views from that bean, so a later
     * response replaces the earlier state instead of merging with it.
     */
    private fun bindShopInfo(mBean: ShopProIndexBean) {
        shopBean = mBean
        shopId = mBean.shop_id

        mBean.picture?.let { GlideImageLoader.loadRoundedUrlWithDefault(this, it, img_shop_logo_images , 16) }
        tv_shop_task_name.text = mBean.name
        tv_shop_pro_address.text = mBean.province + mBean.city + mBean.area + mBean.town + mBean.addr

        mBean .pro?.let {
            tv_items_kpi_event_flow_type.text = if (it.flow_type == 0) StringUtils.getString(R.string.C45) else StringUtils.getString(R.string.C41)
            proStatus = it.status
              // Dashes in start_time and end_time become dots, so a value in yyyy-MM-dd form is
              // shown as yyyy.MM.dd.
              tv_promotion_cycle.text = StringUtils.getString(R.string.C16, it.start_time?.replace("-", "."), it.end_time?.replace("-", "."))
              // The order-for-store button is shown only while the promotion status is 1 and the
              // user type is 0 or 4; every other combination hides it.
              if(proStatus == 1){
                  val userType = PrefsCache.getUser()
                  if (userType == 0 || userType == 4) {
                      tv_behalf_of_the_store_btn.visibility = View.VISIBLE
                  }else{
                      tv_behalf_of_the_store_btn.visibility = View.GONE
                  }
              }else{
                  tv_behalf_of_the_store_btn.visibility = View.GONE
              }

              // The results panel needs status 3 and a non-null total. With status 3 but no total,
              // the panel's visibility is left as it was.
              if(proStatus == 3){
                  it.total?.let { total ->
                      LL_top_view.visibility = View.VISIBLE
                      // Each target value -1, 0 or 1 picks its own background, text color and
                      // string. Any other value leaves the purchase badge untouched.
                      when(total.pur_target){
                          -1 -> {
                              lin_shop_result_01.setBackgroundResource(R.drawable.ic_session_finish)
                              tv_shop_result_pur.setTextColor(ColorUtils.getColor(R.color.color_999999))
                              tv_shop_result_pur.text = StringUtils.getString(R.string.C142)
                          }
                          0 -> {
                              lin_shop_result_01.setBackgroundResource(R.drawable.ic_session_b)
                              tv_shop_result_pur.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                              tv_shop_result_pur.text = StringUtils.getString(R.string.C141)
                          }
                          1 -> {
                              lin_shop_result_01.setBackgroundResource(R.drawable.ic_session_a)
                              tv_shop_result_pur.setTextColor(ColorUtils.getColor(R.color.color_409eff))
                              tv_shop_result_pur.text = StringUtils.getString(R.string.C140)
                          }
                      }

                      // Applies the same mapping as pur_target, this time to the display badge.
                      when(total.dis_target){
                          -1 -> {
                              lin_shop_result_02.setBackgroundResource(R.drawable.ic_session_finish)
                              tv_shop_result_dis.setTextColor(ColorUtils.getColor(R.color.color_999999))
                              tv_shop_result_dis.text = StringUtils.getString(R.string.C142)
                          }
                          0 -> {
                              lin_shop_result_02.setBackgroundResource(R.drawable.ic_session_b)
                              tv_shop_result_dis.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                              tv_shop_result_dis.text = StringUtils.getString(R.string.C141)
                          }
                          1 -> {
                              lin_shop_result_02.setBackgroundResource(R.drawable.ic_session_a)
                              tv_shop_result_dis.setTextColor(ColorUtils.getColor(R.color.color_409eff))
                              tv_shop_result_dis.text = StringUtils.getString(R.string.C140)
                          }
                      }

                      tv_shop_result_num.text = StringUtils.getString(R.string.K35,total.award_num)
                  }

              }else{
                  LL_top_view.visibility = View.GONE
              }

            // Read here but used only later, when navigateToDisplay runs and when the contract
            // screen's extras are built.
            flowStatus = it.flow_status
            // A null list counts as size 0, so the RecyclerView is hidden for both null and empty
            // lists; only a non-empty list builds an adapter.
            if ((it.pur_dis_list?.size ?: 0) > 0) {
                rw_list_order_pur.visibility = View.VISIBLE
                it.pur_dis_list?.let { purDisList ->
                    initPurDisList(purDisList , it.status , it.pro_status)
                }
            } else {
                rw_list_order_pur.visibility = View.GONE
            }
            if ((it.dis_list?.size ?: 0) > 0) {
                rw_list_order_dis.visibility = View.VISIBLE
                it.dis_list?.let { disList ->
                    initDisList(disList , it.status , it.pro_status)
                }
            } else {
                rw_list_order_dis.visibility = View.GONE
            }

        } ?: run {
            // Without a pro object the whole promotion section is hidden, and proStatus and
            // flowStatus keep their previous values.
            cons_pur_promotion_task.visibility = View.GONE
        }
    }

    /**
     * Builds a new DisIndexAdapter on every call. strats and pro_status are passed straight to the
     * adapter, and a click on a display row goes through navigateToDisplay.
     */
    private fun initDisList(mPur: List<DisIndexBean>, strats: Int , pro_status: Int){

        disAdapter = DisIndexAdapter(object : DisIdCallback {
            override fun onDisClick(disId: Int) {
                navigateToDisplay(disId)
            }
        }, strats , pro_status)

        rw_list_order_dis.layoutManager = LinearLayoutManager(this)
        rw_list_order_dis.adapter = disAdapter
        disAdapter.setList(mPur)
    }


    /**
     * The go action opens the purchase dialog and a display selection goes through
     * navigateToDisplay. award_num comes from shopBean, which bindShopInfo has already set to the
     * bean being bound, and falls back to 0 when pro or total is missing.
     */
    private fun initPurDisList(mPur: List<PurDisTaskListBean>, strats:Int, pro_status: Int){

        val payment = object : PurDisCallback {
            override fun onGoClick(value: PurIndexBean) {
                showPurchaseDialog(value)
            }

        override fun onDisSelected(disId:Int){
            navigateToDisplay(disId)
        }
    }

        val award_num = shopBean?.pro?.total?.award_num ?: 0

        purDisAdapter = PurDisListAdapter(payment ,strats , pro_status , award_num)

        rw_list_order_pur.layoutManager = LinearLayoutManager(this)
        rw_list_order_pur.adapter = purDisAdapter
        purDisAdapter.setList(mPur)
    }

    /**
     * Reached only from the order button when flow_type is 0. With no tag it starts
     * ActingOrderActivity; otherwise it shows OrderDialog about the blocking order instead.
     */
    private fun onPendingOrderClick() {
                // The button's tag holds the id of an unreceived order; while set, ordering is blocked by a dialog
                if(tv_behalf_of_the_store_btn.tag == null){
                    val loginBean = PrefsCache.getLoginBean()
                    PrefsCache.setOrderingParty(shopBean?.shop_id.toString())

                    // The result of DecimalCalc.subtractFloatsToInt with balance and lock_balance
                    // as operands, where a null amount counts as 0.0. It is 0 when the shop has no
                    // cash object.
                    val _balance = shopBean?.cash?.let {
                        DecimalCalc.subtractFloatsToInt(
                            it.balance ?: 0.0,
                            it.lock_balance ?: 0.0
                        )
                    } ?: 0
                    val intent = Intent(this, ActingOrderActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("place_order_type", 0)
                    bundle.putParcelable("sku_attribute", null)
                    bundle.putString("acting_shop_name", loginBean?.user_info?.name)
                    bundle.putString("order_party_name", shopBean?.name)
                    // Joins province, city, area and town; the street part goes separately under
                    // order_details_address.
                    bundle.putString(
                        "order_party_address",
                        shopBean?.province + shopBean?.city + shopBean?.area +
                                shopBean?.town
                    )
                    bundle.putString("order_details_address", shopBean?.addr)

                    //代下单方式
                    bundle.putInt("acting_order_type", shopBean?.pro?.let {
                        // Flow type 0 gives 0 and any other flow type gives 1; a missing pro also
                        // gives 1.
                        if(it.flow_type == 0) 0  else 1  }
                        ?: 1)

                    //关联店铺状态
                    bundle.putInt("shop_store_type", shopBean?.store_type ?: 1)


                    //现金日配关联门店金额
                    if (shopBean?.pro?.flow_type == 0)
                        // Only cash-day shops (flow_type 0) receive cash_all_price; for other
                        // flows the key is left out entirely.
                        bundle.putInt("cash_all_price", _balance)

                    intent.putExtras(bundle)
                    startActivity(intent)

                } else {
                    // d2 takes precedence over d1, and 0 is used when no state is stored. For
                    // example, a null d2 with a set d1 gives d1.
                    val unReceivedId = unreceivedReset?.let {
                        it.d2 ?: it.d1
                    } ?: 0
                    val title: String
                    val msg: String
                    val negative: String
                    // A non-null d2 gives an untitled notice with the dialog_button_know label.
                    // Otherwise the dialog uses the pending-orders title and texts.
                    if (unreceivedReset?.d2 != null) {
                        title = ""
                        negative = StringUtils.getString(R.string.dialog_button_know)
                        msg = StringUtils.getString(R.string.unreceived_order_tip)
                    } else {
                        title = StringUtils.getString(R.string.this_shop_has_pending_orders)
                        negative = StringUtils.getString(R.string.order_dialog_type_second)
                        msg = StringUtils.getString(R.string.order_dialog_type_third)
                    }
                    OrderDialog().show(
                        this,
                        Triple(title, negative, msg),
                        Pair(StringUtils.getString(R.string.K12), object : ClickCallback {
                            override fun onClick(view: View, any: Any?) {
                                // Dials only when the shop has a mobile number. The number is
                                // passed together with a DialogVirtualModel built from the shop
                                // id.
                                shopBean?.mobile?.let {
                                    LocationDialogHelper().dialPhoneVia(
                                        this@ShopPromotionTaskActivity,
                                        supportFragmentManager,
                                        it,DialogVirtualModel(PrivateMobileParameter(null, shopBean?.shop_id), true)
                                    )
                                }
                            }
                        }),
                        Pair(StringUtils.getString(R.string.K13), object : ClickCallback {
                            override fun onClick(view: View, any: Any?) {
                                // Opens the blocking order using the id computed when the dialog
                                // was built, which is 0 if no unreceived state was stored.
                                ShopOrderFormActivity.LAUNCHER.startByOrderId(
                                    this@ShopPromotionTaskActivity,
                                    unReceivedId
                                )
                            }
                        })
                    ).showDialog()
                }

    }




    /**
     * 显示采购详情弹框
     */
    private fun showPurchaseDialog(value: PurIndexBean) {

        // Keeps only the rep entries whose pur_id matches the clicked purchase.
        val goodsRepListBeans = value.goods_rep_list?.filter { it.pur_id == value.pur_id }

        // Copies the purchase id, name, types, needed count, award count and goods list into
        // PurUserPro. A null pur_name or s_type becomes an empty string, and every other count is
        // passed as 0.
        val mPurUser = PurUserPro(
            value.pur_id,
            value.pur_name ?: "",
            value.t_type,
            value.s_type ?: "",
            0,
            value.need_num,
            value.pur_award_num,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            null,
            value.goods_list
        )

        goodsRepListBeans?.forEach { }


        PurchaseDialog().showPurchaseInfoDialog(this, mPurUser, null).showDialog()
    }

    private fun iniObserver() {

// Only code "1" with non-null data reaches bindShopInfo. Code "0" shows the server message, and a
// null response or any other code is ignored.
model.shopProIndex.observe(this, Observer { rsp ->
rsp ?: return@Observer
when (rsp.code) {
"1" -> {
rsp.data?.let { bindShopInfo(it)}
}
"0" -> {
ToastUtils.showLong(rsp.msg)
}
}
  })
        // Each non-null emission replaces the stored state and recomputes the button tag. If both
        // d2 and d1 are null the tag becomes null, which lets ordering go ahead.
        model.unreceivedReset.observe(this, Observer {
            it?.let {
                unreceivedReset = it
                val unreceivedId = unreceivedReset?.let {
                    it.d2 ?: it.d1
                }
                tv_behalf_of_the_store_btn.tag = unreceivedId
            }
        })

    }

    /**
     * The click lambdas read the fields when tapped, not when bound, so after a response they use
     * the bound bean and the response's shopId.
     */
    private fun initView() {
        mBackLayout.bindRxClick { finish() }
        // The promotion cycle text also opens ElectronicContractActivity. flow_id and flow_url are
        // null until a bean with a pro has been bound.
        tv_promotion_cycle.bindRxClick {
            val intent = Intent(this, ElectronicContractActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("sign_up_id", signUpId)
            bundle.putString("flow_id", shopBean?.pro?.flow_id)
            bundle.putString("flow_url", shopBean?.pro?.flow_url)
            bundle.putInt("flow_status", flowStatus)
            bundle.putInt("pro_id", proId)
            bundle.putInt("shop_id", shopId)
            bundle.putInt("pro_is_apply_cancel", proApplyCancel)
            bundle.putString("shop_name",tv_shop_task_name.text.toString())
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // Cash-day promotions (flow_type 0) go through the pending-order check. Everything else
        // launches ActingOrderActivity directly, including a missing bean or pro, because null is
        // not equal to 0.
        tv_behalf_of_the_store_btn.bindRxClick {
            val isCashDay = shopBean?.pro?.flow_type == 0
            if(isCashDay){
                onPendingOrderClick()
            }else{
                val loginBean = PrefsCache.getLoginBean()
                 PrefsCache.setOrderingParty(shopBean?.shop_id.toString())
                val _balance = shopBean?.cash?.let {
                    DecimalCalc.subtractFloatsToInt(it.balance ?: 0.0, it.lock_balance ?: 0.0)
                } ?: 0
                 val intent = Intent(this, ActingOrderActivity::class.java)
                 val bundle = Bundle()
                 bundle.putInt("place_order_type", 0)
                 bundle.putParcelable("sku_attribute", null)
                 bundle.putString("acting_shop_name", loginBean?.user_info?.name)
                 bundle.putString("order_party_name", shopBean?.name)
                 bundle.putString(
                     "order_party_address",
                     shopBean?.province + shopBean?.city + shopBean?.area +
                     shopBean?.town
                 )
                 bundle.putString("order_details_address", shopBean?.addr)
                 //代下单方式
                 bundle.putInt("acting_order_type", shopBean?.pro?.let {
                     // In this branch flow_type is never 0, so acting_order_type is always 1 and
                     // cash_all_price is never added.
                     if(it.flow_type == 0) 0  else 1  }
                     ?: 1)
                 //关联店铺状态
                 bundle.putInt("shop_store_type", shopBean?.store_type ?: 1)
                 //现金日配关联门店金额

                 if (shopBean?.pro?.flow_type == 0)
                 bundle.putInt("cash_all_price", _balance)
                 intent.putExtras(bundle)
                 startActivity(intent)
            }

        }
        // The load starts here, before onCreate calls iniObserver to register the observers.
        model.loadShopProIndex(shopId , proId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_promotion_task)
        // NewInstanceFactory builds PromotionModule through its no-argument constructor, and the
        // provider keeps one instance for this activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // Must run before initView, because initView loads the index with shopId and proId, which
        // are read from the intent here.
        readIntentExtras()
        initView()
        iniObserver()
        val userType = PrefsCache.getUser()
        // Unreceived-order state is fetched only for user types 0 and 4, the same users for whom
        // the order button can be visible. This request uses the intent's shopId, because the
        // response has not been bound yet.
        if (userType == 0 || userType == 4) {
            model.loadUnreceivedReset(shopId)
        }
    }
}

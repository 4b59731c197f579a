/*
 * Loads the shop and brand purchase entries for one sid, lets the user select entries, and posts
 * the selected shops back over the LiveData bus when the form is submitted. onCreate reads the
 * intent extras, builds the list and its adapter, starts the request, then observes the
 * PromotionModule result. The observer fills the adapter and pre-selects every entry matching the
 * beans passed in. The submit button is enabled by those matches and again whenever the adapter
 * posts "signing_adapter_notification".
 */
package com.valtaza.agent.activity.actingorders

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.util.LiveDataBusHelper

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.SigningTopPurAdapter
import com.valtaza.agent.api.data.ActingToSigningBean
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.api.data.OrderShopBrandBean
import com.valtaza.agent.api.data.ShopBrandList
import com.valtaza.agent.api.data.SkuArrRequest
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.network.LiveDataBus

import kotlinx.android.synthetic.main.activity_shop_signing.*

import network.NetworkUtils2
import viewext.onClick

class ShopSigningActivity : BaseExtendActivity() {

    private var sid:Int = 0
    private  lateinit var proModule: PromotionModule
    private var orderShopBrand: OrderShopBrandBean? =null
    private var orderType:Int = 0
    private lateinit var topPurAdapter: SigningTopPurAdapter
    private var list = ArrayList<OrderPurList> ()
    private var actingBeans  = ArrayList<ActingToSigningBean>()
    private var skuList =  ArrayList<SkuArrRequest>()

    //获取传递过的数据
    private fun readIntentExtras() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            sid = bundle.getInt("_key_sid", 0)
            // Both lists come from serializable extras; skuList is handed to the adapter in
            // initView, so this must run before initView.
            actingBeans = bundle.getSerializable("acting_to_signing") as ArrayList<ActingToSigningBean>
            skuList = bundle.getSerializable("acting_sku_list") as ArrayList<SkuArrRequest>
            orderType = bundle.getInt("acting_order_type",0)
        }
    }


    /**
     * Inflated with the recycler as parent but not attached, so the adapter can use it as its
     * empty view; its button retries the load.
     */
    private fun createEmptyView(): View {
        val view: View? =
            layoutInflater
                .inflate(R.layout.layout_acting_orders_error, rw_list_order_pur, false)
        view?.findViewById<Button>(R.id.btn_store_error)?.onClick{
              loadData()
        }
        return view!!
    }

    private fun observeShopBrands() {
        proModule.orderShopBrandAlt.observe(this, {
                // The loading dialog is dismissed for every result. Only codes "1" and "0" are
                // handled; any other code shows nothing.
                getLoading()?.dismissWithDelay()
                it?.let { ret ->
                    when (ret.code) {
                        "1" -> {
                            if (ret.data?.list?.isNullOrEmpty() == false) {
                                topPurAdapter.loadMoreModule.isEnableLoadMore = true
                                this.orderShopBrand = ret.data
                                //将上游传过来的商品列表进行比对，有相同的元素进行选中
                                ret.data?.list?.let {
                                     // An entry is pre-selected when the bean's pro_id is non-null
                                     // and equals the shop's pro_id and its pur_id equals the
                                     // entry's pur_id. For example, a bean (pro_id 5, pur_id 9)
                                     // marks pur 9 under the shop whose pro_id is 5 and enables
                                     // submit. Marking happens before setList, so the adapter
                                     // shows the selections at once.
                                     for (acting in actingBeans){
                                          for (shop in it){
                                               for (pur in shop.pur_list){
                                                    if (acting.pro_id != null &&acting.pro_id == shop.pro.pro_id && acting.pur_id == pur.pur_id){
                                                         btn_store_submit.isEnabled = true
                                                         pur.is_selected = 1
                                                    }
                                               }
                                          }
                                     }
                                      topPurAdapter.setList(it)
                                      // All shops arrive in one response, so load-more is ended
                                      // right after the list is set.
                                      topPurAdapter.loadMoreModule.loadMoreEnd(false)
                                }
                            } else {
                                // An empty or missing list clears the adapter and shows the
                                // no-shop layout.
                                topPurAdapter.loadMoreModule.isEnableLoadMore = true
                                topPurAdapter.setList(null)
                                topPurAdapter.setEmptyView(R.layout.layout_acting_orders_no_shop_list)
                            }
                        }
                        "0" -> {
                               ToastUtils.showLong(ret.msg)
                        }
                    }
                }
        })
    }

    private fun loadData() {
        // Offline, no request is sent; the retry view replaces the list's empty view.
        if (!NetworkUtils2.isConnected()) {
            topPurAdapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.network_error)
            return
        }

        getLoading()?.showWithDelay()
        // orderType 0 loads by shop and 1 loads by brand; any other value sends no request, though
        // the loading dialog has already been shown.
        when(orderType){
             0->proModule.loadShopBrandByShop(sid)
             1->proModule.loadShopBrand(sid)
        }
    }

    private fun initView() {
        fg_choose_back.onClick{finish()}
        btn_store_submit.onClick{
             //根据是否有选中向上游传递数据
              val shopBeans  = ArrayList<ShopBrandList>()
              topPurAdapter.data.forEach {
                   var enable = false
                   it.pur_list.forEach{pur->
                        if (pur.is_selected == 1){
                             enable = true
                        }
                   }
                   if (enable){
                        shopBeans.add(it)
                   }
              }
              LogUtils.d("signing_debug","mBean==$shopBeans ")
              // Receivers of "signing_transmit_bean" get the filtered shop list; the activity then
              // closes.
              LiveDataBus.instance.with("signing_transmit_bean",shopBeans.javaClass).value = shopBeans
              finish()
        }
        //设置适配器给适配
        topPurAdapter = SigningTopPurAdapter(skuList)
        rw_list_order_pur.layoutManager = LinearLayoutManager(this)
        rw_list_order_pur.adapter = topPurAdapter

        //观察数据变化-处理登签大按钮是否可以提交
        LiveDataBusHelper.observeKey(this, "signing_adapter_notification", Boolean::class.java, Observer<Boolean> {
             // Any entry of type 2 or with is_selected 1 enables submit, although submit itself
             // sends only shops that have a selected entry.
             var flag = false
             topPurAdapter.data.forEach {
                  it.pur_list.forEach {pur->
                        if (pur.type == 2 || pur.is_selected == 1){
                             flag = true
                        }
                  }
             }

             btn_store_submit.isEnabled = flag
        })
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_shop_signing)
         // Uses NewInstanceFactory, so PromotionModule is created with its no-argument constructor
         // and scoped to this activity.
         proModule =
              ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
         // The order matters: extras feed the adapter, and initView creates the adapter the
         // observer fills.
         readIntentExtras()
         initView()
         observeShopBrands()
    }
}

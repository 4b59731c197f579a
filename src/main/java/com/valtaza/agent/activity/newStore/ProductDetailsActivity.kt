/*
 * Shows one product's details for a goods id and SKU id passed in the starting intent, and lets
 * the user go on to order a chosen SKU. preInit copies the intent extras into fields, initView2
 * sets up the web view, hides the order button in some cases and asks the view model for the
 * product info, and loadData2 wires the clicks and the view model observers. The product-info
 * event fills the header, store block and HTML description. Tapping order-now requests SKU
 * options, and their event opens ProductSkuDialog. Picking a SKU there starts ActingOrderActivity
 * and closes this screen.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.activity.newStore.dialog.ProductSkuDialog
import com.valtaza.agent.activity.newStore.modle.ProductDetailsViewModel
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.GoodInfoReset
import com.valtaza.agent.modules.SkuOptionsReset
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.view.SimpleActionBar
import sku.AttributeGroup
import wendu.dsbridge.DWebView

/**
 * 商品详情页
 */
@Deprecated("废弃")
class ProductDetailsActivity : AbBaseActivity<ProductDetailsViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    /** 商品id */
    private var goodsId = 0

    /** SKU id */
    private var skuId = 0

    /**
     * Holds the most recently shown SKU dialog so that showSkuDialog can refuse to open a second
     * one while it is still visible.
     */
    private var skuDialog: ProductSkuDialog? = null

    /**
     * Stays -1 if the intent has no extras; when extras exist but lack "type", preInit sets it to
     * 1, which hides the order-now button in initView2.
     */
    private var orderType = -1

    /** 用户类型值，为3时隐藏立即订货 */
    private val sourceType = PrefsCache.getUserType()

    /** 采购单列表 */
    private var purchaseList: ArrayList<OrderPurList>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_product_details
    }

    override fun initView2() {
        super.initView2()
        // Wide viewport together with overview mode makes the description page start zoomed out to
        // the screen width; DOM storage and automatic window opening are enabled for the page's
        // scripts.
        findViewById<DWebView>(R.id.productDetailsWebView).apply {
            isClickable = false
            this.setLayerType(View.LAYER_TYPE_NONE, null)
            val mWebSetting = settings
            mWebSetting.useWideViewPort = true
            mWebSetting.javaScriptCanOpenWindowsAutomatically = true
            mWebSetting.domStorageEnabled = true
            mWebSetting.blockNetworkImage = false
            mWebSetting.cacheMode = WebSettings.LOAD_DEFAULT
            mWebSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            mWebSetting.loadWithOverviewMode = true
        }

        // 立即订货按钮按类型隐藏
        if (orderType == 1 || sourceType == 3) {
            findViewById<AppCompatTextView>(R.id.productDetailsOrderNowBtn).visibility = View.GONE
        }

        // Relies on preInit having already filled goodsId and skuId from the intent; a missing
        // "gid" or "sid" extra leaves them 0 and triggers this branch.
        if (goodsId <= 0 || skuId <= 0) {
            finishWithInvalidId()
        }
        viewModel?.loadGoodInfo(goodsId, skuId)
    }

    override fun preInit() {
        super.preInit()
        val bundle = intent.extras
        if (bundle != null) {
            goodsId = bundle.getInt("gid", 0)
            // Falls back to 1 when "type" is absent, so a caller that omits it gets the order-now
            // button hidden.
            orderType = bundle.getInt("type", 1)
            skuId = bundle.getInt("sid", 0)
            val purList = bundle.getSerializable("pur_list_bean")
            if (purList != null) {
                // Unchecked cast: if the serializable extra exists but is not an ArrayList, this
                // throws ClassCastException; a missing extra leaves purchaseList null.
                purchaseList = purList as ArrayList<OrderPurList>
            }
            LogUtils.d("initParameter: mGid:$goodsId, mSid:$skuId")
        }
    }

    override fun loadData2() {
        super.loadData2()
        findViewById<SimpleActionBar>(R.id.productDetailsSimpleActionBar).setSimpleActionBarListener(
            this
        )
        // Only asks for the SKU options here; the dialog opens later, from the getSkuOptionsEvent
        // observer below, once the options arrive.
        findViewById<AppCompatTextView>(R.id.productDetailsOrderNowBtn).bindRxClick {
            LogUtils.d("initViewObservable: 立即订货")
            if (goodsId <= 0) {
                ToastUtils.showShort(R.string.product_id_invalid)
            }
            viewModel?.loadSkuOptionsByUser(goodsId.toString())
        }
        viewModel?.apply {
            getGoodInfoEvent().observe(this@ProductDetailsActivity) {
                // Null values posted by the view model are ignored, so the views keep whatever
                // they showed before.
                it ?: return@observe
                Glide.with(this@ProductDetailsActivity).load(it.cover_img)
                    .into(findViewById<AppCompatImageView>(R.id.productDetailsCoverImg))
                findViewById<AppCompatTextView>(R.id.productDetailsTitle).text = it.name
                // Formats the price as a range from the product's min and max values using the
                // price_section string.
                findViewById<AppCompatTextView>(R.id.productDetailsPrice).text = StringUtils.getString(
                        R.string.price_section,
                        it.min,
                        it.max
                    )
                findViewById<AppCompatTextView>(R.id.productDetailsDes).text = it.subtitle
                // 店铺信息
                it.store.also { store ->
                    Glide.with(this@ProductDetailsActivity).load(store.signs_url)
                        .into(findViewById<AppCompatImageView>(R.id.productDetailsStoreLogo))
                    findViewById<AppCompatTextView>(R.id.productDetailsStoreName).text = store.shop_name
                    findViewById<TextView>(R.id.productDetailsStoreDes).text = store.info
                }
                // 加载H5
                val content = it.content.replace("body", "div")
                findViewById<DWebView>(R.id.productDetailsWebView).loadDataWithBaseURL(
                    null,
                    content,
                    "text/html",
                    "UTF-8",
                    null
                )
            }
            getSkuOptionsEvent().observe(this@ProductDetailsActivity) { options ->
                options ?: return@observe
                // Reads the product info as it stands when the options arrive; if it has not
                // loaded yet, data is null and the shop name and uid extras are left out of the
                // order intent.
                viewModel?.also { viewModel ->
                    showSkuDialog(
                        viewModel.getGoodInfoEvent().value, options,
                        viewModel.buildAttributeGroups(), viewModel.getSkuAttrIds()
                    )
                }
            }
        }
    }

    private fun finishWithInvalidId() {
        ToastUtils.showShort("无效的ID")
        finish()
    }

    /**
     * @param data 商品详情数据
     * @param options 商品SKU选择数据
     */
    private fun showSkuDialog(
        data: GoodInfoReset?,
        options: SkuOptionsReset,
        list: List<AttributeGroup>?,
        skuArrtrIds: List<String>?
    ) {
        // Returns early so that repeated taps or repeated option events do not stack several
        // dialogs.
        if (skuDialog != null && skuDialog!!.isVisible) {
            return
        }
        val dialog = ProductSkuDialog()
        skuDialog = dialog
        dialog.show(supportFragmentManager, "productDetails")
        dialog.setData(options, list, skuArrtrIds, skuProList = purchaseList)
        // On selection, opens ActingOrderActivity with place_order_type 1 and the chosen SKU as a
        // parcelable, then dismisses the dialog and finishes so that back does not return to this
        // page.
        dialog.setSelectCallback {
            val intent = Intent(this@ProductDetailsActivity, ActingOrderActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("place_order_type", 1)
            bundle.putParcelable("sku_attribute", it)
            if (data != null) {
                bundle.putString("acting_shop_name", data.store.shop_name)
                bundle.putString("b_uid", data.uid.toString())
            }
            intent.putExtras(bundle)
            startActivity(intent)
            dialog.dismiss()
            finish()
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    companion object
}

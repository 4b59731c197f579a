/*
 * Shows a scrollable list of goods and lets the user pick a SKU for one of them, then hands that
 * choice back through an app-wide event bus. onCreate builds two view models. initView then wires
 * up the list and sends the goods request, and observeViewModels renders the result. Tapping an
 * item's confirm area asks the product view model for that item's SKU options. When they arrive, a
 * SKU dialog opens, and the user's selection is posted on the "other_shop" channel before the
 * screen closes.
 */
package com.valtaza.agent.activity.actingorders

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.dialog.ProductSkuDialog
import com.valtaza.agent.activity.newStore.modle.EditStoreInfoViewModel
import com.valtaza.agent.activity.newStore.modle.ProductDetailsViewModel
import com.valtaza.agent.adapter.ProductLibraryAdapter
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.modules.SkuAttribute
import com.valtaza.agent.modules.SkuOptionsReset
import com.valtaza.network.LiveDataBus
import sku.AttributeGroup

@StabilityInferred(parameters = 0)
class RedBullProductLibraryActivity : BaseExtendActivity() {

    /**
     * Created in initView. The list observer and the click listener both use it, so initView must
     * run before observeViewModels.
     */
    private lateinit var mAdapter: ProductLibraryAdapter
    private lateinit var module: EditStoreInfoViewModel
    private lateinit var moduleProduct: ProductDetailsViewModel

    /**
     * Holds the SKU dialog opened most recently. Each SKU event replaces it with a new dialog.
     */
    private var skuDialog: ProductSkuDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_bull_product_library)
        module =
            ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(EditStoreInfoViewModel::class.java)
        moduleProduct =
            ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(ProductDetailsViewModel::class.java)
        initView()
        // Observers are attached after the goods request has been sent. LiveData still delivers a
        // value set earlier once this activity becomes active.
        observeViewModels()

    }

    private fun initView(){
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick { finish() }
        mAdapter = ProductLibraryAdapter()
        findViewById<RecyclerView>(R.id.rv_product_library_list).apply {
            layoutManager = LinearLayoutManager(this@RedBullProductLibraryActivity)
            adapter = mAdapter
        }
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast assumes every row in the adapter is a GoodsEntity.
                val entity = adapter.data[position] as GoodsEntity
                when(view.id){
                    R.id.mConfirmLayout -> {
                        // Only the confirm area reacts to taps. The SKU options come back through
                        // getSkuOptionsEvent, not as a return value here.
                        moduleProduct.loadSkuOptionsByUser(entity.gid.toString())
                    }
                }
            }

        })
        module.requestGoodsList()
    }

    private fun observeViewModels() {
        module.goodsListLiveData().observe(this){ data ->
            if (data == null){
                ToastUtils.showLong(R.string.no_network)
                return@observe
            }
            // Codes other than "1" and "0" leave the list unchanged.
            when(data.code){
                "1" -> {
                    data.data?.let {
                        mAdapter.setList(it.list)
                    } ?: let {
                        mAdapter.setEmptyView(R.layout.common_no_data_layout)
                    }
                }
                "0" -> {
                    mAdapter.setEmptyView(R.layout.common_no_data_layout)
                    ToastUtils.showLong(data.msg)
                }
            }

        }
        moduleProduct.getSkuOptionsEvent().observe(this){
            it?.let {detailsData ->
                //sku选择
                detailsData.applySkuReset(moduleProduct.buildAttributeGroups(), moduleProduct.getSkuAttrIds())
            }
        }
    }

    /**
     * Runs for every non-null SKU event. It receives the built attribute groups, and the SKU
     * attribute ids arrive as allPrice.
     */
    private fun SkuOptionsReset.applySkuReset(
        filterOptionData: List<AttributeGroup>?,
        allPrice: List<String>?
    ) {
        val dialog = ProductSkuDialog()
        skuDialog = dialog
        dialog.show(supportFragmentManager, "productDetails")
        dialog.setData(this, filterOptionData, allPrice)
        // On selection the chosen SkuAttribute is set on the bus, the dialog is closed and the
        // activity finishes. Whoever listens on "other_shop" therefore gets the pick as this
        // screen leaves.
        dialog.setSelectCallback {
            LiveDataBus.instance.with("other_shop", SkuAttribute::class.java).setValue(it)
            dialog.dismiss()
            finish()
        }
    }
    companion object {

        /**
         * Opens this screen with no extras. The caller learns the result only by listening on the
         * "other_shop" channel.
         */
        fun launch(activity: Context) {
            val intent = Intent(activity, RedBullProductLibraryActivity::class.java)
            activity.startActivity(intent)
        }
    }
}

/*
 * Shows the agent's goods inventory as a list fed by InventoryManagementViewModel's
 * goodsListEvent. initView2 builds the adapter, row taps, pull-to-refresh and the stock button.
 * loadData2 observes the event, and each emission stops the refresh and loading indicators,
 * installs the retry empty view and replaces the rows. loadData checks connectivity first:
 * offline, it shows the retry view and a toast; online, it shows a loading view and asks the view
 * model to reload. Tapping a row opens InventorDetailActivity with the item's gid passed as a
 * string extra named "gid".
 */
package com.valtaza.agent.activity.inventory

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.DistributorListActivity
import com.valtaza.agent.activity.inventory.model.InventoryManagementViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.base.view.SimpleActionBar
import network.NetworkUtils2
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 库存管理
 */
class InventoryManagementActivity : AbBaseActivity<InventoryManagementViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Created in initView2; until then every adapter?. call in this class does nothing.
     */
    private var adapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>? = null

    /**
     * Applied to every row icon: goods_icon shows while loading and on failure, and corners are
     * rounded with a 5 pixel radius.
     */
    private var requestOptions = RequestOptions().error(R.mipmap.goods_icon)
        .placeholder(R.mipmap.goods_icon)
        .transform(RoundedCorners(5))

    override fun getLayoutId(): Int {
        return R.layout.activity_inventory_management
    }

    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.inventoryManagementSimpleActionBar).setSimpleActionBarListener(this)
        // Seeds the adapter with whatever the event already holds, which may be null if no result
        // has arrived yet.
        val mutableListOf = getViewModel()?.goodsListEvent?.value
        adapter = object : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.view_inventory_item, mutableListOf) {
            override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
                holder.setText(R.id.inventoryItemGoodsName, item.name)
                    .setText(R.id.inventoryItemGoodsSKUCount, StringUtils.getString(R.string.goods_sku_count, item.sku_num.toString()))
                    .setText(R.id.inventoryItemGoodsStockCount, StringUtils.getString(R.string.goods_stock_count, item.stock.toString()))
                // The context here is the adapter's own context property.
                Glide.with(context).applyDefaultRequestOptions(requestOptions).load(item.icon).into(holder.getView<ImageView>(R.id.inventoryItemIcon))
            }
        }
        val findViewById = findViewById<RecyclerView>(R.id.inventoryManagementRecyclerView)
        findViewById.layoutManager = LinearLayoutManager(findViewById.context)
        findViewById.adapter = adapter
        // position indexes the adapter's current data; if item were null, gid would be sent as the
        // text "null".
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.data?.get(position)
            val intent = Intent(this, InventorDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("gid", item?.gid.toString())
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // A pull calls loadData, which skips the loading dialog because isRefreshing is then true.
        findViewById<SmartRefreshLayout>(R.id.inventoryManagementSmartRefreshLayout).setOnRefreshListener {
            loadData()
        }
        findViewById<AppCompatTextView>(R.id.inventoryManagementGoToStock).setDebouncedClick {
            DistributorListActivity.start(this)
        }
    }

    override fun loadData2() {
        super.loadData2()
        // The view model starts loadGoods in its init, so the first list arrives here without
        // loadData being called.
        getViewModel()?.goodsListEvent?.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.inventoryManagementSmartRefreshLayout).finishRefresh()
            getLoading()?.dismissWithDelay()
            // Set on every emission so that an empty result shows the retry button in place of the
            // loading view set by loadData.
            adapter?.setEmptyView(createEmptyView())
            adapter?.setList(it)
        }
    }

    fun createEmptyView(): View {
        // The RecyclerView is passed only for layout params; attachToRoot is false because the
        // adapter adds the view itself.
        val emptyView = layoutInflater.inflate(
            R.layout.view_empty,
            findViewById<RecyclerView>(R.id.inventoryManagementRecyclerView),
            false
        )
        // Retry calls loadGoods directly, so it skips loadData's connectivity check and loading
        // indicators.
        emptyView.findViewById<Button>(R.id.btnResetTryAgain).setDebouncedClick {
            getViewModel()?.loadGoods()
        }
        return emptyView
    }

    fun loadData() {
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.inventoryManagementSmartRefreshLayout).finishRefresh()
            adapter?.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.networkError)
        } else {
            adapter?.setEmptyView(R.layout.view_empty_loading)
            // The dialog appears only when the reload did not come from a pull, so two spinners
            // never show together.
            if (!findViewById<SmartRefreshLayout>(R.id.inventoryManagementSmartRefreshLayout).isRefreshing) {
                getLoading()?.showWithDelay()
            }
            getViewModel()?.loadGoods()
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    companion object
}

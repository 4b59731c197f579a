/*
 * Shows the audit record history of one asset, identified by the asset_id extra that start() puts
 * into the launching Intent. onCreate sets up the view model, adapter and views, registers the
 * observer on assetRecordListResult, then requests page 1. Each loadPage call checks connectivity,
 * shows a loading placeholder and asks the view model for one page. The observer then ends the
 * pull-to-refresh, fills AssetRecordAdapter or shows a retry view, and stores the next page
 * number. Tapping a record's image opens it large in ShopBigPicDialog.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.agent.activity.kpi.visit.model.AssetRecordListReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.network.ResponWrap
import app.adapter.click.DebounceItemClickListener
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import app.util.concatStrings
import app.util.formatAmount
import app.util.safeInt
import app.util.safeText
import app.util.stringOrDefault
import viewext.throttleClick

class VisitAssetAgentManagerRecordActivity : BaseExtendActivity() {

    // ViewModel 初始化，用于处理与资产相关的数据和逻辑
    private lateinit var viewModel: VisitViewModel

    // RecyclerView 适配器
    private lateinit var adapter: AssetRecordAdapter

    // 当前页码
    private var pageIndex = 1

    // 资产 ID，-1 表示未读取到有效的 ID
    private var assetId = -1

    companion object {

        // 启动活动时传入资产 ID
        fun start(context: Context, assetID: Int) {
            val intent = Intent(context, VisitAssetAgentManagerRecordActivity::class.java)
            intent.putExtra("asset_id", assetID)
            context.startActivity(intent)
        }
    }

    // 从 Intent 中读取资产 ID
    private fun readAssetId() {
        // -1 is the fallback when the extra is missing; loadPage sends a request only for ids
        // above 0.
        assetId = intent.getIntExtra("asset_id", -1)
    }

    // 在 onCreate 中进行初始化操作
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.asset_agent_manage_record_layout)
        viewModel =
            ViewModelProvider(this,ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]

        // The adapter must exist before initView attaches it to the RecyclerView. readAssetId must
        // run before loadPage, which checks assetId.
        adapter = AssetRecordAdapter()
        readAssetId()  // 读取资产 ID
        initView()  // 初始化视图
        // The observer is registered before the first request is sent.
        observeData()  // 观察数据
        loadPage()
    }

    // 创建空视图显示
    private fun createEmptyView(): View {
        // The RecyclerView is passed as parent only so that layout params resolve; attachToRoot is
        // false because setEmptyView adds the view itself.
        val emptyView = layoutInflater.inflate(
            R.layout.activity_emty_customview,
            findViewById<RecyclerView>(R.id.RV_list_view),
            false
        )
        emptyView.findViewById<Button>(R.id.btnRetry).throttleClick {
            // Retry always reloads from page 1.
            loadPage(1)
        }
        return emptyView
    }

    // 初始化视图组件
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            this.finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.RV_list_view)
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only the image id is registered as a child click in AssetRecordAdapter, so it is
                // the only case handled here.
                val item = adapter.data[position] as AssetInfoBean
                when(view.id) {
                    R.id.item_asset_agent_manager_image -> {
                        val dialog = ShopBigPicDialog()
                        val bundle = Bundle()
                        bundle.putString("img_url", item.img_url)
                        dialog.arguments = bundle
                        dialog.show(supportFragmentManager, "big")
                    }
                }
            }

        })
        // 刷新加载
        findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).setOnRefreshListener {
            loadPage(1)
        }
    }

    /**
     * 加载页面数据
     * @param pageIndex 页码
     */
    private fun loadPage(pageIndex: Int = 1) {
        // When offline, the refresh spinner stops, the retry view and a toast are shown, and
        // pageIndex is left unchanged.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.demo_toast_network_error)
            return
        }
        // The loading layout stays until the observer replaces it. If assetId is not above 0, no
        // request is sent, so this placeholder remains and the refresh is never finished.
        adapter.setEmptyView(R.layout.request_doing)

        this.pageIndex = pageIndex

        if (assetId > 0) {
            loading?.showLoading()
            viewModel.fetchAssetRecordList(AssetRecordListReq(this.pageIndex, assetId, 10))
        }
    }

    // 观察数据并更新 UI
    private fun observeData() {
        viewModel.assetRecordListResult.observe(this@VisitAssetAgentManagerRecordActivity, object : Observer<ResponWrap<AssetListResp>> {
            override fun onChanged(t: ResponWrap<AssetListResp>) {
                loading?.hideLoading()

                // A missing response, data or list counts as failure: the refresh ends, the retry
                // view is shown and pageIndex is not touched.
                val data = t?.data?.list
                if (data == null) {
                    findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                    adapter.setEmptyView(createEmptyView())
                    return
                }
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).finishRefresh()
                t.data?.list?.let {
                    // setList replaces the whole list, so each result shows only the page just
                    // fetched; because loadPage is always called with page 1 here, each load is a
                    // full reload.
                    adapter.setList(it)
                }
                t.data?.let {
                    // pageIndex takes the server's next value rather than pageIndex + 1.
                    pageIndex = it.next
                }
            }

        })
    }

    /**
     * 记录列表适配器，展示每条资产记录的详细信息
     */
    class AssetRecordAdapter : BaseQuickAdapter<AssetInfoBean, BaseViewHolder>(R.layout.visit_asset_record_item), LoadMoreModule {

        /**
         * When false, which is the default, the corner selection mark is hidden on every row. A
         * change only shows on rows as they are next bound.
         */
        var isEditMode = false  // 编辑模式

        init {
            addChildClickViewIds(R.id.item_asset_agent_manager_image)
        }

        override fun convert(holder: BaseViewHolder, item: AssetInfoBean) {
            holder.setText(R.id.item_asset_title, StringUtils.getString(R.string.visit_asset_agent_manager_refresh))
            holder.setText(R.id.item_shop_info, StringUtils.getString(R.string.item_shop_info, item.shop_name.safeText(), item.b_uid.safeInt().toString()))
                .setText(R.id.item_asset_binding_time, item.binding_time.safeText())
                .setText(R.id.item_asset_total_amount, concatStrings(StringUtils.getString(R.string.item_asset_total_price_prefix), item.amount.stringOrDefault("0").formatAmount()))
                .setGone(R.id.item_corner_selected, !isEditMode)
            // The image is cleared when img_url is null so a reused holder does not keep an
            // earlier picture.
            holder.getViewOrNull<ImageView>(R.id.item_asset_agent_manager_image)?.let {
                item.img_url?.let { url ->
                    GlideImageLoader.loadUrlPlain(context, url, it)
                }
                if (item.img_url == null) it.setImageDrawable(null)
            }
            // The type, status and reason rows each hide when their field is null; an empty string
            // still shows the row.
            holder.setText(R.id.item_asset_record_item_type_name, item.type_name.safeText())  // 资产类型名称
                .setGone(R.id.item_asset_record_item_type_layout, item.type_name == null)
                .setText(R.id.item_asset_record_item_status, item.check_status_name.safeText())  // 状态名称
                .setGone(R.id.item_asset_record_item_status_layout, item.check_status_name == null)
                .setText(R.id.item_asset_record_item_reject_reason, item.reason.safeText())  // 拒绝原因
                .setGone(R.id.item_asset_record_item_reject_reason_layout, item.reason == null)

            // The status text colour depends on check_status: 1 uses color_status_pass, 2 uses a
            // colour from the network module's resources, 3 uses color_4497f3, and any other
            // value, including null, uses visit_all_normal. For example, a record with
            // check_status 3 shows its status name in color_4497f3.
            var color: Int = ColorUtils.getColor(R.color.visit_all_normal)
            when (item.check_status) {
                1 -> color = ColorUtils.getColor(R.color.color_status_pass)
                2 -> color = ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b)
                3 -> color = ColorUtils.getColor(R.color.color_4497f3)
            }
            holder.setTextColor(R.id.item_asset_record_item_status, color)
        }
    }
}

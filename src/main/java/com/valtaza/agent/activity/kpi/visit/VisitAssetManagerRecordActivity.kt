/*
 * Shows the history records of one asset, whose id comes in through the "asset_id" extra that
 * start() puts in the intent. onCreate sets things up in this order: view model, adapter, id,
 * views, observer, then the first request for page 1 with a page size of 10. Each response
 * replaces the adapter's whole list and stores the next page number from the response.
 * Pull-to-refresh and the offline retry button both reload page 1. Tapping a record's picture
 * opens it in ShopBigPicDialog.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.AssetRecordListReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import network.NetworkUtils2
import app.adapter.click.DebounceItemClickListener

class VisitAssetManagerRecordActivity : BaseExtendActivity() {
    private lateinit var viewModel: VisitViewModel

    /**
     * Built in onCreate before initView attaches it to the RecyclerView. Using it any earlier
     * would throw an uninitialized-property error.
     */
    private lateinit var adapter: VisitAssetManagerRecordAdapter

    /**
     * loadData sets this to the page it asks for, and each successful response then replaces it
     * with data.next.
     */
    private var pageNo = 1

    /**
     * If the extra is missing, the result is -1, which loadData treats as no asset and sends no
     * request.
     */
    private fun readAssetId() {
        assetId = intent.getIntExtra("asset_id", -1)
    }


    private var assetId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_visit_record_layout)

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            VisitViewModel::class.java
        )

        adapter = VisitAssetManagerRecordAdapter()
        // This must run before loadData(1), because the request is sent only when assetId is
        // greater than 0.
        readAssetId()


        initView()
        observeData()
        loadData(1)
    }

    /**
     * Inflating with the RecyclerView as parent but attachToRoot false gives the view layout
     * params without adding it. The adapter shows it as its empty view.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.empty_network,
            findViewById<RecyclerView>(R.id.RV_list_view),
            false
        )


        emptyView.findViewById<Button>(R.id.networkTryAgainButton)
            .setDebouncedClick({ v ->
                loadData(1)
            })

        return emptyView
    }

    /**
     * Loading is dismissed on every result. A null list only stops the refresh spinner and leaves
     * the rows already shown unchanged.
     */
    private fun observeData() {
        viewModel.assetListBackupResult.observe(this) {
            getLoading()?.dismissWithDelay()
            val dataList = it?.data?.list

            if (dataList == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)
                    .finishRefresh()
                return@observe
            }

            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)
                .finishRefresh()

            // setList replaces the rows rather than adding to them, so only the latest page is on
            // screen.
            adapter.setList(dataList)
            it.data?.let { data -> pageNo = data.next }
        }
    }


    /**
     * When offline, this stops the refresh, shows the retry view and a toast, and sends no
     * request. When online, the loading layout stands as the empty view until a result arrives.
     * With assetId at 0 or below, no request is sent, so that loading view stays.
     */
    private fun loadData(page: Int) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl)
                .finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_is_not_available)
            return
        }

        adapter.setEmptyView(R.layout.inc_data_loading_layout)
        pageNo = page

        if (assetId > 0) {
            getLoading()?.showWithDelay()

            viewModel.getAssetRecordList(
                AssetRecordListReq(
                    pageNo,
                    assetId,
                    10
                )
            )
        }


    }




    private fun initView() {

        findViewById<View>(R.id.mBackLayout).setDebouncedClick { finish() }

        findViewById<RecyclerView>(R.id.RV_list_view).apply {
            adapter = this@VisitAssetManagerRecordActivity.adapter
        }

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The adapter holds only AssetInfoBean items, so the cast matches what setList was
                // given.
                val item = adapter.data[position] as AssetInfoBean
                when (view.id) {
                    R.id.avi_image_view -> {
                        val dialog = ShopBigPicDialog()
                        val bundle = Bundle()
                        bundle.putString("img_url", item.img_url)
                        dialog.arguments = bundle
                        dialog.show(supportFragmentManager, "big")
                    }
                }
            }
        })
        findViewById<SmartRefreshLayout>(R.id.all_visit_record_srl).setOnRefreshListener {
            loadData(1)
        }

    }

    /**
     * Starts this screen for the given asset id. Any caller must pass an id above 0, or no records
     * are requested.
     */
    companion object {

        fun start(
            context: Context,
            assetId: Int
        ) {
            val intent = Intent(context, VisitAssetManagerRecordActivity::class.java)
            intent.putExtra("asset_id", assetId)
            context.startActivity(intent)

        }
    }
}

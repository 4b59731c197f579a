/*
 * Shows a paged list of help managers, filtered by office and search keyword, and opens a visit
 * screen for a tapped row. onCreate gets both view models, wires the views in initView, subscribes
 * in observeViewModels, then requests page 1. Every reload goes through loadPage, and results
 * reach the adapter through the help-manager event observer. pageIndex is shared by loadPage, that
 * observer and the load-more listener. officeIds stays index-aligned with the spinner's names so a
 * chosen position maps to an office id, and keywords return from SearchActivity over LiveDataBus
 * under search type 12.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.ui.spinner.SpinnerStateListener
import app.util.isNullOrNonPositive
import app.util.nullToDefaultInt

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.modules.ChoiceItemBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.ChoiceSignViewModel
import com.valtaza.network.LiveDataBus
import network.NetworkUtils2

class VisitHelpManagerActivity : BaseExtendActivity() {

    private lateinit var model: VisitViewModel
    private lateinit var officeModel: ChoiceSignViewModel
    private lateinit var adapter: HelpManagerAdapter
    /**
     * Null means no office filter; the spinner listener turns the "全部" entry (id 0), or any
     * non-positive id, into null before a request.
     */
    private var selectedOfficeId: Int? = null
    /**
     * loadPage sets this to the page it requests, then the result observer overwrites it with the
     * response's next value, which load-more passes back in.
     */
    private var pageIndex = 1
    /**
     * Cleared by clearSearch; reused for load-more, retry and spinner reloads so paging keeps the
     * same keyword.
     */
    private var searchKeyword = ""
    /**
     * Kept parallel to the spinner's names: index 0 holds 0 for "全部", then each office id in list
     * order, so position 3 maps to the third office.
     */
    private val officeIds = ArrayList<Int>()
    /**
     * Read once, when the activity is constructed; it picks the list call, whether the office list
     * loads, spinner visibility and where row taps navigate.
     */
    private val roleType: Int = PrefsCache.getRoleType()


    companion object Launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, VisitHelpManagerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_help_manager)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        officeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ChoiceSignViewModel::class.java)

        adapter = HelpManagerAdapter()

        initView()

        observeViewModels()

        // First page, with no office filter and an empty keyword.
        loadPage(1)
    }

    private fun observeViewModels() {
        model.getHelpManagerEvent().observe(this) { response ->
            loading?.dismissWithDelay()

            // With no list, refresh stops and load-more is marked ended, so no further page is
            // requested until a refresh or a filter change.
            if (response?.data?.list == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }

            adapter.loadMoreModule.isEnableLoadMore = true

            findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()

            //设置数据
            response.data?.list?.let {
                // Page 1 replaces the rows; any later page appends to them.
                if (pageIndex == 1) {
                    adapter.setList(it)
                } else {
                    adapter.addData(it)
                }

                // A page shorter than the request size of 10 is taken as the last: 7 rows end
                // load-more, while exactly 10 leaves it open for one more request.
                if (it.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }

            // If next is absent, pageIndex keeps the page just requested, so the next load-more
            // asks for that page again.
            response.data?.next?.let { pageIndex = it }//保存pageIndex
        }



        officeModel.choiceShopList.observe(this) { response ->
            if (response == null) return@observe
            response.data?.list?.let { shopItems ->
                val mShopList = ArrayList<ChoiceItemBean>()
                mShopList.addAll(shopItems)

                val mShopIds = mShopList.map { it.office_id.nullToDefaultInt() }
                // Rebuilt from scratch on each result, since loadPage fetches the office list on
                // every call for the filter roles.
                officeIds.clear()
                officeIds.add(0, 0)//手动添加的第一个ID
                officeIds.addAll(mShopIds)

                val shopNames = mShopList.map { it.office_name }
                val names = ArrayList<String?>()
                names.add(0, "全部")//手动添加的第一个
                names.addAll(shopNames)
                // names has the same length and order as officeIds, which the selection listener
                // relies on.
                findViewById<NiceSpinner>(R.id.spinner).setDataSource(names, true)
            }
        }
    }

    private fun loadPage(next: Int, searchKeyword: String = "") {
        val isConnected = NetworkUtils2.isNetworkAvailable()
        // Offline, pageIndex is left unchanged and a running load-more is turned into a failure,
        // so a later retry asks for the same page.
        if (!isConnected) {
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.shop_tip_netError)
            findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            return
        }
        adapter.setEmptyView(R.layout.view_default_empty_view)

        // Set before the request so the observer can tell whether the response is page 1 and
        // should replace the rows.
        pageIndex = next

        loading?.showWithDelay()

        // roles 83 and 84 load the supervision list
        when (roleType) {
            83, 84 -> {
                model.searchHelpManagers(selectedOfficeId, next, searchKeyword, 10)
            }
            else -> {
                model.loadHelpManagers(selectedOfficeId, next, searchKeyword, 10)
            }
        }

        // these roles also get the office filter list
        when (roleType) {
            // Runs on every call, including load-more pages, so the spinner's data source is reset
            // each time.
            8, 81, 82, 83, 84 -> officeModel.loadChoiceShopList()
        }
    }


    private fun clearSearch() {
        findViewById<TextView>(R.id.search_Edt).text = ""
        this.searchKeyword = ""
        findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    private fun resetOfficeSpinner() {
        findViewById<NiceSpinner>(R.id.spinner).text = ""
        selectedOfficeId = null
    }

    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(R.layout.view_default_error, findViewById(R.id.RV_V_List_view), false)
        view.findViewById<Button>(R.id.btn_refresh).onRxClick {
            // Retry reloads page 1 with the current keyword and office.
            loadPage(1, searchKeyword = searchKeyword)
        }
        return view
    }


    private fun initView() {
        when (roleType) {
            7 -> {
                findViewById<NiceSpinner>(R.id.spinner).visibility = View.GONE
            }
            83, 84 -> {
                findViewById<HeaderBar>(R.id.heardView).setTitle(StringUtils.getString(R.string.header_title_manager))
            }
        }

        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.RV_V_List_view).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.all_visit_srl).setOnRefreshListener {
            // Load-more stays off until the result observer switches it back on; refresh also
            // drops the keyword and office filter before loading page 1.
            adapter.loadMoreModule.isEnableLoadMore = false

            clearSearch()
            resetOfficeSpinner()

            loadPage(1)
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(next = pageIndex, searchKeyword = searchKeyword)
        }

        // Load-more is held ended until the first result arrives.
        adapter.loadMoreModule.loadMoreEnd(false)

        adapter.setOnItemClickListener { adapter, _, position ->
            val helpManagerData: HelpManagerItem = adapter.data[position] as HelpManagerItem

            when (roleType) {
                83, 84 -> {
                    // Both branches pass 0 and the tapped row's uid; only the target screen
                    // differs by role.
                    VisitSupParentActivity.start(this, 0, helpManagerData.uid)
                }
                else -> {
                    VisitParentActivity.launch(this, 0, helpManagerData.uid)
                }
            }
        }

        findViewById<TextView>(R.id.search_Edt).onRxClick {
            // The field only opens SearchActivity with type 12; the chosen keyword comes back
            // through the LiveDataBus observer at the end of initView.
            SearchActivity.start(this, 12)
        }

        findViewById<ImageView>(R.id.iv_search_delete).onRxClick {
            clearSearch()
            loadPage(1)
        }

        findViewById<NiceSpinner>(R.id.spinner).setOnSpinnerItemSelectedListener { parent, view, position, id ->
            //保存office_id
            if (officeIds.isNotEmpty()) {
                // If the office list hasn't arrived yet, officeIds is empty and the previous
                // selectedOfficeId is kept for the reload.
                selectedOfficeId = officeIds[position]
                //如果选择的时全部的下标，传参数时需要将office_id设置为空
                if (selectedOfficeId.isNullOrNonPositive()) {
                    selectedOfficeId = null
                }
            }
            loadPage(1, searchKeyword = searchKeyword)
        }

        val spinnerStateListener = object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                findViewById<NiceSpinner>(R.id.spinner).background = AppCompatResources.getDrawable(this@VisitHelpManagerActivity, R.drawable.spinner_open_shape)
            }

            override fun onSpinnerClosed() {
                findViewById<NiceSpinner>(R.id.spinner).background = AppCompatResources.getDrawable(this@VisitHelpManagerActivity, R.drawable.spinner_close_shape)
            }
        }
        findViewById<NiceSpinner>(R.id.spinner).setOnSpinnerUPDownClickListener(spinnerStateListener)
        findViewById<NiceSpinner>(R.id.spinner).setPopupBackG(AppCompatResources.getDrawable(this, R.drawable.white_login_fp_round))


        // Only type 12 events act here. An empty keyword just hides the delete icon, with no
        // reload and the stored keyword left as it was.
        LiveDataBus.getInstance().with("search_keyword", SearchKeyWordBean::class.java).observe(this) {
            // 12 is the search type of this screen
            when (it.search_type) {
                12 -> {
                    if (it.keyWord.isNotEmpty()) {
                        findViewById<TextView>(R.id.search_Edt).text = it.keyWord
                        this.searchKeyword = it.keyWord

                        findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE

                        loadPage(1, searchKeyword = it.keyWord)
                    } else {
                        findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * Rows come from setList and addData in the result observer; load-more state is driven through
     * LoadMoreModule.
     */
    class HelpManagerAdapter : BaseQuickAdapter<HelpManagerItem, BaseViewHolder>(R.layout.item_help_manager),
        LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: HelpManagerItem) {
            holder.setText(R.id.item_tv_head_name, item.name ?: "")
            val headerOfficeName: String = item.fdealer_name ?: ""
            // Builds "dealer/office": fdealer_name "A" and office_name "B" give "A/B", while an
            // empty office_name gives "A".
            val officeName: String = if (item.office_name.isNullOrEmpty()) {
                headerOfficeName
            } else {
                headerOfficeName + "/" + item.office_name
            }
            holder.setText(R.id.item_tv_office_name, officeName)
        }
    }
}

/*
 * Shows a pageable, searchable list from which the user picks a bank (modes 0 and 2) or a branch
 * (mode 1), using the mode and region codes read from the launching intent. The mode decides which
 * adapter setupRecyclerView builds, which title is shown and which view-model call loadData makes.
 * loadData sends requests with the shared page field. The three observers put each result into the
 * adapter, replacing the list on page 1 and appending otherwise, then advance page. Picking an
 * item stores it in sharedViewModel and finishes the activity, while keywords return from
 * SearchActivity through LiveDataBus and restart loading at page 1.
 */
package com.valtaza.agent.activity.certification

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.adapter.BankAdapter
import com.valtaza.agent.adapter.BranchAdapter
import com.valtaza.agent.api.data.CiticBranchBean
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.api.data.UnionPayBean
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.LiveDataBus
import app.adapter.click.DebounceItemClickListener
import kotlinx.android.synthetic.main.acticity_collection_bank_view.*
import app.math.LoadMoreFooterView
import network.NetworkUtils2

class CollectionBankActivity : BaseExtendActivity() {
    private lateinit var viewModel: CertificationViewModel
    private lateinit var bankAdapter: BankAdapter
    private lateinit var branchAdapter: BranchAdapter
    /**
     * Page number the next request sends; a refresh resets it to 1 and it is incremented only
     * after a non-empty page arrives.
     */
    private var page = 1
    /**
     * Set from the "bank_branch" extra: -1 when the bundle lacks that key, but it stays 0 when the
     * intent carries no extras at all.
     */
    private var mode = 0
    /**
     * These three codes come only from the intent and are passed on only to loadUnionPayBanks in
     * branch mode.
     */
    private var institutionCode = ""
    private var areaCode = ""
    private var cityCode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acticity_collection_bank_view)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CertificationViewModel::class.java)
        // Must run before initView, because the title choice and setupRecyclerView both read mode.
        readIntentExtras()
        initView()
        // initView has already sent the first request; LiveData keeps the latest value and
        // delivers it once the activity is started, so registering here still receives that
        // result.
        observeViewModel()
    }
    private fun readIntentExtras() {
        intent.extras?.also { bundle ->
            /*获取传递的模式，银行或者支行（0-银行, 1-支行，2-中信支行）*/
            mode = bundle.getInt("bank_branch", -1)
            /* 银行机构号*/
            institutionCode = bundle.getString("finInstitutionCode", "")
            /* 省市编码*/
            areaCode = bundle.getString("cftAreaCode", "")
            /*城市编码*/
            cityCode = bundle.getString("cftCityCode", "")
        }
    }

    private fun observeViewModel() {
        viewModel.citicBranchListEvent.observe(this@CollectionBankActivity, object :
            Observer<List<CiticBranchBean>> {
            // Handles a page of CiticBranchBean items for bankAdapter; citicBranchesEvent below
            // repeats the same logic.
            override fun onChanged(data: List<CiticBranchBean>) {
                loading?.dismissWithDelay()
                // A null result ends the refresh, re-enables load-more and clears the list.
                if (data == null) {//为空
                    sf_collection.finishRefresh()
                    bankAdapter.loadMoreModule.isEnableLoadMore = true
                    bankAdapter.setList(null)
                } else {
                    val size = data.size
                    // An empty page keeps the page number and ends load-more; an empty first
                    // page also clears the items shown.
                    if (size <= 0) {//没有返回数据
                        sf_collection.finishRefresh()
                        bankAdapter.loadMoreModule.isEnableLoadMore = true
                        if (page == 1) {
                            bankAdapter.setList(data)
                        }
                        bankAdapter.loadMoreModule.loadMoreEnd()
                        return
                    }
                    /*如果又数据*/
                     sf_collection.finishRefresh()
                    bankAdapter.loadMoreModule.isEnableLoadMore = true
                    /*设置数据*/
                    if (page == 1) {
                        bankAdapter.setList(data)
                    } else {
                        bankAdapter.addData(data)
                    }
                    // A page holds at most 20 items, so fewer than 20 marks the last page. For
                    // example, 20 items on page 1 replace the list, allow load-more and make page
                    // 2; a later 7-item page is appended, ends load-more and leaves page at 3.
                    if (data.size < 20) {
                        /*加载完成*/
                        bankAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        /*加载完成*/
                        bankAdapter.loadMoreModule.loadMoreComplete()
                    }
                    // Advancing only here means the next load-more asks for the following page,
                    // while an empty page returns early and leaves page unchanged.
                    page++
                }
            }
        })
        // Same paging rules as the bank observer, applied to branchAdapter and UnionPayBean items,
        // with the empty-page case in the else branch instead of an early return.
        viewModel.unionPayListEvent.observe(this@CollectionBankActivity) { data ->
            loading?.dismissWithDelay()
            if (data == null) {//为空
                sf_collection.finishRefresh()
                branchAdapter.loadMoreModule.isEnableLoadMore = true
                branchAdapter.setList(null)
            } else {
                val size = data.size
                if (size > 0) {//返回数据
                    sf_collection.finishRefresh()
                    branchAdapter.loadMoreModule.isEnableLoadMore = true
                    if (page == 1) {
                        branchAdapter.setList(data)
                    } else {
                        branchAdapter.addData(data)
                    }
                    if (data.size < 20) {
                        //加载完成
                        branchAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        //加载完成
                        branchAdapter.loadMoreModule.loadMoreComplete()
                    }
                    page++
                } else {//没返回数据
                    sf_collection.finishRefresh()
                    branchAdapter.loadMoreModule.isEnableLoadMore = true
                    if (page == 1) {
                        branchAdapter.setList(data)
                    }
                    branchAdapter.loadMoreModule.loadMoreEnd()
                }
            }
        }
        // Same handling as citicBranchListEvent, also writing to bankAdapter, so either event can
        // fill the bank list.
        viewModel.citicBranchesEvent.observe(this@CollectionBankActivity, object :
            Observer<List<CiticBranchBean>> {
            override fun onChanged(data: List<CiticBranchBean>) {
                loading?.dismissWithDelay()
                if (data == null) {//为空
                    sf_collection.finishRefresh()
                    bankAdapter.loadMoreModule.isEnableLoadMore = true
                    bankAdapter.setList(null)
                } else {
                    val size = data.size
                    if (size <= 0) {//没有返回数据
                        sf_collection.finishRefresh()
                        bankAdapter.loadMoreModule.isEnableLoadMore = true
                        if (page == 1) {
                            bankAdapter.setList(data)
                        }
                        bankAdapter.loadMoreModule.loadMoreEnd()
                        return
                    }
                    /*如果又数据*/
                    sf_collection.finishRefresh()
                    bankAdapter.loadMoreModule.isEnableLoadMore = true
                    /*设置数据*/
                    if (page == 1) {
                        bankAdapter.setList(data)
                    } else {
                        bankAdapter.addData(data)
                    }
                    if (data.size < 20) {
                        /*加载完成*/
                        bankAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        /*加载完成*/
                        bankAdapter.loadMoreModule.loadMoreComplete()
                    }
                    page++
                }
            }
        })
    }

    private fun setupRecyclerView() {
        // Modes 0 and 2 share a BankAdapter that is given the mode, and mode 1 uses BranchAdapter.
        // Each case wires pull-to-refresh to loadData() and load-more to loadData(page), then
        // starts the first load.
        when (mode) {
            0, 2 -> {//银行
                bankAdapter = BankAdapter(mode)
                bankAdapter.loadMoreModule.loadMoreEnd(false)
                rv_collection_bank_list.layoutManager = LinearLayoutManager(this)
                rv_collection_bank_list.adapter = bankAdapter
                sf_collection.setOnRefreshListener { loadData() }
                // page is at least 1 here, so loadMore is nonzero and loadData keeps the current
                // page instead of resetting it; the argument's value is otherwise unused.
                bankAdapter.loadMoreModule.setOnLoadMoreListener { loadData(page) }
                /*设置加载自定义更多布局*/
                bankAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
                bankAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                    override fun onDebouncedItemChildClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        /*选中银行*/
                        val selectedPosition =
                            adapter.data[position] as CiticBranchBean
                        // The tapped item is written to the shared live data before finish(); when
                        // sharedViewModel is null, nothing is published but the screen still
                        // closes.
                        sharedViewModel?.citicBranchLiveData?.value =
                            selectedPosition
                        finish()
                    }
                })
                loadData()
            }
            1 -> {//支行
                branchAdapter = BranchAdapter()
                branchAdapter.loadMoreModule.loadMoreEnd(false)
                rv_collection_bank_list.layoutManager = LinearLayoutManager(this)
                rv_collection_bank_list.adapter = branchAdapter
                /*设置加载自定义更多布局*/
                branchAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
                sf_collection.setOnRefreshListener { loadData() }
                branchAdapter.loadMoreModule.setOnLoadMoreListener { loadData(page) }
                branchAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                    override fun onDebouncedItemChildClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        /*选中银行*/
                        val selectedPosition =
                            adapter.data[position] as UnionPayBean
                        // Same selection flow as the bank list, but the cast expects UnionPayBean
                        // items and the result goes to unionPayLiveData.
                        sharedViewModel?.unionPayLiveData?.value =
                            selectedPosition
                        finish()
                    }
                })
                loadData()
            }
            else -> {
                // Any other mode builds no adapter, and loadData finds no matching mode, so no
                // request is sent.
                loadData()
            }
        }
    }


    private fun createEmptyView(): View {
        // Inflated with sf_collection only for layout parameters and not attached, because
        // setEmptyView places it in the adapter.
        val emptyView = layoutInflater.inflate(
            R.layout.layout_empty_view,
            sf_collection,
            false
        )
        emptyView.findViewById<Button>(R.id.btn_retry).onRxClick {
            // Retry calls loadData with no argument, so it restarts from page 1.
            loadData()
        }
        return emptyView
    }

    private fun loadData(loadMore: Int = 0) {
        // When offline, loadData ends any refresh, shows the retry view for the active adapter and
        // a toast, then returns without touching page, so a later retry or load-more starts from
        // the same state.
        if (!NetworkUtils2.isConnected()) {//无网
            sf_collection.finishRefresh()
            when (mode) {
                0, 2 -> {//银行
                    bankAdapter.setEmptyView(createEmptyView())
                }
                1 -> {//支行
                    branchAdapter.setEmptyView(createEmptyView())
                }
                else -> {//其他
                }
            }
            ToastUtils.showLong(R.string.network_error)
            return
        }
        /*打开动画*/
        if (!sf_collection.isRefreshing) {
            // The loading dialog is shown only when no pull-to-refresh is in progress.
            loading?.showWithDelay()
        }
        // loadMore 0 means a fresh load; any other value keeps page, which the observers have
        // already advanced.
        if (loadMore == 0) {
            page = 1
        }
        when (mode) {
            0 -> {//银行
                viewModel.loadCiticBranches(
                    tv_search_dis_content.text.toString(),
                    page
                )
            }
            1 -> {//支行
                viewModel.loadUnionPayBanks(
                    tv_search_dis_content.text.toString(),
                    institutionCode,
                    areaCode,
                    cityCode,
                    page
                )
            }
            2 -> {//中信银行
                if (loadMore == 0) {
                    // Mode 2 takes no keyword or page, so only a fresh load sends a request; a
                    // load-more just hides the dialog and ends load-more.
                    viewModel.loadCiticBranchesByName()
                } else {
                    loading?.dismissWithDelay()
                    bankAdapter.loadMoreModule.loadMoreEnd()
                }
            }
        }
    }


    private fun initView() {
        /*设置返回按钮*/
        mBackLayout.onRxClick { finish() }
        /*搜索按钮*/
        search_collection_button.onRxClick {
            // Opens search with type 3; the keyword comes back through the search_keyword bus
            // observed below.
            SearchActivity.start(this@CollectionBankActivity, 3)
        }
        /*清空按钮*/
        cons_search_dis_img_layout.onRxClick {
            // With text present, the button clears it: the icon changes, the keyword is emptied
            // and page 1 is requested again. With no text, it opens search with type 2.
            val name = tv_search_dis_content.text
            if (name.isNotEmpty()) {
                img_search_dis_images.background =
                    AppCompatResources.getDrawable(this@CollectionBankActivity, R.drawable.select_delete_icon)
                tv_search_dis_content.text = ""
                // These requests call the view model directly, so unlike loadData they skip the
                // network check and the loading dialog.
                when (mode) {
                    0 -> {//银行
                        page = 1
                        viewModel.loadCiticBranches("", page)
                    }
                    1 -> {//支行
                        page = 1
                        viewModel.loadUnionPayBanks("", institutionCode, areaCode, cityCode, page)
                    }
                    2 -> {//中信银行
                        page = 1
                        viewModel.loadCiticBranchesByName()
                    }
                }
            } else {
                SearchActivity.start(this@CollectionBankActivity, 2)
            }
        }
        LiveDataBus.instance.with("search_keyword", SearchKeyWordBean::class.java).observe(this@CollectionBankActivity) {
            // Only search types 2 and 3 are handled, and an empty keyword is ignored.
            if (it.search_type == 2 || it.search_type == 3) {
                if (it.keyWord.isNotEmpty()) {
                    img_search_dis_images.background =
                        AppCompatResources.getDrawable(this@CollectionBankActivity, R.drawable.delete_input_img)
                    tv_search_dis_content.text = it.keyWord
                    // Mode 2 has no case here, so a returned keyword changes the shown text and
                    // icon but not the list.
                    when (mode) {
                        0 -> {//银行
                            page = 1
                            viewModel.loadCiticBranches(it.keyWord, page)
                        }
                        1 -> {//支行
                            page = 1
                            viewModel.loadUnionPayBanks(
                                it.keyWord,
                                institutionCode,
                                areaCode,
                                cityCode,
                                page
                            )
                        }
                    }
                }
            }
        }
        // Modes 0 and 2 share the bank title and mode 1 shows the branch title; any other mode
        // keeps the layout's title.
        when (mode) {
            0 -> {//银行
                mTitleTv.text = StringUtils.getString(R.string.collection_bank_title)
            }
            1 -> {//支行
                mTitleTv.text = StringUtils.getString(R.string.bank_branch)
            }
            2 -> {//中信银行
                mTitleTv.text = StringUtils.getString(R.string.collection_bank_title)
            }
        }
        // Runs last, after the click handlers, bus observer and title are set, and sends the first
        // load.
        setupRecyclerView()
    }
}

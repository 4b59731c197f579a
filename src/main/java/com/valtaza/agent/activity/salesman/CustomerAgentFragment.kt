/*
 * Shows a paged, searchable list of either distributors ("agent") or merchants ("merchant") in a
 * pull-to-refresh RecyclerView, chosen by the "type" argument. onViewCreated builds the adapter
 * for that type, wires refresh and load-more, then registers LiveData observers on
 * AllOrderViewModel. Each onResume reads the shared search keyword and calls loadData for page 0.
 * loadData checks the network, shows a loading view and, for distributors, asks the view model to
 * search. The observers then replace or append rows and store the server's next page in the shared
 * page field for the next load-more. Tapping a distributor either opens its KPI details or posts
 * it as a ClientBean on LiveDataBus and closes the activity.
 */
package com.valtaza.agent.activity.salesman

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.clipboard.ClipboardHelper
import app.math.LoadMoreFooterView
import app.util.CommonUtils
import app.util.DecimalCalc
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiDistributorDetailsActivity
import com.valtaza.agent.adapter.TypeShopdapter
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.modules.ShopListBean
import com.valtaza.agent.order.bean.Agent
import com.valtaza.agent.order.bean.AgentBean
import com.valtaza.agent.view.PopDisQrCodeDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import app.clipboard.GlideImageLoader
import network.NetworkUtils2

class CustomerAgentFragment:BaseFragment() {
    private lateinit var viewModel: AllOrderViewModel
    /**
     * Either "agent" or "merchant" from the arguments; every branch in this class compares against
     * these two strings.
     */
    private var type: String? = null

    private lateinit var agentAdapter:BaseQuickAdapter<Agent,BaseViewHolder>
    private lateinit var shopAdapter: TypeShopdapter
    /**
     * Page index for the next request. loadData sets it to 0 when asked for page 0, and each reply
     * replaces it with the server's next value. Both observers share it, since one fragment shows
     * only one list type.
     */
    private var page = 0
    /**
     * Chooses what a distributor tap does. The default -1 matches no branch of the click handler,
     * so taps then do nothing.
     */
    private var jumpType=-1
    /**
     * Current search text: readable from outside, but written only by onResume and resetSearch.
     */
    var keyword: String = ""
        private set
    /**
     * Sign filter sent unchanged with every distributor search; it is -1 when the argument is
     * absent.
     */
    private var signFilter: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_salesman_type
    }

    override fun onFirstVisible() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this fragment as the owner scopes the view model to the fragment rather than to
        // its activity.
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[AllOrderViewModel::class.java]
        type = arguments?.get("type").toString()
        jumpType = arguments?.getInt("jumpType",-1) ?:-1
        // This block reads all three arguments again with typed getters, so its values are the
        // ones kept.
        arguments?.let {
            type = it.getString("type")
            jumpType = it.getInt("jumpType", -1)
            signFilter = it.getInt("isSign", -1)
        }
        // initView must run before observeData, because the adapters are lateinit and both the
        // observers and the load-more setup use them directly.
        initView()
        observeData()

    }

    /**
     * Registers one observer per list type on viewLifecycleOwner, so updates stop when the view is
     * destroyed.
     */
    fun observeData() {
        // 代理商数据监听
        viewModel.getShopAgentData().observe(viewLifecycleOwner, object : Observer<AgentBean?> {
            override fun onChanged(bean: AgentBean?) {
                loading?.dismissWithDelay()
                val dataList = bean?.list

                // A null reply or an empty list still has to stop the refresh spinner and settle
                // the footer; otherwise both would stay in their loading state.
                if (dataList.isNullOrEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_salesman_type).finishRefresh()
                    // Turns load-more back on, since resetSearch switches it off before sending
                    // its request.
                    agentAdapter.loadMoreModule.isEnableLoadMore = true
                    // An empty later page marks the footer as ended. An empty first page clears
                    // the old rows, so a search with no hits shows an empty list.
                    if (page != 0) {
                        agentAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        agentAdapter.data.clear()
                        agentAdapter.notifyDataSetChanged()
                    }
                    return
                }

                bean?.let { bean ->
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_salesman_type).finishRefresh()
                    agentAdapter.loadMoreModule.isEnableLoadMore = true
                    bean.list?.let { list ->
                        if (page == 0) {
                            agentAdapter.setList(list)
                        } else {
                            agentAdapter.addData(list)
                        }

                        // Fewer than 10 rows is treated as the last page. A reply of 4 rows ends
                        // load-more, while a reply of 10 rows lets the footer request page
                        // bean.next.
                        if (list.size < 10) {
                            agentAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            agentAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // Example: a first request at page 0 returns 10 rows and next = 1, so the next
                    // load-more asks for page 1 and appends its rows.
                    page = bean.next
                }
            }
        })

        // 商户数据监听
        viewModel.getShopListData().observe(viewLifecycleOwner, object : Observer<ShopListBean?> {
            override fun onChanged(bean: ShopListBean?) {
                loading?.dismissWithDelay()
                val dataList = bean?.list

                if (dataList.isNullOrEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_salesman_type).finishRefresh()
                    shopAdapter.loadMoreModule.isEnableLoadMore = true
                    // Unlike the distributor observer, an empty first page here leaves the
                    // existing merchant rows in place.
                    if (page != 0) {
                        shopAdapter.loadMoreModule.loadMoreEnd()
                    }
                    return
                }

                bean?.let { bean ->
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_salesman_type).finishRefresh()
                    shopAdapter.loadMoreModule.isEnableLoadMore = true
                    bean.list?.let { list ->
                        if (page == 0) {
                            shopAdapter.setList(list)
                        } else {
                            shopAdapter.addData(list)
                        }

                        if (list.size < 10) {
                            shopAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            shopAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    page = bean.next
                }
            }
        })


    }


    /**
     * The load-more listener passes the stored page, which is the next value from the last reply.
     * loadData keeps it because it is non-zero.
     */
    fun setupLoadMore() {
        when (type) {
            "agent" -> {
                agentAdapter.loadMoreModule.setOnLoadMoreListener {
                    loadData(keyword, page)
                }
                // With this false, the footer does not start a request when the rows do not fill
                // the screen.
                agentAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            }

            "merchant" -> {
                shopAdapter.loadMoreModule.setOnLoadMoreListener {
                    loadData(keyword, page)
                }
                shopAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            }
        }
    }

    fun setupRefresh() {
        val smartRefreshLayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_salesman_type)
        // A pull-to-refresh goes through resetSearch, so it also drops the current keyword and
        // restarts from page 0.
        smartRefreshLayout.setOnRefreshListener {
            resetSearch()
        }
    }


    fun initView() {
        if ("agent" == type) {
            agentAdapter = object :
                BaseQuickAdapter<Agent, BaseViewHolder>(R.layout.item_shop_agent),
                LoadMoreModule {

                init {
                    // Child views must be registered here for setOnItemChildClickListener below to
                    // receive their taps.
                    addChildClickViewIds(
                        R.id.tv_shop_distributor_id,
                        R.id.iv_shop_distributor_qr_code,
                        R.id.iv_shop_distributor_copy_id
                    )
                }

                override fun convert(holder: BaseViewHolder, item: Agent) {
                    // Hides the spacer above the first row only.
                    holder.setGone(R.id.v_above_spac, getItemPosition(item) == 0)
                    // 图片加载
                    val picture = item.picture
                    // Without a picture, the default image is set directly, so a recycled holder
                    // does not keep the previous row's picture.
                    if (picture != null) {
                        GlideImageLoader.loadUrl(
                            context, picture,
                            holder.getView<ImageView>(R.id.iv_shop_score_agent),
                            R.mipmap.default_image
                        )
                    } else {
                        holder.setImageResource(
                            R.id.iv_shop_score_agent,
                            R.mipmap.default_image
                        )
                    }

                    // 处理卡券数量显示
                    item.card?.let { card ->
                        holder.setGone(R.id.card_shop_agent, false)
                            .setText(
                                R.id.tv_shop_agent_card_num,
                                StringUtils.getString(R.string.str_shop_agent_card_num, card.exp_30_num.toString())
                            )
                    } ?: holder.setGone(R.id.card_shop_agent, true)

                    holder.setText(R.id.tv_shop_agent_user, item.name)

                    // A non-null style for the item's condition shows the status label with that
                    // style's text and background; a null style hides the label.
                    DecimalCalc.getItemStyle(item.condition)?.let { style ->
                        holder.setVisible(R.id.tv_item_order_is_cancel, true)
                            .setText(R.id.tv_item_order_is_cancel, style.des)
                            .setBackgroundResource(R.id.tv_item_order_is_cancel, style.background)
                    } ?: holder.setGone(R.id.tv_item_order_is_cancel, true)

                    // An is_sigin value of 0 or below gets the red tag and anything above gets the
                    // green one. The text comes from is_sigin_text in both cases, or is empty when
                    // that is null.
                    if (item.is_sigin <= 0) {
                        holder.setBackgroundResource(
                            R.id.tv_item_order_is_sing,
                            R.drawable.bg_tag_red_light
                        )
                            .setText(R.id.tv_item_order_is_sing, item.is_sigin_text ?: "")
                    } else {
                        holder.setBackgroundResource(
                            R.id.tv_item_order_is_sing,
                            R.drawable.bg_tag_green_light
                        )
                            .setText(R.id.tv_item_order_is_sing, item.is_sigin_text ?: "")
                    }

                    //设置配送商ID
                    holder.setText(
                        R.id.tv_shop_distributor_id,
                        "配送商ID：${item.id}"
                    )

                    // 联系人和联系电话、地址
                    holder.setText(R.id.tv_shop_branch_name,
                        StringUtils.getString(R.string.str_shop_agent_contact,item.contact, CommonUtils.maskPhone(item.mobile)))
                        .setText(R.id.tv_shop_agent_addr, item.address)

                    // In offline mode the sign tag and the card count are hidden after being
                    // filled, overriding the settings above.
                    if (CommonUtils.isOfflineMode()) {
                        holder.setGone(R.id.tv_item_order_is_sing, true)
                            .setGone(R.id.card_shop_agent,true)
                    }
                    bindYNames(holder, item)
                }

                /**
                 * 显示 y_name，有 y_office_name 时以 " | " 拼接
                 */
                fun bindYNames(helper: BaseViewHolder, item: Agent) {
                    val yName = CommonUtils.orDefault(item.y_name)
                    val yOfficeName = CommonUtils.orDefault(item.y_office_name)

                    // Example: "North" with office "Branch 2" shows "North | Branch 2"; with an
                    // empty office name, only "North" shows.
                    val displayText = if (yOfficeName.isEmpty()) {
                        yName
                    } else {
                        "$yName | $yOfficeName"
                    }
                    helper.setText(R.id.tv_item_order_y_name, displayText)
                }
            }
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_salesman_type)
            agentAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as Agent
                // 0 opens the KPI details for the tapped distributor. 1 hands the distributor back
                // to an observer and closes the screen.
                when (jumpType) {
                    0 -> {
                        postBuriedClickEvent("KpiDistributorDetails")
                        val intent = Intent(
                            requireContext(),
                            KpiDistributorDetailsActivity::class.java
                        )
                        val extras = Bundle()
                        // The details screen receives only the distributor's id, under the key
                        // "distributor_id".
                        extras.putInt("distributor_id", item.id)
                        intent.putExtras(extras)
                        startActivity(intent)
                    }
                    1 -> {
                        // s is what DecimalCalc.subtractFloatsToInt returns for balance and
                        // lock_balance. It stays null when cash is missing, and the ClientBean
                        // then gets 0.
                        val s = item.cash?.let { DecimalCalc.subtractFloatsToInt(it.balance, it.lock_balance)
                        }

                        // The chosen distributor is published on the "acting_merchant" channel
                        // before the activity finishes. The region text joins province, city, area
                        // and town with no separator.
                        LiveDataBus.getInstance().with("acting_merchant", ClientBean::class.java).value= ClientBean(
                            item.id,
                            item.name,
                            item.province,
                            item.city,
                            item.area,
                            item.town,
                            item.province + item.city + item.area + item.town,
                            item.addr,
                            1,
                            item.mobile,
                            item.contact,
                            s?:0,
                            item.default_user
                        )
                        requireActivity().finish()
                    }

                }
            }

            // Both the ID text and the QR icon open the same dialog; the name and picture pass
            // through CommonUtils.orDefault first.
            agentAdapter.setOnItemChildClickListener { adapter, v, position ->
                val item = adapter.data[position] as Agent
                when (v.id) {
                    R.id.tv_shop_distributor_id,
                    R.id.iv_shop_distributor_qr_code -> {
                        showQrCodeDialog(
                            item.id,
                            CommonUtils.orDefault(item.name),
                            CommonUtils.orDefault(item.picture)
                        )
                    }

                    R.id.iv_shop_distributor_copy_id -> {
                        // Copies the numeric id as plain text, using the adapter's context.
                        ClipboardHelper.copyText(agentAdapter.context, item.id.toString())
                        ToastUtils.showLong("配送商ID复制成功")
                    }
                }
            }
            // The adapter must be attached and assigned before setupLoadMore, which reads its
            // loadMoreModule. The custom footer replaces the library's default load-more view.
            recyclerView.setAdapter(agentAdapter)
            setupRefresh()
            setupLoadMore()
            agentAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        } else if ("merchant" == type) {

            // The merchant adapter gets no click handlers here; only the list, refresh and
            // load-more are wired.
            shopAdapter=TypeShopdapter()
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_salesman_type)
            recyclerView.setAdapter(shopAdapter)
            setupRefresh()
            setupLoadMore()
            shopAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        }

    }

    /**
     * Shows the distributor QR dialog under the tag "init_qr_code".
     */
    fun showQrCodeDialog(dis_id: Int, dis_name: String, dis_picture: String) {
        PopDisQrCodeDialog.newInstance(
            dis_id,
            dis_name,
            dis_picture
        ).showSafely(
            requireFragmentManager(),
            "init_qr_code"
        )
    }


    /**
     * 创建带重试按钮的空view
     */
    fun createEmptyView():View{
        // Passing the RecyclerView as parent with attachToRoot false resolves the layout params
        // without attaching the view; the adapter adds it later as its empty view.
        val emptyView = layoutInflater.inflate(
            R.layout.layout_no_data,
            requireView().findViewById<RecyclerView>(R.id.rv_salesman_type),
            false
        )

        // Retry restarts from page 0 with the keyword in effect at the time of the tap.
        emptyView.findViewById<Button>(R.id.btn_retry).onRxClick {
            loadData(keyword, 0)
        }
        return emptyView
    }

    /**
     * 重置搜索状态
     */
    fun resetSearch() {
        // 重置加载更多状态
        if ("agent" == type) {
            // Load-more stays off while the reset request runs, and the observer turns it back on
            // when a reply arrives.
            agentAdapter.loadMoreModule.isEnableLoadMore = false
        } else if ("merchant" == type) {
            shopAdapter.loadMoreModule.isEnableLoadMore = false
        }

        keyword = ""

        // Besides the local field, the keyword held through CommonUtils is cleared too.
        CommonUtils.clearSearchKeyword()

        loadData(keyword, 0)
    }

    /**
     * 加载数据
     */
    private fun loadData(keyword: String, page: Int) {
        // When offline, the spinner stops, the list gets a retry view, a toast appears and no
        // request is sent.
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_salesman_type).finishRefresh()
            when (this.type) {
                "agent" -> {
                    this.agentAdapter.setEmptyView(createEmptyView())
                }

                "merchant" -> {
                    this.shopAdapter.setEmptyView(createEmptyView())
                }
            }
            ToastUtils.showLong(R.string.net_work_error)
            return
        }
        // The loading layout fills the list while waiting; the observer's rows replace it when
        // data arrives.
        when (this.type) {
            "agent" -> {
                this.agentAdapter.setEmptyView(R.layout.layout_loading)
            }

            "merchant" -> {
                this.shopAdapter.setEmptyView(R.layout.layout_loading)

            }
        }
        // Pairs with dismissWithDelay in the observers.
        loading?.showWithDelay()
        // Only a request for page 0 touches the field. For any other argument the stored page is
        // used, so loadData(keyword, 3) still requests this.page.
        if (page == 0) {
            this.page = 0
        }
        // 按类型请求数据
        when (this.type) {
            "agent" -> {
                // Only the distributor type sends a request here, together with the keyword, the
                // stored page and signFilter.
                this.viewModel.searchAgents(keyword, this.page,signFilter)
            }

            "merchant" -> {
            }

            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from page 0 with the keyword from the bus, so the list is fetched
        // again when the user comes back from the details screen.
        keyword = getSearchKeyword()
        loadData(keyword, 0)
    }

    /**
     * 获取搜索关键字
     */
    fun getSearchKeyword(): String {

        // Only a keyword whose search_type is 6 applies to this list; otherwise, or when nothing
        // has been posted, the keyword is empty.
        LiveDataBus.getValue("search_keyword", SearchKeyWordBean::class.java)?.let {
            if (it.search_type == 6) {
                return it.keyWord
            }
        }
        return ""
    }


    companion object {
        /**
         * 创建 CustomerAgentFragment 实例
         * @param type 列表类型："agent" 或 "merchant"
         * @param jumpType 点击条目后的处理：0-打开KPI配送商详情，1-回传所选配送商并关闭页面
         * @param isSing 签约筛选，随搜索请求传出
         */
        fun newInstance(type: String, jumpType: Int,isSing:Int): CustomerAgentFragment {
            // These keys are the ones onViewCreated reads back: "type", "jumpType" and "isSign".
            val args = Bundle().apply {
                putString("type", type)
                putInt("jumpType", jumpType)
                putInt("isSign", isSing)
            }
            return CustomerAgentFragment().apply { arguments = args }
        }
    }
}

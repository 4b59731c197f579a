/*
 * Shows a paged list of shops for one sales person or for unreceived shops, and lets the user pick
 * shops and reassign them to another sales person. State comes from the intent extras and decides
 * the title, the request parameters, the row layout mode and what a row tap does. Each load goes
 * through fetchShops to the view model, and the justDeploy observer then fills or extends the
 * adapter and moves pageNum to the next page the server returns. Selection lives in
 * selectedShopIds, and the two-dialog chain ends in model.loadJust, whose success clears the
 * selection and reloads from page 1.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.DeploySalesDialog
import com.valtaza.agent.activity.statistics.dialog.DistributeInfoDialog
import com.valtaza.agent.api.data.DeployDate
import com.valtaza.agent.api.data.JustDeployTotal
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import app.shop.AllocationShopEvent
import network.NetworkUtils2
import app.util.AppUtils2
import app.util.WaterMarkHelper
import java.util.LinkedList

/**
 * Each refresh, search change or successful reassignment clears the selection before reloading, so
 * the selected ids only ever refer to rows in the current list.
 */
class DeploymentStoreActivity : BaseExtendActivity() {
    /**
     * Screen state read from the intent. It decides the title, listType, whether salesId is sent,
     * the adapter mode and whether tapping a row selects it or opens it.
     */
    private var shopState = 0
    private var salesId = 0
    /**
     * Derived from shopState in readIntentExtras: 1 for states 0 and 1, 2 for states 3 and 4, and
     * 0 for anything else. It is passed unchanged with every list request.
     */
    private var listType = 0
    private var salesName = ""
    private var pendingSelection = -1

    /**
     * Holds 1 when at least one shop is selected and -1 when none is; its observer turns the
     * deploy button blue and clickable, or grey and unclickable.
     */
    private val selectedCount = SingleLiveEvent<Int>()

    /**
     * Carries the chosen target as "name-id" from the sales picker dialog to the confirmation
     * dialog.
     */
    private val distributeTarget = SingleLiveEvent<String>()

    //调配店铺ID列表
    private val selectedShopIds = LinkedList<Int>()

    //页码
    private var pageNum = 1
    //用户角色
    private var roleType = PrefsCache.getUser()

    private lateinit var model: ShopDataViewModel
    private lateinit var adapter: DeployShopAdapter

    //搜索按钮
    private fun initSearch() {
        // Search type 5 tags the request, so only keyword events with search_type 5 come back to
        // this screen.
        findViewById<AppCompatImageView>(R.id.search_collection_button).bindRxClick {
            SearchActivity.start(this, 5)
        }
        // The same area clears an active keyword or starts a new search, depending on whether a
        // keyword is shown.
        findViewById<ConstraintLayout>(R.id.cons_search_dis_img_layout).bindRxClick {
            val tv_search_dis_content = findViewById<TextView>(R.id.tv_search_dis_content)
            // With a keyword shown, this restores the search icon, drops the keyword and reloads
            // the whole list from page 1.
            if (tv_search_dis_content.text.isNotEmpty()) {
                findViewById<AppCompatImageView>(R.id.img_search_dis_images)
                    .background = AppCompatResources.getDrawable(this, R.mipmap.icon_linked_speaker_search)
                tv_search_dis_content.text = ""
                resetSelectionUi()
                fetchShops(0, "")
            } else {
                SearchActivity.start(this, 5)
            }
        }
        //接收搜索    各种状态的
        LiveDataBus.getInstance().with<SearchKeyWordBean>(
            "search_keyword",
            SearchKeyWordBean::class.java
        )
            .observe(this) { searchKeyWordBean: SearchKeyWordBean ->
                if (searchKeyWordBean.search_type != 5) return@observe
                // An empty keyword is ignored, so the current list and selection stay as they are.
                if (searchKeyWordBean.keyWord.isNotEmpty()) {
                    findViewById<AppCompatImageView>(R.id.img_search_dis_images)
                        .background =
                        AppCompatResources.getDrawable(this, R.mipmap.icon_search_delect)
                    findViewById<TextView>(R.id.tv_search_dis_content)
                        .text = searchKeyWordBean.keyWord
                    resetSelectionUi()
                    // The selection is cleared first so that ids from the previous results cannot
                    // be sent along with the filtered list.
                    fetchShops(0, searchKeyWordBean.keyWord);
                }
            }
    }

    /**
     * Builds the network error page that fetchShops shows when there is no connection.
     */
    private fun createEmptyView(
    ): View {
        //错误页面
        val emptyView = layoutInflater.inflate(
            R.layout.layout_network_error_retry,
            findViewById<RecyclerView>(R.id.RV_deploy_shop),
            false
        )
        // Retry reloads from page 1 with no keyword, even if a keyword is still shown in the
        // search box.
        emptyView.findViewById<Button>(R.id.network_retry_btn).bindRxClick {
            fetchShops(0, "")
        }
        return emptyView
    }

    private fun bindObservers() {
        // The picker receives the current salesId, presumably so it can treat the source sales
        // person specially.
        findViewById<FrameLayout>(R.id.mDeployStore).bindRxClick {
            DeploySalesDialog().apply {
                arguments = Bundle().apply {
                    putInt("selaID", salesId)
                }
                // Name and id are joined into one string because distributeTarget carries only a
                // String.
                setOnConfirmListener { name: String, id: Int ->
                    distributeTarget.value = "$name-$id"
                }
            }.show(
                supportFragmentManager,
                "deploy"
            )
        }
        findViewById<SmartRefreshLayout>(R.id.SL_deploy_layout).setOnRefreshListener {
            onRefresh()
        }
        // Splitting at the last hyphen keeps names that contain hyphens intact. For example,
        // "Li-Wei-42" gives the name "Li-Wei" and the id "42".
        distributeTarget.observe(this) { pair: String ->
            val tempList = listOf(pair.substringBeforeLast("-"), pair.substringAfterLast("-"));
            DistributeInfoDialog().apply {
                arguments = Bundle().apply {
                    putString("from_sales", salesName)
                    putString("to_sales", tempList[0])
                    putInt("shop_num", selectedShopIds.size)
                }
                // Confirming sends the selected shop ids and the target id; the reply arrives in
                // the model.just observer below.
                setOnConfirm { loading?.showWithDelay()
                    model.loadJust(selectedShopIds,tempList[1].toInt()) }
            }.show(
                supportFragmentManager,
                "distribute"
            )
        }
        // The loading dialog is dismissed before the null check, so a null reply does not leave it
        // on screen.
        model.just.observe(this) {
            loading?.dismissWithDelay()
            it ?: return@observe
            // On code "1" the reassignment succeeded, so the selection is cleared, the list
            // reloads from page 1 and an AllocationShopEvent tells other listeners. Code "0" only
            // shows the server message, and any other code is ignored.
            when (it.code) {
                "1" -> {
                    resetSelectionUi()
                    fetchShops(0, "")
                    EventBus.getDefault().post(AllocationShopEvent(""))
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(it.msg)
                    }
                }
                "0" -> {
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        }
        // Only the values 1 and -1 are handled; any other value leaves the button as it is.
        selectedCount.observe(this) {
            when (it) {
                1 -> {
                    findViewById<TextView>(R.id.tv_deploy_tip)
                        .setTextColor(ColorUtils.getColor(R.color.color_1777FE))
                    findViewById<FrameLayout>(R.id.mDeployStore).isClickable = true

                }
                -1 -> {
                    findViewById<TextView>(R.id.tv_deploy_tip)
                        .setTextColor(ColorUtils.getColor(R.color.color_cbccd6))
                    findViewById<FrameLayout>(R.id.mDeployStore).isClickable = false
                }
            }
        }
        // Refresh is finished and load-more is re-enabled before the null check, so a null result
        // cannot leave paging switched off after onRefresh disabled it.
        model.justDeploy.observe(this) {
            loading?.dismissWithDelay()
            //加载状态结束
            findViewById<SmartRefreshLayout>(R.id.SL_deploy_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it ?: return@observe
            if (it.code == "0") {
                //失败
                ToastUtils.showLong(it.msg)
            }
            // Without a sales name, the count goes into tv_belong_shop, which initView set to a
            // total line for that case. With a name, tv_total_shop shows receiveShop.
            it.data?.apply {
                total?.apply {
                    if (salesName.isEmpty()) {
                        findViewById<TextView>(R.id.tv_belong_shop).text =
                            "共计：" + countByState(shopState) + "家"
                    } else {
                        findViewById<TextView>(R.id.tv_total_shop).text =
                            "共计：$receiveShop" + ("家")
                    }
                }
                // Page 1 replaces the list and later pages append. A page shorter than 20 rows is
                // taken as the last one. For example, 20 rows lets load-more continue, while 7
                // rows ends it.
                list?.run {
                    if (pageNum == 1)
                        adapter.setList(this)
                    else
                        adapter.addData(this)

                    if (this.size < 20) {
                        //已加载全部
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The next page number comes from the server rather than being counted here.
                // onLoadMore sends it back.
                pageNum = next
            }
        }
        adapter.setOnItemChildClickListener { adapt, itemView, position ->
            onItemChildClick(adapt,itemView,position)
        }
    }

    //重置已经勾选ui
    private fun resetSelectionUi() {
        // Used before every reload, so the counter, the button state and the ids all go back to
        // zero together.
        findViewById<TextView>(R.id.tv_select_shop).text = 0.toString() +"家"
        selectedCount.value = -1
        findViewById<TextView>(R.id.tv_select_shop).setTextColor(ColorUtils.getColor(R.color.C000018))
        selectedShopIds.clear()
    }

    //下拉刷新
    private fun onRefresh() {
        //重置已经勾选ui
        resetSelectionUi()
        // Load-more stays off during a pull refresh so a page request cannot mix with the page-1
        // reload; the justDeploy observer or the offline branch turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        if (findViewById<TextView>(R.id.tv_search_dis_content).text.isNotEmpty()) {
            findViewById<AppCompatImageView>(R.id.img_search_dis_images)
                .background =
                AppCompatResources.getDrawable(this, R.mipmap.icon_linked_speaker_search)
            findViewById<TextView>(R.id.tv_search_dis_content).text = ""
        }
        // A pull refresh always drops any search keyword and reloads everything from page 1.
        fetchShops(page = 0, "")
    }

    //上滑加载更多
    private fun onLoadMore() {
        // The shown keyword is sent with each later page, so paging stays inside the search
        // results.
        fetchShops(pageNum, findViewById<TextView>(R.id.tv_search_dis_content).text.toString())
    }

    private fun onItemChildClick(
        adapt: BaseQuickAdapter<*, *>,
        itemView: View,
        position: Int
    ) {
        val item =
            adapt.getItem(position) as DeployDate
        // In states 0 and 4, tapping a row opens that shop instead of selecting it. In every other
        // state, the tap toggles checkFlag and keeps selectedShopIds in step with it.
        val checkFlag = item!!.checkFlag
        when (itemView.id) {
            R.id.layoutSelect -> {
                if (shopState == 0 || shopState == 4) {
                    val intent = Intent(
                        this,
                        AssociateShopActivity::class.java
                    )
                    Bundle().apply {
                        putInt("shop_id", item.shopId)
                        intent.putExtras(this)
                    }
                    startActivity(intent)
                    return
                }
                //1的时候是表示choose 0的时候是不能选择
                item.checkFlag = !checkFlag
                // Checking adds the shopId and unchecking removes it by value. For example,
                // checking shops 12 and 15 gives [12, 15] and the text "2家".
                if (item.checkFlag) {
                    selectedShopIds.add(item.shopId)
                } else {
                    if (selectedShopIds.contains(item.shopId))
                        selectedShopIds.remove(item.shopId)
                }
                // Going back to an empty selection sets -1, which greys and disables the deploy
                // button.
                if (selectedShopIds.size == 0) {
                    selectedCount.value = -1
                    findViewById<TextView>(R.id.tv_select_shop)
                        .setTextColor(ColorUtils.getColor(R.color.C000018))
                } else {
                    selectedCount.value = 1
                    findViewById<TextView>(R.id.tv_select_shop)
                        .setTextColor(ColorUtils.getColor(R.color.color_1777FE))
                }
                findViewById<TextView>(R.id.tv_select_shop).text =
                    selectedShopIds.size.toString() + "家"
                // All rows are redrawn so the tapped row's checkbox icon matches its new
                // checkFlag.
                adapt.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only page 0 has an effect here: it resets pageNum to 1. Any other value is ignored, because
     * the request always uses the current pageNum.
     */
    private fun fetchShops(page: Int, keyword: String) {
        // When offline, the refresh and load-more states are closed out and the retry page is
        // shown, so the list is not left in a loading state.
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.SL_deploy_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }
        // The plain empty layout replaces any earlier error page before the request.
        adapter.setEmptyView(R.layout.layout_empty_list)
        // The loading dialog is skipped during a pull refresh, which already shows its own
        // spinner.
        if (!findViewById<SmartRefreshLayout>(R.id.SL_deploy_layout).isRefreshing)
            loading?.showWithDelay()
        if (page == 0) {
            pageNum = 1
        }
        //拿着页码去加载数据
        adapter.setMode(shopState);
        // States 0 and 1 filter by salesId, while states 3 and 4 send null. Any other state sends
        // no request.
        when (shopState) {
            0, 1 -> {
                model.loadJustDeploy(salesId, null, pageNum, keyword, listType)
            }
            3, 4 -> {
                model.loadJustDeploy(null, null, pageNum, keyword, listType)
            }
        }
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            shopState = it.getInt("shop_state", 0)
            salesName = it.getString("sales_name", "")
            salesId = it.getInt("salesID", 0)
        }
        // An intent without extras keeps state 0, so listType becomes 1.
        listType = when (shopState) {
            0, 1 -> 1
            3, 4 -> 2
            else -> 0
        }
        updateTitle(shopState)
    }

    //按角色和店铺状态显示的标题
    private fun updateTitle(state: Int) {
        // The title depends on both the cached user role and the state. Role/state pairs not
        // listed here get an empty title, for example role 8 with state 1.
        findViewById<TextView>(R.id.mTitleTv).text = when (roleType) {
            7 -> when (state) {
                0 -> "已领取店铺列表"
                1 -> "选择要调配的店铺"
                3 -> "选择未领取的店铺"
                4 -> "选择未领取的店铺"
                else -> ""
            }
            8, 81, 82 -> when (state) {
                0 -> "领取店铺列表"
                3 -> "未领取的店铺"
                4 -> "未领取的店铺"
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * States 0 and 1 count received shops, states 3 and 4 count unreceived shops, and any other
     * state counts 0.
     */
    private fun JustDeployTotal.countByState(state: Int) = when (state) {
        0 -> receiveShop
        1 -> receiveShop
        3 -> noReceiveShop
        4 -> noReceiveShop
        else -> 0
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }
        // This text is replaced below when salesName is empty.
        findViewById<TextView>(R.id.tv_belong_shop).text = "所属业务员：$salesName"
        //搜索请求
        initSearch()
        //状态 0：已领取  1：调配 3：未领取、4：未领取-调配
        when (shopState) {
            0 -> {
                findViewById<FrameLayout>(R.id.mDeployStore).visibility = View.GONE
                findViewById<TextView>(R.id.tv_select_shop).visibility = View.GONE
                findViewById<TextView>(R.id.tv_select_shop_info).visibility =
                    View.GONE
            }
            1 -> {
                findViewById<FrameLayout>(R.id.mDeployStore).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_select_shop).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_select_shop_info).visibility =
                    View.VISIBLE
            }
            4 -> {
                findViewById<FrameLayout>(R.id.mDeployStore).visibility = View.GONE
                findViewById<TextView>(R.id.tv_select_shop).visibility = View.GONE
                findViewById<TextView>(R.id.tv_select_shop_info).visibility =
                    View.GONE
            }
        }
        // Without a sales name, tv_belong_shop becomes the total line and tv_total_shop is hidden.
        // This matches how the justDeploy observer writes the totals.
        if (salesName.isEmpty()) {
            findViewById<TextView>(R.id.tv_belong_shop).text = "共计：0家"
            findViewById<TextView>(R.id.tv_total_shop).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_total_shop).visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.RV_deploy_shop).adapter = adapter
        // Load-more asks onLoadMore for the page stored in pageNum.
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils2.checkActivity(this)
        // The layout must be set before readIntentExtras, because updateTitle looks up the title
        // view.
        setContentView(R.layout.activity_deployment_store)
        model = ViewModelProvider(
            this@DeploymentStoreActivity,
            ViewModelProvider.NewInstanceFactory()
        ).get(ShopDataViewModel::class.java)

        // The adapter and model must exist before initView, bindObservers and fetchShops, since
        // all three use these lateinit fields.
        adapter = DeployShopAdapter()
        readIntentExtras()
        initView()
        bindObservers()
        fetchShops(page = 0, "")
        // This is set after the observers are registered, so the deploy button starts grey and
        // unclickable.
        selectedCount.value = -1
        AppUtils2.refreshUserPhone(this@DeploymentStoreActivity)
    }

    override fun onStart() {
        super.onStart()
        // The watermark is added every time the activity starts.
        WaterMarkHelper.addWatermark(this)
    }

    /**
     * Rows bind shop name, address and box counts. Only the layoutSelect child reports clicks, and
     * these reach onItemChildClick in the activity.
     */
    class DeployShopAdapter : BaseQuickAdapter<DeployDate, BaseViewHolder>(
        R.layout.item_deploy_shop
    ), LoadMoreModule {
        //0  itemView可以点击really
        //1  checkbox能够点击  可以选中
        private var mode = 0

        init {
            addChildClickViewIds(R.id.layoutSelect)
        }

        override fun convert(holder: BaseViewHolder, item: DeployDate) {
            holder.setText(R.id.mShopName, item.shop_name ?: "")
                .setText(R.id.mShopAddress, item.address ?: "")
                .setText(
                    R.id.mBoxTv,
                    "开箱累计：" + AppUtils2.formatNumber(item.boxNum.toString()) + "箱"
                )
                .setText(
                    R.id.mHNBoxTv,
                    "红牛：" + AppUtils2.formatNumber(item.hnBoxNum.toString()) + "箱"
                )
                .setText(
                    R.id.mZMBoxTv,
                    "战马：" + AppUtils2.formatNumber(item.zmBoxNum.toString()) + "箱"
                )
                //0: 已领取  1：调配  3：我的客户未领取
            when (mode) {
                // Modes 1 and 3 show the checkbox with an on or off icon taken from checkFlag.
                // Modes 0 and 4 hide it. Any other mode leaves the checkbox as the reused view had
                // it.
                1, 3 -> {
                    holder.setGone(R.id.img_selector, false)
                    //checkflag   是小的check
                    if (item.checkFlag)
                        holder.setBackgroundResource(
                            R.id.img_selector,
                            R.mipmap.icon_feedback_on
                        )
                    else
                        holder.setBackgroundResource(
                            R.id.img_selector,
                            R.mipmap.icon_check_off_write
                        )
                }
                0, 4 -> {
                    // 不显示点击效果
                    holder.setGone(R.id.img_selector, true)
                }
            }
        }

        /**
         * fetchShops calls this with shopState before each request, so rows bound afterwards use
         * the current state.
         */
        fun setMode(state: Int) {
            mode = state
        }
    }

    companion object {
        /**
         * The three extras use the same keys that readIntentExtras reads back.
         */
        fun launch(activity: Context, salesID: Int, salesName: String, shopState: Int) {
            var intent = Intent(activity, DeploymentStoreActivity::class.java);
            Bundle().apply {
                putInt("shop_state", shopState)
                putString("sales_name", salesName)
                putInt("salesID", salesID)
                intent.putExtras(this)
            }
            activity.startActivity(intent)
        }
    }
}

/*
 * Shows a paged list of customer stores, lets the user pick several of them, and opens
 * PriceEditSettingActivity with the chosen sids. reset() clears the selection, marks the next
 * response as a replacement and asks the view model for the first page. The LiveData observer in
 * loadData2 either replaces or appends the list and drives the load-more state. Selection is kept
 * in two places that must stay in step: each CustomerBean's selectStatus, which drives the row
 * icon, and selectedMap, which is what gets sent on. ignoreCheckChange stops programmatic changes
 * to the select-all box from flipping every row.
 */
package com.valtaza.agent.activity.secondarypage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.activity.secondarypage.viewModels.PriceSettingViewModel
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DistributorItemStyle
import com.valtaza.base.view.SimpleActionBar
import app.util.LiveDataBusHelper
import app.clipboard.loadUrlWithKey
import app.util.CommonUtils.nullToDefaultInt

class PriceSettingActivity : AbBaseActivity<PriceSettingViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Assigned inside the also block in initView2, so it stays null until the views are built.
     */
    private var adapter: BaseQuickAdapter<CustomerBean, BaseViewHolder>? = null

    /**
     * Current search filter, where null means no filter; it is set from the search bus event and
     * cleared by pull-to-refresh.
     */
    private var searchKeyword: String? = null

    /**
     * Page cursor copied from the last response's next field and used only by load-more; reset
     * always asks for page 0 instead.
     */
    private var nextPage = 1

    /**
     * When true, the next response replaces the list instead of appending to it; reset sets it and
     * the first response, even a null one, clears it.
     */
    private var replaceData = true

    /**
     * Read in preInit from the "invite_ticket_key" extra, and -1 when the extra is absent.
     */
    private var inviteTicket = -1

    /**
     * One-shot flag set just before the code itself changes checkAllBtn, so the checked-change
     * listener skips its next call and leaves every item's selectStatus alone.
     */
    private var ignoreCheckChange = false


    // 已选择的店铺sid的集合（key和value始终一样）
    private val selectedMap by lazy(LazyThreadSafetyMode.NONE) { ArrayMap<Int, Int>() }


    override fun getLayoutId(): Int {
        return R.layout.activity_price_setup
    }

    override fun initView2() {
        super.initView2()
        // 导航栏
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        simpleActionBar.setSimpleActionBarListener(this)
        // 查询
        val textViewSearch = findViewById<AppCompatTextView>(R.id.textViewSearch)
        // Type 11 is the tag the search screen sends back; the "search_keyword" observer in
        // loadData2 accepts only events with that type.
        textViewSearch.onRxClick {
            SearchActivity.start(this, 11)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Load-more is turned off while refreshing so a page request cannot race the reload;
            // the observer turns it back on when the response arrives.
            adapter?.loadMoreModule?.isEnableLoadMore = false
            searchKeyword = null
            textViewSearch.text = ""
            reset()
        }
        // 列表
        val adapter = object : BaseQuickAdapter<CustomerBean, BaseViewHolder>(R.layout.scg_layout_item_customers), LoadMoreModule {
            // Sizes are passed to SpanUtils with isSp = true, so labels and values render at 12sp.
            private val fontSize = 12
            private val labelColor = ColorUtils.getColor(R.color.TC_999999)
            private var valueColor = ColorUtils.getColor(R.color.TC_333333)

            override fun convert(holder: BaseViewHolder, item: CustomerBean) {
                // A null condition becomes -1, which falls to the else branch of getItemStyle and
                // shows the shop alias.
                val style = getItemStyle(nullToDefaultInt(item.condition, -1))
                holder.setText(R.id.sNam, if (!item.name.isNullOrEmpty()) item.name else "")
                    // 有充值标签
                    .run {
                        // A null invite_ticket counts as 0, so the tag appears only for positive
                        // counts.
                        if ((item.invite_ticket ?: 0) > 0) {
                            setVisible(R.id.sAct, true)
                        } else {
                            setGone(R.id.sAct, true)
                        }
                    }
                    // 是否处于选择状态
                    .setImageResource(
                        R.id.imageViewDirection,
                        if (item.selectStatus) R.mipmap.scg_ic_select else R.mipmap.scg_ic_unselect
                    )
                    .setText(R.id.tvSUt, style.des)
                    .setBackgroundResource(R.id.tvSUt, style.background)
                context.loadUrlWithKey(item.picture, holder.getView<ImageView>(R.id.headIv), 0)
                SpanUtils.with(holder.getViewOrNull(R.id.tvContact))
                    .append(StringUtils.getString(R.string.scg_tv_item_contact))
                    .setFontSize(fontSize, true)
                    .setForegroundColor(labelColor)
                    .append(
                        StringUtils.getString(
                            R.string.scg_tv_item_customers_phone,
                            item.contact,
                            item.mobile
                        )
                    )
                    .setFontSize(fontSize, true)
                    .setForegroundColor(valueColor).create()
                // 地址
                SpanUtils.with(holder.getViewOrNull(R.id.outstoreInfo))
                    .append("地址:")
                    .setFontSize(fontSize, true)
                    .setForegroundColor(labelColor)
                    .append(item.address.orEmpty())
                    .setFontSize(fontSize, true)
                    .setForegroundColor(valueColor).create()

                SpanUtils.with(holder.getViewOrNull(R.id.sTim))
                    .append("最近下单时间:")
                    .setFontSize(fontSize, true)
                    .setForegroundColor(labelColor)
                    .append(item.store_time.orEmpty())
                    .setFontSize(fontSize, true)
                    .setForegroundColor(valueColor).create()

                // invite_price 标签显示
                holder.getViewOrNull<AppCompatTextView>(R.id.sInviteType)?.run {
                    val stockStatus = item.invite_price
                    // Visibility is reset to VISIBLE first because holders are recycled; otherwise
                    // a row that once hid this tag would keep it hidden.
                    this.visibility = View.VISIBLE
                    // A null invite_price hides the tag, 1 selects the orange style, and any other
                    // value selects the blue style.
                    if (item.invite_price == null) {
                        this.visibility = View.GONE
                    } else if (stockStatus != null && stockStatus == 1) {
                        this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ResourceUtils.getDrawable(R.mipmap.scg_ic_dhb),
                            null,
                            null,
                            null
                        )
                        this.compoundDrawablePadding = SizeUtils.dp2px(3f)
                        this.setTextColor(ColorUtils.getColor(R.color.TC_FF6242))
                        this.background =
                            ResourceUtils.getDrawable(R.drawable.scg_shape_half_orange)
                        this.setText(R.string.scg_price_setting_dialog_slider_h_dhb)
                    } else {
                        this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ResourceUtils.getDrawable(R.mipmap.scg_ic_h_exp_dhb_b),
                            null,
                            null,
                            null
                        )
                        this.compoundDrawablePadding = SizeUtils.dp2px(3f)
                        this.setTextColor(ColorUtils.getColor(R.color.TC_5187FD))
                        this.background = ResourceUtils.getDrawable(R.drawable.scg_shape_half_blue)
                        this.setText(R.string.scg_price_setting_dialog_slider_h_exp)
                    }
                }
            }
        }.also {
            it.addChildClickViewIds(R.id.listItemParent, R.id.selectLayout)
            it.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as CustomerBean
                when (view.id) {
                    R.id.listItemParent -> {
                        // Opens store details for the tapped row, passing its sid under
                        // "_key_sid".
                        val intent = Intent(it.context, DeliveryStoreDetailsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("_key_sid", data.sid)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    R.id.selectLayout -> {
                        // The bean's own flag drives the row icon; selectedMap is updated from it
                        // just below.
                        data.selectStatus = !data.selectStatus

                        val checkAllBtn = findViewById<AppCompatCheckBox>(R.id.checkAllBtn)
                        // Deselecting one row while select-all is on unchecks the box with the
                        // flag set, so the listener does not clear every other row.
                        if (checkAllBtn.isChecked && !data.selectStatus) {
                            ignoreCheckChange = true
                            checkAllBtn.isChecked = false
                        }
                        if (data.selectStatus) {
                            updateSelection(data)
                        } else {
                            updateSelection(data, true)
                        }
                        // The new count may also re-check select-all once every loaded row is
                        // selected.
                        updateSelectCount(selectedMap.size)
                        adapter.notifyItemChanged(position)
                    }
                }

            }

            // Requests the page named by the last response, with the same keyword, so appended
            // pages match the current filter.
            it.loadMoreModule.setOnLoadMoreListener {
                loadCustomers(nextPage, searchKeyword)
            }

            // Inside also, this is the activity, so this line fills the field that the rest of the
            // class uses.
            this.adapter = it
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = LinearLayoutManager(this@PriceSettingActivity)
            this.adapter = adapter
        }
        // 选择价格
        findViewById<AppCompatTextView>(R.id.passBtn).onRxClick {
            // Nothing selected, so nothing to edit; the user gets a toast instead.
            if (selectedMap.size <= 0) {
                ToastUtils.showShort("请选择店铺")
                return@onRxClick
            }

            val intent = Intent(this, PriceEditSettingActivity::class.java)
            val bundle = Bundle()
            // Keys and values are the same sid, so values serves as the sid list passed under
            // "_key_sid".
            val sids = selectedMap.values
            bundle.putIntArray("_key_sid", sids.toIntArray())
            intent.putExtras(bundle)
            startActivity(intent)
        }

        //全选
        val checkAllBtn = findViewById<AppCompatCheckBox>(R.id.checkAllBtn)
        checkAllBtn.onRxClick {
            // Rebuilds selectedMap from scratch based on the box's state: checked adds every
            // loaded item's sid, unchecked leaves it empty. For example, with 20 rows loaded and
            // the box checked, the map ends with 20 sids.
            selectedMap.clear()
            adapter?.let { adapter ->
                if (checkAllBtn.isChecked) {
                    adapter.data.forEach {
                        updateSelection(it)
                    }
                }
                updateSelectCount(selectedMap.size)
            }
        }
        checkAllBtn.setOnCheckedChangeListener { _, isChecked ->
            adapter?.let { adapter ->
                if (adapter.data.isNullOrEmpty()) {
                    return@let
                }
                // Consumes the one-shot flag for programmatic changes; only a real user toggle
                // sets every row's selectStatus and redraws the list.
                if (ignoreCheckChange) {
                    ignoreCheckChange = false
                } else {
                    adapter.data.forEach {
                        it.selectStatus = isChecked
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }

        loading?.showWithDelay()
        // The first page is requested through reset, the same path used by search and refresh.
        reset()
    }


    override fun preInit() {
        super.preInit()
        // The bundle is read before the views are built; a missing extra leaves inviteTicket at
        // -1.
        intent?.getExtras()?.let {
            this.inviteTicket = it.getInt("invite_ticket_key", -1)
        }
    }

    override fun loadData2() {
        super.loadData2()

        getViewModel()?.getCustomerListLiveData()?.observe(this, Observer {
            // Every response, successful or null, ends the loading dialog and the pull-to-refresh
            // animation.
            loading?.dismissWithDelay()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // A null result leaves the list as it is but re-enables and completes load-more so the
            // user can scroll to retry; replaceData is cleared, so the next response appends.
            if (it == null) {
                adapter?.loadMoreModule?.let {
                    it.isEnableLoadMore = true
                    it.loadMoreComplete()
                }
                replaceData = false
                return@Observer
            }
            nextPage = it.next
            adapter?.let { adapter ->
                adapter.loadMoreModule.isEnableLoadMore = true

                if (replaceData) {
                    replaceData = false
                    adapter.setList(it.list)
                } else {
                    // When appending while select-all is on, the new rows are marked and added to
                    // selectedMap, so the box stays true to what is selected.
                    val checkAllBtn = findViewById<AppCompatCheckBox>(R.id.checkAllBtn)
                    if (checkAllBtn.isChecked) {
                        it.list.forEach { item ->
                            item.selectStatus = true
                            updateSelection(item)
                        }
                        updateSelectCount(selectedMap.size)
                    }
                    adapter.addData(it.list)
                }

                // A page of fewer than 10 items ends paging; for example, 7 items calls
                // loadMoreEnd, while 10 items keeps load-more open.
                if (it.list.isNullOrEmpty()) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else if (it.list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }

                // The check is on the whole adapter list, so an empty appended page does not show
                // the empty view when earlier rows exist.
                if (adapter.data.isNullOrEmpty()) {
                    // 数据为空 显示empty view
                    showEmptyView()
                } else {
                    val bottomLayout = findViewById<LinearLayoutCompat>(R.id.bottomLayout)
                    if (bottomLayout.visibility == View.GONE) {
                        bottomLayout.visibility = View.VISIBLE
                    }
                }
            }
        })

        LiveDataBusHelper
            .observeKey(this, "search_keyword", SearchKeyWordBean::class.java, Observer<SearchKeyWordBean> {
                // Ignores search events meant for other screens; a matching one shows the keyword
                // and reloads from the first page.
                if (it.search_type == 11) {
                    searchKeyword = it.keyWord
                    findViewById<AppCompatTextView>(R.id.textViewSearch).text = searchKeyword
                    reset()
                }
            })

    }

    /**
     * Maps the customer condition code to a label and background: 1, 2, 4, 6 and 0 have their own
     * labels, 4 and 6 share one drawable, and 0 shares its shape with the fallback used for every
     * other value, including -1.
     */
    fun getItemStyle(condition: Int): DistributorItemStyle {
        return when (condition) {
            1 -> DistributorItemStyle(
                StringUtils.getString(R.string.item_alias_dealer),
                R.drawable.ico_activity_3
            )
            2 -> DistributorItemStyle(
                StringUtils.getString(R.string.item_alias_customers),
                R.drawable.ico_store_status_1
            )
            4 -> DistributorItemStyle(
                StringUtils.getString(R.string.item_alias_supervisor),
                R.drawable.ico_activity_4
            )
            6 -> DistributorItemStyle(
                StringUtils.getString(R.string.item_alias_three_client),
                R.drawable.ico_activity_4
            )
            0 -> DistributorItemStyle(
                StringUtils.getString(R.string.item_alias_salesman),
                com.valtaza.network.R.drawable.shape_red_1
            )
            else -> DistributorItemStyle(
                StringUtils.getString(R.string.item_alias_shop),
                com.valtaza.network.R.drawable.shape_red_1
            )
        }
    }


    /**
     * The default next of 0 is what reset relies on to fetch the first page.
     */
    private fun loadCustomers(next: Int = 0, searchStr: String? = null) {
        getViewModel()?.loadCustomers(next, searchStr)
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * 搜索重置所有
     */
    private fun reset() {

        // The selection is cleared only when there is one; the box is unchecked with the flag set,
        // because the list is about to be replaced and the old rows need no update.
        if (selectedMap.size > 0) {
            selectedMap.clear()
            val checkAllBtn = findViewById<AppCompatCheckBox>(R.id.checkAllBtn)
            if (checkAllBtn.isChecked) {
                ignoreCheckChange = true
                checkAllBtn.isChecked = false
            }
            updateSelectCount(0)
        }
        // The flag must be set before the request so the response replaces the old rows instead of
        // appending to them.
        replaceData = true
        loadCustomers(searchStr = searchKeyword)
    }

    private fun showEmptyView() {
        // Tapping the empty view reloads through reset, but only while a view model exists to
        // serve the request.
        adapter?.let {
            it.isUseEmpty = true
            it.setEmptyView(R.layout.layout_recycler_view_empty_view2)
            it.emptyLayout?.onRxClick {
                getViewModel() ?: return@onRxClick
                reset()
            }
        }

        val bottomLayout = findViewById<LinearLayoutCompat>(R.id.bottomLayout)
        // The select/price bar is hidden while there are no rows and shown again by the observer
        // once data arrives.
        bottomLayout.visibility = View.GONE
    }

    /**
     * Key and value are both the sid, so adding the same store twice keeps a single entry and
     * removing an absent sid does nothing.
     */
    fun updateSelection(item: CustomerBean, isRemove: Boolean = false) {
        if (isRemove) {
            selectedMap.remove(item.sid)
        } else {
            selectedMap.put(item.sid, item.sid)
        }
    }

    /**
     * Updates the count label; when the count equals the number of loaded rows, for example 10 of
     * 10, it checks select-all with the flag set. It never unchecks the box; callers do that
     * themselves.
     */
    private fun updateSelectCount(selectCount: Int) {
        findViewById<AppCompatTextView>(R.id.selectNumberCount).text =
            StringUtils.getString(R.string.scg_yxzdss, selectCount)

        adapter?.let {
            if (!it.data.isNullOrEmpty() && selectCount == it.data.size) {
                val checkAllBtn = findViewById<AppCompatCheckBox>(R.id.checkAllBtn)
                if (!checkAllBtn.isChecked) {
                    ignoreCheckChange = true
                    checkAllBtn.isChecked = true
                }
            }
        }
    }
}

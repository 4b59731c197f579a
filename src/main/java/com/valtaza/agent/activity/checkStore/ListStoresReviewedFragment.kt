/*
 * Shows a paged list of shops awaiting review, or of new customers when listType is 2, and sends
 * pass or decline requests for the rows the user selects. loadShops asks the view model for a
 * page, and the shopEvent observer either replaces the list or appends to it, then updates paging,
 * the total header and the bottom action bar. responseLiveData and several bus keys call
 * resetAndLoad after a change. selectedShops, each item's selectStatus and the check-all box must
 * stay in step; ignoreCheckAllChange stops the box's listener from running when code, not the
 * user, changes the box.
 */
package com.valtaza.agent.activity.checkStore

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.viewModels.ListStoresReviewedViewModel
import com.valtaza.agent.activity.kpi.visit.NewCustomerActivity
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.CheckShop
import com.valtaza.agent.modules.CheckShopListResult
import com.valtaza.network.LiveDataBus
import app.clipboard.GlideImageLoader
import data.table.SearchKeywordAlias as SearchKeyword
import data.table.PairMap as StatusMessage
import app.util.LiveDataBusHelper
import app.util.CommonUtils.formatNumber
import app.util.CommonUtils.intToStringOr
import app.util.CommonUtils.nullToDefaultInt

/**
 * 稽核列表
 */
class ListStoresReviewedFragment : AbBaseFragment<ListStoresReviewedViewModel>() {

    /**
     * Read from the "_list_type" argument, default 1. The value 2 switches the screen to
     * new-customer mode: other name fields, item.id as the selection key, a different detail
     * screen and different update calls. Incoming bus events are also matched against this value.
     */
    private var listType: Int = 1      // 稽核类型

    /**
     * Read from "_list_type_business", default 1. When listType is not 2, the value 0 selects
     * open-status loading, updates and open_apply_time, and 1 selects cash-status ones. Any other
     * value makes loadShops and both buttons do nothing.
     */
    private var businessType: Int = 1  // 稽核类型

    /**
     * Keyword passed to every load, where null means no filter. The search bus sets it, and
     * pull-to-refresh and the delete icon clear it.
     */
    private var searchKey: String? = null

    /**
     * While true, the next shopEvent result replaces the list instead of being appended.
     * resetAndLoad sets it and the first non-null result clears it.
     */
    private var firstPage: Boolean = true

    /**
     * Page that load-more requests next, copied from result.next.
     */
    private var nextPage: Int = 1

    /**
     * Key and value are the same id: item.id for new customers, shop_id otherwise. Selecting a row
     * twice therefore leaves one entry. The values are what the update calls send.
     */
    private val selectedShops: HashMap<Int, Int> = hashMapOf()

    private lateinit var listAdapter: BaseQuickAdapter<CheckShop, BaseViewHolder>

    /**
     * One-shot flag, set just before code changes checkAllBtn, so the checked-change listener
     * returns once without changing rows.
     */
    private var ignoreCheckAllChange = false

    /**
     * Arguments are read here, before any view or load uses listType or businessType.
     */
    override fun beforeInit() {
        super.beforeInit()
        arguments?.let {
            listType = it.getInt("_list_type", 1)
            businessType = it.getInt("_list_type_business", 1)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_stores_to_be_reviewed


    override fun loadData() {
        super.loadData()
        viewModel?.let {

            // Handles every page result, whether from a reset (firstPage true) or from load-more.
            it.shopEvent.observe(this) { result: CheckShopListResult? ->

                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()

                loading?.dismissWithDelay()

                // A null result ends the load-more spinner but leaves load-more enabled, so
                // scrolling can retry. A failed first page retries page 0 and replaces the list.
                if (result == null) {
                    listAdapter.loadMoreModule.isEnableLoadMore = true
                    listAdapter.loadMoreModule.loadMoreComplete()

                    if (firstPage) nextPage = 0
                    return@observe
                }

                // result.next becomes the page for the next load-more.
                nextPage = result.next

                // Load-more is turned back on here because pull-to-refresh and the delete icon
                // turn it off while a reload runs.
                listAdapter.loadMoreModule.isEnableLoadMore = true

                if (firstPage) {
                    firstPage = false
                    listAdapter.setList(result.list)
                } else {

                    // With check-all ticked, appended rows arrive already selected, so "all" stays
                    // true across pages. For example, 10 selected plus a new page of 10 gives a
                    // count of 20.
                    val isChecked = requireView().findViewById<AppCompatCheckBox>(R.id.checkAllBtn).isChecked
                    if (isChecked) {
                        result.list?.forEach {
                            it.selectStatus = true
                            updateSelection(it, false)
                        }
                        updateSelectCountText(selectedShops.size)
                    }

                    // A null list is appended as nothing.
                    listAdapter.addData(result.list ?: emptyList())
                }
                // A page of fewer than 10 rows counts as the last page. For example, 7 rows call
                // loadMoreEnd and no further request is made. A full page of 10 keeps load-more
                // open; if it was really the last, the next request returns an empty list and
                // paging ends then.
                val list = result.list
                if (list.isNullOrEmpty()) {
                    listAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    if (list.size < 10) {
                        listAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        listAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The test uses the whole adapter list, not just this page. An empty list shows
                // the empty view, which also hides the bottom bar; a non-empty one brings the bar
                // back.
                if (listAdapter.data.isNullOrEmpty()) {
                    showEmptyView()
                } else {
                    val bottomLayout =
                        requireView().findViewById<LinearLayoutCompat>(R.id.bottomLayout)
                    if (bottomLayout.visibility == View.GONE) {
                        bottomLayout.visibility = View.VISIBLE
                    }

                }

                // The header label depends on listType. count_0 and count_1 go out as a pair on
                // "msg_count"; when total is missing, (0, 0) is posted instead so the receivers
                // are still reset.
                result.total?.let {

                    SpanUtils
                        .with(requireView().findViewById<AppCompatTextView>(R.id.checkStoreNumberTv))
                        .append(
                            if (listType == 2) StringUtils.getString(R.string.new_total_all) else StringUtils.getString(
                                R.string.check_store_number
                            )
                        )
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_gray_666666))
                        .append(formatNumber(it.count.toString()))
                        .setFontSize(16, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.text_color_red_FB343F))
                        .setBold()
                        .create()

                    LiveDataBusHelper.postKeyValue(
                        "msg_count",
                        Pair::class.java,
                        Pair(it.count_0, it.count_1)
                    )

                } ?: run {
                    LiveDataBusHelper.postKeyValue(
                        "msg_count",
                        Pair::class.java,
                        Pair(0, 0)
                    )
                }

            }

            // Result of the pass or decline update. Code "1" reloads from page 0, which also
            // clears the selection; any other code shows the message as a toast.
            it.responseLiveData.observe(this) { result ->

                if (result == null) return@observe

                if (result.code == "1") {
                    //更新后立即刷新
                    resetAndLoad()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }

        // Every list fragment observes this key, so a keyword whose status differs from listType
        // is ignored. An empty keyword puts the hint text back in the search box.
        LiveDataBusHelper.observeKey(
            this,
            "search_keyword_alias",
            SearchKeyword::class.java
        ) { keyword ->

            LogUtils.d("initViewObservable: mType = $listType, Alias = ${GsonUtils.toJson(keyword)}")
            if (keyword.status != this.listType) {
                return@observeKey
            }

            requireView().findViewById<TextView>(R.id.searchEditTv).text = keyword.keyWord.ifEmpty {
                StringUtils.getString(R.string.please_enter_shop)
            }
            this.searchKey = keyword.keyWord
            // Reloads from page 0 so the filtered results replace the current list.
            resetAndLoad()
        }

        // A refresh request for this tab reloads only when its code is "1"; any other code is
        // ignored.
        LiveDataBusHelper.observeKey(
            this, "_refresh_data", StatusMessage::class.java
        ) { message ->

            if (message.type != this.listType) return@observeKey

            if ("1" == message.code) {
                ToastUtils.showShort(message.msg)
                resetAndLoad()
            }

        }
    }

    override fun initView() {
        super.initView()

        // listType is passed so that the keyword SearchActivity posts back carries a matching
        // status.
        requireView().findViewById<LinearLayoutCompat>(R.id.searchLayout).onRxClick {
            SearchActivity.startWithStatus(requireActivity(), listType, 10)
        }

        // Load-more is turned off first so a page request cannot run during the reload. The search
        // filter and the box text are also cleared.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            listAdapter.loadMoreModule.isEnableLoadMore = false
            this.searchKey = null
            requireView().findViewById<AppCompatTextView>(R.id.searchEditTv).text =
                StringUtils.getString(R.string.please_enter_shop)

            resetAndLoad()
        }

        // The delete icon hides itself and clears the search the same way pull-to-refresh does.
        requireView().findViewById<AppCompatImageView>(R.id.delText).onRxClick {
            it.visibility = View.GONE
            listAdapter.loadMoreModule.isEnableLoadMore = false
            this.searchKey = null
            requireView().findViewById<AppCompatTextView>(R.id.searchEditTv).text =
                StringUtils.getString(R.string.please_enter_shop)

            resetAndLoad()
        }

        requireView().findViewById<TextView>(R.id.searchEditTv)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

                // The delete icon is shown only when the box holds real text, not the hint string
                // and not empty.
                override fun afterTextChanged(text: Editable?) {

                    text?.let {
                        requireView().findViewById<AppCompatImageView>(R.id.delText).visibility =
                            if (it.toString() == StringUtils.getString(R.string.please_enter_shop) || it.isEmpty()) View.GONE else View.VISIBLE
                    } ?: run {

                        requireView().findViewById<AppCompatImageView>(R.id.delText).visibility =
                            View.GONE
                    }
                }

            })

        // LoadMoreModule gives the adapter the loadMoreModule used for paging throughout this
        // fragment.
        listAdapter = object : BaseQuickAdapter<CheckShop, BaseViewHolder>(
            R.layout.item_stores_to_be_reviewed
        ), LoadMoreModule {

            // Field choice depends on listType. New customers show name and y_name; other rows
            // show shop_name and name.
            override fun convert(holder: BaseViewHolder, item: CheckShop) {

                var shopName: String?
                if (listType == 2) {
                    holder.setVisible(R.id.allNumberTv, false)
                    shopName = item.name
                } else {
                    holder.setVisible(R.id.allNumberTv, true)
                    shopName = item.shop_name
                }

                val agentName =
                    if (listType == 2) (if (item.y_name.isNullOrEmpty()) "" else item.y_name) else item.name

                // businessType 0 shows open_apply_time; any other value shows apply_time.
                val applyTime =
                    if (businessType == 0) item.open_apply_time else item.apply_time

                holder.setText(R.id.shopNameTv, shopName)
                    .setText(
                        R.id.agentTv, StringUtils.getString(
                            R.string.check_store_agent, agentName
                        )
                    )
                    .setText(
                        R.id.timeTv, StringUtils.getString(
                            R.string.check_store_time, applyTime
                        )
                    )
                    .setText(
                        R.id.shopAddressTv, StringUtils.getString(
                            R.string.check_store_address, item.address
                        )
                    )
                    .setImageResource(
                        R.id.selectIv,
                        (if (item.selectStatus) R.mipmap.ic_check else R.mipmap.ic_uncheck)
                    )

                // An empty b_scan_qty_pre3m_all hides the three-month line completely (gone).
                // Otherwise it is shown as a red label followed by the formatted total.
                if (ObjectUtils.isEmpty(item.b_scan_qty_pre3m_all)) {
                    holder.setGone(R.id.allNumberTv, true)
                } else {
                    holder.setGone(R.id.allNumberTv, false).also {
                        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.allNumberTv))
                            .append(StringUtils.getString(R.string.check_store_last_3_months))
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_color_red_FA5151))
                            .append(
                                StringUtils.getString(
                                    R.string.check_store_total_number,
                                    formatNumber(item.b_scan_qty_pre3m_all.toString())
                                )
                            )
                            .setFontSize(12, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.text_gray_666666))
                            .create()
                    }
                }

                // store_type 1 and 0 each show their own badge; any other value removes the badge
                // view.
                when (item.store_type) {
                    1 -> {
                        holder.setGone(R.id.storeT1, false).setImageResource(
                            R.id.storeT1, R.mipmap.ic_provincial_marker
                        )
                    }

                    0 -> {
                        holder.setImageResource(
                            R.id.storeT1, R.mipmap.ic_baoguan_marker
                        ).setGone(R.id.storeT1, false)
                    }

                    else -> {
                        holder.setGone(R.id.storeT1, true)
                    }
                }
                GlideImageLoader.loadUrlWithKey(
                    context,
                    item.picture,
                    holder.getView<ImageView>(R.id.storeImage),
                    10
                )
            }

        }
        // rootLayout comes from the network module's R, so the item layout must use that id.
        listAdapter.addChildClickViewIds(R.id.auditTv, com.valtaza.network.R.id.rootLayout)
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as CheckShop

            when (view.id) {
                // Tapping the row toggles the selection. Unselecting while check-all is ticked
                // unticks the box with the flag set, so the listener does not clear every other
                // row's selectStatus.
                com.valtaza.network.R.id.rootLayout -> {

                    postBuriedClickEvent(
                        "rev_choose"
                    )

                    item.selectStatus = !item.selectStatus

                    val checkAllBtn = requireView().findViewById<AppCompatCheckBox>(R.id.checkAllBtn)

                    if (checkAllBtn.isChecked && !item.selectStatus) {
                        ignoreCheckAllChange = true
                        checkAllBtn.isChecked = false
                    }

                    // selectedShops follows the item's new selectStatus: added when selected,
                    // removed when not.
                    if (item.selectStatus) {
                        updateSelection(item, false)
                    } else {
                        updateSelection(item, true)
                    }

                    // If every loaded row is now selected, updateSelectCountText ticks check-all
                    // again.
                    updateSelectCountText(selectedShops.size)

                    // Only this row is redrawn so its check icon updates.
                    listAdapter.notifyItemChanged(position)

                }

                R.id.auditTv -> {

                    postBuriedClickEvent(
                        "rev_audit"
                    )

                    // New customers open NewCustomerActivity in edit mode (flag 1) with the id;
                    // nullToDefaultInt replaces a null id. Other rows open
                    // StoreAuditDetailsActivity with the item, businessType and listType.
                    if (listType == 2) {

                        startActivity(Intent(
                            requireActivity(),
                            NewCustomerActivity::class.java
                        ).apply {
                            val bundle = Bundle()
                            bundle.putInt("is_eit_or_add", 1)
                            bundle.putInt(
                                "new_customer_id",
                                nullToDefaultInt(item.id)
                            )
                            this.putExtras(bundle)
                        })

                    } else {
                        startActivity(Intent(
                            requireActivity(), StoreAuditDetailsActivity::class.java
                        ).apply {
                            val bundle = Bundle()
                            bundle.putParcelable("_check_shop", item)
                            bundle.putInt("shop_details_business_or_cash", businessType)
                            bundle.putInt("_type", listType)
                            this.putExtras(bundle)
                        })
                    }

                }

            }

        }

        // Load-more uses nextPage and the current search key. Because firstPage is false by then,
        // the result is appended.
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            loadShops(nextPage, searchKey)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = listAdapter
        }

        val checkAllBtn = requireView().findViewById<AppCompatCheckBox>(R.id.checkAllBtn)

        // The click handler rebuilds selectedShops from scratch: it clears it and, if the box is
        // now checked, adds every loaded row. Unchecking leaves it empty. The checked-change
        // listener separately updates the rows' selectStatus.
        checkAllBtn.onRxClick {

            selectedShops.clear()

            if (it.isChecked) {
                listAdapter.data.forEach { item ->
                    updateSelection(item, false)
                }
            }

            updateSelectCountText(selectedShops.size)
        }

        // Sets every loaded row's selectStatus to match the box and redraws them all. It returns
        // early once when ignoreCheckAllChange was set by code.
        checkAllBtn.setOnCheckedChangeListener { _, isChecked ->

            if (listAdapter.data.isNotEmpty()) {
                if (ignoreCheckAllChange) {
                    // 本次变化由数据逻辑触发（如单选取消后同步状态），不再执行全选逻辑
                    ignoreCheckAllChange = false
                    return@setOnCheckedChangeListener
                }

                listAdapter.data.forEach { item ->
                    item.selectStatus = isChecked
                }

                listAdapter.notifyDataSetChanged()
            }
        }

        // Decline sends status 1 for new customers and 2 for open or cash rows. For open rows the
        // last argument is 1 when listType is 0 and 0 otherwise. Nothing is sent when no row is
        // selected.
        requireView().findViewById<AppCompatTextView>(R.id.declineBtn).onRxClick {

            LogUtils.d("initData:拒绝 ${GsonUtils.toJson(selectedShops)}")

            if (selectedShops.isNotEmpty()) {
                if (listType == 2) {
                    viewModel?.updateStoreStatus(selectedShops.values.toMutableList(), 1)
                } else {
                    when (businessType) {
                        0 -> viewModel?.updateOpenStatus(
                            selectedShops.values.toMutableList(), 2, if (listType != 0) 0 else 1
                        )

                        1 -> viewModel?.updateCashStatus(
                            selectedShops.values.toMutableList(), 2, listType
                        )
                    }
                }
            }
        }

        // Pass mirrors decline with status 2 for new customers and 3 for open or cash rows.
        requireView().findViewById<AppCompatTextView>(R.id.passBtn).onRxClick {

            LogUtils.d("initData: ${GsonUtils.toJson(selectedShops)}")

            if (selectedShops.isNotEmpty()) {
                if (listType == 2) {
                    viewModel?.updateStoreStatus(selectedShops.values.toMutableList(), 2)
                } else {
                    when (businessType) {
                        0 -> viewModel?.updateOpenStatus(
                            selectedShops.values.toMutableList(), 3, if (listType != 0) 0 else 1
                        )

                        1 -> viewModel?.updateCashStatus(
                            selectedShops.values.toMutableList(), 3, listType
                        )
                    }
                }
            }
        }

        val bottomLayout = requireView().findViewById<LinearLayoutCompat>(R.id.bottomLayout)

        // The refresh layout gets bottom padding equal to the bar's measured height, so the last
        // row is not hidden behind the bar.
        SizeUtils.forceGetViewSize(bottomLayout) { view ->
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setPadding(
                0, 0, 0, view.height
            )
        }

        // 监听稽核操作成功事件
        LiveDataBus.instance.with("audit_operation_successful", String::class.java)
            .observe(this) {
                // 操作成功后刷新数据
                resetAndLoad()
            }
    }

    /**
     * The first load happens only when the fragment first becomes visible.
     */
    override fun onFirstVisible() {
        resetAndLoad()
    }

    /**
     * Clears the selection and unticks the box with the flag set, so the listener does not run
     * over the rows. It then sets firstPage and loads page 0 with the current search key.
     */
    private fun resetAndLoad() {
        if (selectedShops.size > 0) {
            selectedShops.clear()
            val checkAllBtn = requireView().findViewById<AppCompatCheckBox>(R.id.checkAllBtn)
            if (checkAllBtn.isChecked) {
                ignoreCheckAllChange = true
                checkAllBtn.isChecked = false
            }
            updateSelectCountText(0)
        }
        firstPage = true
        loadShops(key = searchKey)
    }

    /**
     * Routing: listType 2 calls loadStoreList. businessType 0 calls the open-status load with 1
     * for listType 0 and 0 otherwise. businessType 1 passes listType straight to
     * loadStoreListByStatus.
     */
    private fun loadShops(page: Int = 0, key: String? = null) {
        if (listType == 2) { //新建
            viewModel?.loadStoreList(page, key)
        } else {
            if (businessType == 0) {
                viewModel?.loadStoreListByOpenStatus(if (listType != 0) 0 else 1, page, key)
            } else if (businessType == 1) {
                viewModel?.loadStoreListByStatus(listType, page, key)
            }
        }
    }

    /**
     * Tapping the empty layout reloads page 0, but only while a view model exists.
     */
    private fun showEmptyView() {
        listAdapter.apply {
            isUseEmpty = true
            setEmptyView(R.layout.empty_layout)
            emptyLayout?.onRxClick {
                viewModel?.let {
                    resetAndLoad()
                }
            }
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.bottomLayout).visibility = View.GONE
    }

    /**
     * Removal uses the raw id, while adding passes the id through nullToDefaultInt. The key (id or
     * shop_id) must match the one chosen by listType.
     */
    private fun updateSelection(item: CheckShop, isRemove: Boolean = false) {

        if (isRemove) {
            if (listType == 2) {
                selectedShops.remove(item.id)
            } else {
                selectedShops.remove(item.shop_id)
            }
        } else {
            if (listType == 2) {
                selectedShops[nullToDefaultInt(
                    item.id
                )] = nullToDefaultInt(item.id)
            } else {
                selectedShops[nullToDefaultInt(
                    item.shop_id
                )] = nullToDefaultInt(item.shop_id)
            }
        }
    }

    /**
     * Shows the count, then ticks check-all when the count equals the number of loaded rows, which
     * must be at least one. For example, with 3 rows selected one by one, the box ticks with the
     * flag set, so rows are not reset.
     */
    private fun updateSelectCountText(size: Int) {

        requireView().findViewById<AppCompatTextView>(R.id.selectNumberCount).text =
            intToStringOr(size, "0")

        if (listAdapter.data.size == 0) return

        if (size != listAdapter.data.size) return

        if (!requireView().findViewById<AppCompatCheckBox>(R.id.checkAllBtn).isChecked) {
            ignoreCheckAllChange = true
            requireView().findViewById<AppCompatCheckBox>(R.id.checkAllBtn).isChecked = true
        }
    }

    companion object
}

/*
 * Shows a paged, searchable list of review entries, lets the user select entries one by one or all
 * at once, and sends the selected ids to the view model to be declined or passed in bulk. Two
 * intent extras set the mode. listType 2 uses fetchShopList and batchUpdateStatus keyed by item
 * id. Other list types use the open-status or cash-status calls chosen by businessType, keyed by
 * shop_id. Every reload goes through resetList, which clears the selection and requests the first
 * page; the shopListEvent observer then replaces or appends items and drives load-more. The
 * check-all box, each item's selectStatus and the selectedShops map are kept in step by hand, with
 * skipCheckAllCallback muting the box's change listener whenever the code sets the box itself.
 */
package com.valtaza.agent.activity.checkStore

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.NewCustomerActivity
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.CheckShop
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.network.LiveDataBus
import app.clipboard.loadUrlWithKey
import data.table.SearchKeywordAlias as SearchKeyword
import data.table.PairMap as StatusMessage
import kotlinx.android.synthetic.main.activity_store_review_related.*
import app.util.LiveDataBusHelper
import app.util.formatNumber
import app.util.CommonUtils.orDefault
import app.util.orDefault
import java.util.HashMap

/**
 * 审核通用列表
 * 0开业 1现金奖励
 */
class RelatedStoreReviewActivity : AbBaseActivity<RelatedStoreReviewViewModel>(),
    SimpleActionBar.SimpleActionBarListener {
    /**
     * Keyword of the current search; null means no filter. Pull-to-refresh and the delete icon
     * clear it, the search observer sets it, and every page request passes it on.
     */
    private var searchKeyword: String? = null
    /**
     * Set just before the code itself changes checkAllBtn.isChecked, so the change listener skips
     * rewriting every item's selectStatus once and then resets the flag. Without it, unchecking
     * the box after deselecting one item would deselect all items.
     */
    private var skipCheckAllCallback = false
    /**
     * Page cursor taken from the last response's next field and used only by load-more; the first
     * page after a reset is requested with next 0.
     */
    private var nextPage: Int = 1
    private lateinit var adapter: BaseQuickAdapter<CheckShop, BaseViewHolder>
    /**
     * True while the next response should replace the list rather than append to it; resetList
     * sets it and the first response clears it.
     */
    private var firstLoad: Boolean = true
    /**
     * Read from "_list_type"; 2 switches to the id-keyed calls, item layout and detail screen,
     * while other values go to the view model or are mapped for the open-status calls.
     */
    private var listType = 1
    /**
     * Read from "_list_type_business"; 0 uses the open-status calls and open_apply_time, and 1
     * uses the cash-status calls. Any other value makes load, decline and pass do nothing unless
     * listType is 2.
     */
    private var businessType = 1
    /**
     * Selected entries, with key and value both the item id (listType 2) or the shop_id (other
     * types), so selecting one entry twice keeps a single entry; decline and pass send the values.
     */
    private val selectedShops = HashMap<Int, Int>()

    override fun getLayoutId(): Int {
        return R.layout.activity_store_review_related
    }

    override fun preInit() {
        super.preInit()
        // A missing bundle or missing keys leave both modes at 1.
        intent?.extras?.let {
            listType = it.getInt("_list_type", 1)
            businessType = it.getInt("_list_type_business", 1)
        }
    }

    override fun initView2() {
        super.initView2()
        simpleActionBar.setSimpleActionBarListener(this)
        searchLayout.bindRxClick {
            // The chosen keyword is picked up by the "search_keyword_alias" observer in loadData2,
            // which reacts only to entries whose status equals listType.
            SearchActivity.startWithStatus(this, listType, 10)
        }
        smartRefreshLayout.setOnRefreshListener {
            // Load-more stays off while the first page reloads, so scrolling can't request a later
            // page meanwhile; the shopListEvent observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            searchKeyword = null
            // The placeholder is written as real text, not as a hint, which is why the text
            // watcher compares against it.
            searchEditTv.text = StringUtils.getString(R.string.txt_tag_typing_keywords_or_phone_numbers)
            resetList()
        }
        // Same reset as pull-to-refresh, and the icon also hides itself.
        delText.bindRxClick {
            delText.visibility = View.GONE
            adapter.loadMoreModule.isEnableLoadMore = false
            searchKeyword = null
            searchEditTv.text = StringUtils.getString(R.string.txt_tag_typing_keywords_or_phone_numbers)
            resetList()
        }
        val listener: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    // The delete icon shows only when the field holds something other than the
                    // placeholder: "abc" shows it, while "" or the placeholder text hides it.
                    delText.visibility = if (!((editable.toString() == StringUtils.getString(
                            R.string.txt_tag_typing_keywords_or_phone_numbers
                        )) || (editable.isEmpty()))) View.VISIBLE else View.GONE
                } else {
                    delText.visibility = View.GONE
                }
            }
        }
        searchEditTv.addTextChangedListener(listener)
        adapter = object :
            BaseQuickAdapter<CheckShop, BaseViewHolder>(R.layout.item_store_review_2),
            LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: CheckShop) {
                // For listType 2 the title is name and the owner line is y_name; otherwise the
                // title is shop_name and the owner line is name.
                var shopName = item.shop_name
                if (listType == 2) {
                    // This visibility is provisional; the scan-quantity check below sets the view
                    // gone or visible again for every item.
                    helper.setVisible(R.id.itemScanCountNumber, false)
                    shopName = item.name
                } else {
                    helper.setVisible(R.id.itemScanCountNumber, true)
                }
                val yName =
                    if (listType == 2) item.y_name.orEmpty() else item.name

                // The apply date is open_apply_time for businessType 0 and apply_time for every
                // other business type.
                val time = if(businessType==0){
                    item.open_apply_time
                }else{
                    item.apply_time
                }
                // The check mark follows the item's selectStatus, not selectedShops, so every
                // selection change must update both.
                helper.setText(R.id.shopNameTv, shopName)
                    .setText(R.id.ownerTv, StringUtils.getString(R.string.txt_declare_1, yName))
                    .setText(R.id.applyDateTv, StringUtils.getString(R.string.txt_declare_2, time))
                    .setText(
                        R.id.storeAddressTv,
                        StringUtils.getString(R.string.txt_declare_3, item.address)
                    )
                    .setImageResource(
                        R.id.selectStatusIv,
                        if (item.selectStatus) R.drawable.img_btn_select_h else R.drawable.img_btn_select_n
                    )

                // An empty scan quantity hides the line; otherwise it shows a grey label followed
                // by the formatted quantity, both at 12sp.
                if(ObjectUtils.isEmpty(item.b_scan_qty_pre3m_all)){
                    helper.setGone(R.id.itemScanCountNumber,true)
                }else{
                    helper.setGone(R.id.itemScanCountNumber,false)
                    SpanUtils.with(helper.getView<AppCompatTextView>(R.id.itemScanCountNumber))
                        .append(StringUtils.getString(R.string.txt_scan_num))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.colorA6A9AF))
                        .append(
                            StringUtils.getString(
                                R.string.txt_declare_store_pre3m_all,
                                item.b_scan_qty_pre3m_all.toString().formatNumber()
                            )
                        )
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color999999))
                        .create()
                }
                // store_type 1 and 0 pick different badge drawables; any other value hides the
                // badge.
                when (item.store_type) {
                    1 -> {
                        helper.setGone(R.id.itemStoreType,false)
                            .setImageResource(R.id.itemStoreType, R.drawable.xt)
                    }
                    0 -> {
                        helper.setImageResource(R.id.itemStoreType, R.drawable.st)
                            .setGone(R.id.itemStoreType,false)
                    }
                    else -> {
                        helper.setGone(R.id.itemStoreType,true)
                    }
                }
                val itemStoreImage = helper.getView<ImageView>(R.id.itemStoreImage)
                context.loadUrlWithKey(
                    item.picture,
                    itemStoreImage,
                    10
                )
            }
        }
        // viewDetails opens a detail screen and rootLayout toggles selection; the listener below
        // tells them apart by view id.
        adapter.addChildClickViewIds(R.id.viewDetails, R.id.rootLayout)
        adapter.setOnItemChildClickListener { baseAdapter, view, position ->
            val shop = baseAdapter.data[position] as CheckShop
            when (view.id) {
                R.id.viewDetails -> {
                    postBuriedClickEvent("rev_audit")
                    // listType 2 opens NewCustomerActivity by id with is_eit_or_add 1; other types
                    // pass the whole shop plus both modes to StoreAuditDetailsActivity.
                    if (listType == 2) {
                        val intent = Intent(this, NewCustomerActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("is_eit_or_add", 1)
                        bundle.putInt(
                            "new_customer_id",
                            shop.id.orDefault()
                        )
                        intent.putExtras(bundle)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, StoreAuditDetailsActivity::class.java).apply {
                            val bundle = Bundle()
                            bundle.putParcelable("_check_shop", shop)
                            bundle.putInt(
                                "shop_details_business_or_cash",
                                businessType
                            )
                            bundle.putInt("_type", listType)
                            putExtras(bundle)
                        }
                        startActivity(intent)
                    }
                }
                R.id.rootLayout -> {
                    postBuriedClickEvent("rev_choose")
                    // When an item is deselected while check-all is on, the box is first unchecked
                    // with the skip flag set, so the other items keep their selection.
                    shop.selectStatus = !shop.selectStatus
                    val checkAll = checkAllBtn
                    if(checkAll.isChecked && !shop.selectStatus){
                        skipCheckAllCallback=true
                        checkAll.isChecked=false
                    }
                    // The map follows the new flag: selecting adds the key and deselecting removes
                    // it.
                    if (shop.selectStatus) {
                        updateSelection(shop)
                    } else {
                        updateSelection(shop, true)
                    }
                    // This may re-check check-all when the selection now equals the loaded item
                    // count.
                    updateSelectNumber(selectedShops.size)
                    baseAdapter.notifyItemChanged(position)
                }
            }

        }
        // Load-more requests the page named by the last response, with the same keyword.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadList(nextPage, searchKeyword)
        }
        recyclerView.layoutManager = LinearLayoutManager(this@RelatedStoreReviewActivity)
        recyclerView.adapter = adapter

        val checkAll = checkAllBtn
        // Reads isChecked as already toggled by the tap and rebuilds the map from scratch: checked
        // adds every loaded item, unchecked leaves the map empty. The change listener below sets
        // the matching selectStatus flags.
        checkAll.bindRxClick {
            selectedShops.clear()
            if (checkAll.isChecked) {
                adapter.data.forEach { shop ->
                    updateSelection(shop)
                }
            }
            updateSelectNumber(selectedShops.size)
        }
        // When the user changes the box, every loaded item's flag is set to the new state and the
        // list is redrawn. A change made with skipCheckAllCallback set only consumes the flag.
        // With no items loaded nothing happens, and the flag is left as it is.
        checkAll.setOnCheckedChangeListener { _, checked ->
            if (adapter.data.isNotEmpty()) {
                if (skipCheckAllCallback) {
                    skipCheckAllCallback = false
                } else {
                    adapter.data.forEach {
                        it.selectStatus = checked
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
        declineBtn.bindRxClick {
            // Apart from the log text, decline and pass differ only in status codes:
            // batchUpdateStatus gets 1 to decline and 2 to pass, while updateOpenStatus and
            // updateCashStatus get 2 and 3.
            LogUtils.d("initData:拒绝 ${GsonUtils.toJson(selectedShops)}")
            // Nothing is sent while the selection is empty.
            if (selectedShops.isNotEmpty()) {
                if (listType == 2) {
                    viewModel?.batchUpdateStatus(selectedShops.values.toMutableList(), 1)
                } else {
                    if (businessType == 0) {
                        // listType 0 is sent as 1 and any other list type as 0, the same mapping
                        // loadList uses for the open-status fetch.
                        viewModel?.updateOpenStatus(
                            selectedShops.values.toMutableList(),
                            2,
                            if (listType == 0) {
                                1
                            } else {
                                0
                            }
                        )
                    } else if (businessType == 1) {
                        viewModel?.updateCashStatus(
                            selectedShops.values.toMutableList(),
                            2,
                            listType
                        )
                    }
                }
            }
        }
        passBtn.bindRxClick {
            LogUtils.d("initData: ${GsonUtils.toJson(selectedShops)}")
            if (selectedShops.isNotEmpty()) {
                if (listType == 2) {
                    viewModel?.batchUpdateStatus(selectedShops.values.toMutableList(), 2)
                } else {
                    if (businessType == 0) {
                        viewModel?.updateOpenStatus(
                            selectedShops.values.toMutableList(),
                            3,
                            if (listType == 0) {
                                1
                            } else {
                                0
                            }
                        )
                    } else if (businessType == 1) {
                        viewModel?.updateCashStatus(
                            selectedShops.values.toMutableList(),
                            3,
                            listType
                        )
                    }
                }
            }
        }

        // Pads the bottom of the refresh layout by the bottom bar's measured height, so the last
        // items can scroll above the bar.
        SizeUtils.forceGetViewSize(bottomLayout) { view ->
            smartRefreshLayout.setPadding(0, 0, 0, view.height)
        }
        // Any successful audit posted on this key reloads the list from the first page.
        LiveDataBus.getInstance().with("audit_operation_successful", String::class.java)
            .observe(this) {
                resetList()
            }
    }

    override fun loadData2() {
        super.loadData2()
        viewModel?.apply {
            // Page response handler. A null response only ends the spinner and loading dialog,
            // re-enables load-more and clears firstLoad, leaving the list untouched.
            shopListEvent.observe(this@RelatedStoreReviewActivity) {
                smartRefreshLayout.finishRefresh()
                loading?.dismissWithDelay()
                if(it==null){
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreComplete()
                    firstLoad = false
                    return@observe
                }
                nextPage = it.next
                adapter.loadMoreModule.isEnableLoadMore = true
                if (firstLoad) {
                    firstLoad = false
                    adapter.setList(it.list)
                } else {
                    // With check-all on, items of an appended page are selected as they arrive, so
                    // check-all keeps covering the whole list.
                    val isSelectedAll = checkAllBtn.isChecked
                    if(isSelectedAll){
                        it.list.orEmpty().forEach { shop ->
                            shop.selectStatus = true
                            updateSelection(shop)
                        }
                        updateSelectNumber(selectedShops.size)
                    }
                    adapter.addData(it.list.orEmpty())
                }
                // The last page is detected by size. For example, 7 items with page size 10 end
                // load-more, while 10 items keep it open for another request; a null or empty list
                // also ends it.
                val chekList = it.list
                if (chekList.isNullOrEmpty()) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else if (chekList.size < defaultPageSize) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
                // An empty list shows the empty view and hides the bottom bar; any data brings the
                // bar back.
                if (adapter.data.isEmpty()) {
                    showEmptyLayout()
                }else{
                    if (bottomLayout.visibility==View.GONE) bottomLayout.visibility=View.VISIBLE
                }

                // The header shows a label chosen by listType, then the formatted total. The
                // count_0 and count_1 pair goes out on "msg_count", or (0, 0) when the response
                // has no total.
                it.total?.let { count ->
                    SpanUtils.with(checkStoreNumberTv)
                        .apply {
                            if (listType == 2) {
                                append(StringUtils.getString(R.string.txt_change_contract_count))
                            } else {
                                append(StringUtils.getString(R.string.txt_audit_store_count))
                            }
                            setFontSize(
                                12,
                                true
                            )
                                .setForegroundColor(ColorUtils.getColor(R.color.color999999))
                        }
                        .append(count.count.toString().formatNumber())
                        .setFontSize(16, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color333333))
                        .setBold()
                        .create()
                    LiveDataBusHelper.postKeyValue("msg_count",
                        Pair::class.java,
                        Pair(count.count_0, count.count_1)
                    )
                } ?: kotlin.run {
                    LiveDataBusHelper.postKeyValue("msg_count",
                        Pair::class.java,
                        Pair(0, 0)
                    )
                }
            }
            // Result of decline or pass: code "1" reloads the list, which also clears the
            // selection, and any other code shows the message.
            responseEvent.observe(this@RelatedStoreReviewActivity) {
                it?.let { wrap ->
                    if (wrap.code == "1") {
                        resetList()
                    } else {
                        ToastUtils.showShort(wrap.msg)
                    }
                }
            }
        }
        LiveDataBusHelper.observeKey(
            this@RelatedStoreReviewActivity,
            "search_keyword_alias",
            SearchKeyword::class.java
        ) { it ->
            LogUtils.d(
                "initViewObservable: mType = ${listType}, Alias = ${
                    GsonUtils.toJson(it)
                }"
            )
            // Entries for other list types are ignored. An empty keyword restores the placeholder
            // text but is still stored as the keyword and used in the reload.
            if (it.status == listType) {
                it.keyWord.let { keyword ->
                    searchEditTv.text =
                        if (keyword.isEmpty()) StringUtils.getString(R.string.txt_tag_typing_keywords_or_phone_numbers) else keyword
                }
                searchKeyword = it.keyWord
                resetList()
            }
        }

        LiveDataBusHelper.observeKey(
            this@RelatedStoreReviewActivity,
            "_refresh_data",
            StatusMessage::class.java
        ) {
            // Only refresh requests for this listType that carry code "1" show the message and
            // reload.
            if ((it.type == listType) && ("1" == it.code)) {
                ToastUtils.showShort(it.msg)
                resetList()
            }
        }
        // The first page, once the observers above are registered.
        resetList()
    }

    /**
     * Keys by id for listType 2 and by shop_id otherwise. Adding applies orDefault to the id;
     * removing passes the id as it is.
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
                selectedShops[item.id.orDefault()] = item.id.orDefault()
            } else {
                selectedShops[item.shop_id.orDefault()] = item.shop_id.orDefault()
            }
        }
    }

    /**
     * Chooses the fetch call by mode. listType 2 uses fetchShopList. businessType 0 passes 1 for
     * listType 0 and 0 otherwise to fetchShopListByOpenStatus. businessType 1 passes listType to
     * fetchShopListByStatus. Results arrive on shopListEvent.
     */
    private fun loadList(next: Int = 0, searchStr: String? = null) {
        if (listType == 2) {
            this@RelatedStoreReviewActivity.viewModel?.fetchShopList(next, searchStr)
        } else {
            if (businessType == 0) {
                this@RelatedStoreReviewActivity.viewModel?.fetchShopListByOpenStatus(
                    if(listType==0){1}else{0}, next, searchStr
                )
            } else if (businessType == 1) {

                this@RelatedStoreReviewActivity.viewModel?.fetchShopListByStatus(
                    listType, next,
                    searchStr
                )
            }
        }
    }

    /**
     * Single entry point for reloading. It drops any selection, unchecks check-all without firing
     * the listener and resets the counter to 0, then marks the next response as a replacement and
     * requests page 0 with the current keyword.
     */
    private fun resetList() {
        if (!selectedShops.isNullOrEmpty()) {
            selectedShops.clear()
            if (checkAllBtn.isChecked) {
                skipCheckAllCallback = true
                checkAllBtn.isChecked = false
            }
            updateSelectNumber(0)
        }
        firstLoad = true
        loadList(searchStr = searchKeyword)
    }

    private fun showEmptyLayout() {
        // Tapping the empty view reloads only while a view model exists; the bottom bar is hidden,
        // so decline and pass can't be pressed while nothing is listed.
        adapter.isUseEmpty = true
        adapter.setEmptyView(R.layout.view_no_data_store)
        adapter.emptyLayout?.bindRxClick {
            viewModel?.let {
                resetList()
            }
        }
        bottomLayout.visibility=View.GONE
    }

    /**
     * Always updates the counter text, and stops there when no items are loaded. When the
     * selection count equals the loaded count, for example 10 of 10, check-all is turned on with
     * the skip flag so items aren't redrawn. It never turns the box off.
     */
    private fun updateSelectNumber(size: Int) {
        selectNumberCount.text = StringUtils.getString(R.string.txt_selected_count, size)
        if(adapter.data.size==0) return
        if (size == adapter.data.size) {
            val checkAll = checkAllBtn
            if(!checkAll.isChecked){
                skipCheckAllCallback=true
                checkAll.isChecked=true
            }
        }
    }

    /**
     * The menu opens the review history, passing businessType.
     */
    override fun onClickMenu(view: View) {
        postBuriedClickEvent("record_audit")
        val intent = Intent(this, ListStoresReviewedHistoryActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putInt("business_or_cash_records", businessType)
            putExtras(bundle)
        }
        startActivity(intent)
    }

    override fun onBack(view: View) {
        finish()
    }

    companion object {
        /**
         * Used only to detect the last page: a response shorter than this ends load-more.
         */
        private const val defaultPageSize = 10
    }
}

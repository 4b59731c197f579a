/*
 * Shows a paged, searchable list of customer check records, each with its review status, and opens
 * NewCustomerActivity to add or edit a customer. Pull-to-refresh, load-more, the search box, the
 * clear icon and the empty-view retry button all go through loadList, which records the requested
 * page in pageNum and asks VisitViewModel for it. The LiveData observer then reads pageNum to
 * decide whether to replace or append rows, and overwrites it with the server's next page. This
 * means pageNum must still hold the requested page when the response arrives.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.text.watcher.SimpleTextWatcher
import app.util.CommonUtils.formatCount
import app.util.CommonUtils.nameWithId
import app.util.CommonUtils.safeText
import app.util.setLeftDrawable
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.api.data.SpecialStoreStatus
import network.NetworkUtils2

class DSVisitCustomManagerActivity : BaseExtendActivity() {

    private lateinit var viewModel: VisitViewModel
    private lateinit var adapter: VisitListAdapter
    /**
     * Holds the page just requested until a response arrives, and then the next page the server
     * reports.
     */
    private var pageNum = 1
    /**
     * Holds the keyword used for the current result set, so that load-more pages keep querying the
     * same text even if the box has changed.
     */
    private var keyword = ""
    /**
     * When true, the next onResume skips one reload and resets the flag.
     */
    private var skipNextRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ds_visit_custom_manager)

        // The ViewModel is scoped to this activity, so it survives configuration changes.
        viewModel = ViewModelProvider(this,ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java]

        adapter = VisitListAdapter()
        initData()
        initView()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 on every resume, so edits made in NewCustomerActivity show up when the
        // user comes back.
        refreshIfNeeded()
    }

    fun refreshIfNeeded() {
        if (!skipNextRefresh){
            loadList(1,keyword)
            return
        }
        skipNextRefresh = false
    }

    private fun initData(){

    }

    private fun initView(){
        val rv = findViewById<RecyclerView>(R.id.RV_v_shop_list)
        rv.adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.all_visit_srl).setOnRefreshListener {
            // Load-more is turned off while the refresh runs, so a page-N request cannot run at
            // the same time. The observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            resetSearch()
            loadList(1)
        }
        //加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // pageNum here is the value the last response set from its next field.
            loadList(pageNum, keyword)
        }
        // The list starts with no load-more footer until the first response decides whether more
        // pages exist.
        adapter.loadMoreModule.loadMoreEnd()
        findViewById<FrameLayout>(R.id.mBackLayout).onClickThrottled {
            finish()
        }
        findViewById<EditText>(R.id.search_Edt).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            private var ref = 0L
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // ignore repeated search actions within 500 ms
                    val curTime = System.currentTimeMillis()
                    // A search action is ignored if it comes within 500 ms of the previous one.
                    // The action is still consumed, so the IME does not handle it again.
                    if (curTime - ref > 500){
                        ref = curTime
                        // No new search starts while isRefreshing is true, so a search cannot overlap
                        // that state.
                        if (!findViewById<SmartRefreshLayout>(R.id.all_visit_srl).isRefreshing){
                            loadList(1)
                            KeyboardUtils.hideSoftInput(this@DSVisitCustomManagerActivity)
                        }
                    }
                    return true
                }
                return false
            }
        })
        // The clear icon is shown only while the box contains text.
        findViewById<EditText>(R.id.search_Edt).addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()){
                    findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.iv_search_delete).onClickThrottled {
            clearSearch()
            loadList(1)
        }
        findViewById<TextView>(R.id.tv_add_custom).onClickThrottled {
            val intent = Intent(this, NewCustomerActivity::class.java)
            val bundle = Bundle()
            // Mode 0 opens NewCustomerActivity to add a customer. Item clicks below pass 1 or 2
            // along with the customer id.
            bundle.putInt("is_eit_or_add", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            val intent = Intent(this, NewCustomerActivity::class.java)
            val bundle = Bundle()
            // Records still under review open in mode 1. Every other status, including unknown
            // ones, opens in mode 2.
            if (item.check_status == SpecialStoreStatus.CheckIng.type) {
                bundle.putInt("is_eit_or_add", 1)
            } else {
                bundle.putInt("is_eit_or_add", 2)
            }
            bundle.putInt("new_customer_id", item.id)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun observeData(){
        viewModel.getCheckListLiveData().observe(this){
            loading?.dismissWithDelay()
            val list = it?.data?.list
            // A response with no list still ends the refresh spinner and shows the end footer, so
            // the UI does not stay stuck loading.
            if (list == null) {
                findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd(false)
                return@observe
            }
            findViewById<SmartRefreshLayout>(R.id.all_visit_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // The total count is updated only for a first-page response. Later pages keep the
            // header unchanged.
            if (pageNum == 1) {
                val count = it.data?.total?.count ?: 0
                showCustomerCount(count)
            }
            if (list != null){
                // Page 1 replaces the rows and later pages append. For example, loadList(1) with
                // 10 items and next=2 leaves pageNum=2, so the following load-more calls
                // loadList(2) and its rows are added.
                if (pageNum == 1){
                    adapter.setList(list)
                }else{
                    adapter.addData(list)
                }
                // Fewer than 10 rows is treated as the last page. For example, 7 rows shows the
                // end footer, while exactly 10 allows another load-more.
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // When the response has no next value, pageNum stays at the requested page, so the
            // next load-more asks for the same page again.
            it?.data?.next?.let {
                pageNum = it
            }
        }
    }

    /**
     * The search keyword is always taken from the search box.
     */
    fun loadList(next:Int,keyword:String = ""){
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.all_visit_srl)
        // Returns quietly when the layout has no refresh view.
        if (refreshLayout == null){
            return
        }
        // When offline, a retry empty view replaces the normal one and the request is skipped.
        if (!NetworkUtils2.isNetworkAvailable()) {
            refreshLayout.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.no_network_tries_later)
            return
        }
        adapter.setEmptyView(R.layout.view_ds_have_record_empty)
        // A first page takes the keyword from the box; load-more pages reuse that stored keyword.
        if (next == 1) this.keyword = findViewById<EditText>(R.id.search_Edt)?.text?.toString().orEmpty()
        // The loading dialog is shown only when the pull-to-refresh spinner is not already showing
        // progress.
        if (!refreshLayout.isRefreshing){
            loading?.showWithDelay()
        }
        // pageNum must be set before the request, because the observer compares it with 1.
        pageNum = next
        viewModel.loadCheckList(next, this.keyword)
    }
    private fun createEmptyView():View{
        // The view is inflated against the RecyclerView for layout params but not attached,
        // because the adapter attaches it as its empty view. Its retry button reloads page 1.
        return layoutInflater.inflate(R.layout.view_ds_cus_push, findViewById(R.id.RV_v_shop_list), false).apply {
            findViewById<Button>(R.id.shop_try_load_btn).onClickThrottled {
                loadList(1)
            }
        }
    }

    fun resetSearch() {
        clearSearch()
    }

    fun clearSearch() {
        // Clearing the text also fires the text watcher, which hides the clear icon.
        findViewById<EditText>(R.id.search_Edt).text.clear()
        keyword = ""
        findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    /**
     * 显示门店数量
     */
    fun showCustomerCount(num: Int) {
        // Builds a styled line of two colored labels, a space, and the formatted count in 16sp
        // red4 text.
        SpanUtils.with(findViewById(R.id.tv_target_custom_num))
            .append(StringUtils.getString(R.string.we_have_target_customer_1)).setForegroundColor(
                ColorUtils.getColor(R.color.red4))
            .append(StringUtils.getString(R.string.we_have_target_customer_2)).setForegroundColor(
                ColorUtils.getColor(R.color.font_666666))
            .append(" ")
            .append(formatCount(num.toString())).setFontSize(16, true).setForegroundColor(
                ColorUtils.getColor(R.color.red4))
            .create()
    }
    /**
     * Nested and static, so it holds no reference to the activity. LoadMoreModule provides the
     * loadMoreModule used for paging.
     */
    class VisitListAdapter :
        BaseQuickAdapter<VisitListItem, BaseViewHolder>(R.layout.item_visit_list),
        LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: VisitListItem) {


            bindStatus(helper, item)
            // A null apply time becomes an empty argument to the format string. The channel group
            // is hidden when channel_name is null or empty.
            helper.setText(R.id.visit_list_time_tv,
                StringUtils.getString(
                    R.string.my_check_in_1,
                    item.apply_time ?: "")
            )
                .setText(R.id.visit_list_name_tv,
                    nameWithId(item.shop_id, safeText(item.name)))
                .setText(R.id.visit_list_address_tv, safeText(item.address))
                .setText(R.id.visit_list_type_tv, safeText(item.channel_name)).setGone(R.id.v_channel_group, item.channel_name.isNullOrEmpty())
        }

        /**
         * Maps check_status to an icon, label and color. For example, CheckRefuse gives the refuse
         * icon and red text. A status matching none of the three branches gets no icon, empty text
         * and green color.
         */
        fun bindStatus(helper: BaseViewHolder, item: VisitListItem) {
            var drawable: Drawable? = null
            var text = ""
            var textColor = R.color.green

            if (item.check_status == SpecialStoreStatus.CheckRefuse.type) {
                drawable = AppCompatResources.getDrawable(context, R.drawable.icon_stroke_refuse)
                text = StringUtils.getString(R.string.decline_str)
                textColor = R.color.red
            } else if (item.check_status == SpecialStoreStatus.CheckIng.type) {
                drawable = AppCompatResources.getDrawable(context, R.drawable.icon_stroke_wait_check)
                text = StringUtils.getString(R.string.string_under_review)
                textColor = R.color.red4
            } else if (item.check_status == SpecialStoreStatus.CheckPass.type) {
                drawable = AppCompatResources.getDrawable(context, R.drawable.icon_stroke_checked)
                text = StringUtils.getString(R.string.pass_str)
                textColor = R.color.green
            }
            helper.setText(R.id.visit_list_status_tv, text)
                .setTextColorRes(R.id.visit_list_status_tv, textColor)
            // The left drawable is set even when it is null, which clears an icon left over from a
            // recycled row.
            setLeftDrawable(drawable, helper, R.id.visit_list_status_tv)
        }

    }

    companion object
}

/*
 * Shows a searchable, paged list of offline points (shops) and lets the user call a contact, edit
 * a point or navigate to its address. onCreate builds the view model and PointAdapter, wires the
 * views, registers observers and loads page 1. Each load goes through loadPoints, which reads the
 * search box and asks the view model for a page. The result arrives in the pointListResult
 * observer, which fills or extends the adapter and stores the next page number in pageNum. Edits
 * made elsewhere come back through the shared pointLiveData and are patched into the row recorded
 * in editingPosition.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import permission.PermissionRationale
import app.clipboard.GlideImageLoader
import network.NetworkUtils2
import permission.PermissionRequest
import app.text.watcher.SimpleTextWatcher
import app.util.AppUtils2
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PointBean
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.viewmodel.OfflinePointViewModel
import kotlin.jvm.internal.Ref

class OfflineCashPrizeActivity : BaseExtendActivity() {

    /**
     * Runs the page searches; its pointListResult is observed in observeData.
     */
    private lateinit var model: OfflinePointViewModel
    private lateinit var adapter: PointAdapter
    /**
     * Page to request next: reset to 1 for a fresh load, then replaced by the response's next
     * value, so load-more simply asks for it.
     */
    private var pageNum = 1
    /**
     * Row opened for editing, or -1; pointLiveData uses it to update that row in place.
     */
    private var editingPosition = -1
    private var searchKeyword = ""

    companion object {}

    /**
     * The adapter must exist before initView, which attaches it to the list and sets its load-more
     * listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.valtaza.agent.R.layout.activity_offline_cash_prize)

        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(OfflinePointViewModel::class.java)

        adapter = PointAdapter()

        initView()
        observeData()
        loadPoints(pageNum = 1)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Search input is capped at 11 characters.
        findViewById<EditText>(R.id.search_Edt).filters = arrayOf(InputFilter.LengthFilter(11))

        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }

        findViewById<FrameLayout>(R.id.mAddPointLayout).clickWithTrigger {
            // Passes -1 as the id and leaves editingPosition alone, so a newly added point is not
            // patched into any row.
            ModifyPointActivity.start(this, -1)
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@OfflineCashPrizeActivity.adapter
        }

        // Load-more starts in the ended state and the end footer is kept visible (false means not
        // gone).
        adapter.loadMoreModule.loadMoreEnd(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Load-more is switched off while page 1 reloads so both cannot run at once; the
            // result observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPoints(pageNum = 1)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPoints(pageNum = pageNum)
        }
        // Holds the time of the last accepted keyboard search; starting at 0 lets the first search
        // through the 500 ms check.
        val ref = Ref.LongRef()

        findViewById<EditText>(com.valtaza.agent.R.id.search_Edt)
            .setOnEditorActionListener(SearchEditorActionListener(ref, this))
        
        // Shows the clear icon only while the search box has text.
        findViewById<EditText>(R.id.search_Edt).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_search_delete).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
                }
            }
        })
        
        // Clears the keyword before reloading, so page 1 comes back unfiltered.
        findViewById<ImageView>(R.id.iv_search_delete).clickWithTrigger {
            clearSearchInput()
            loadPoints(pageNum = 1)
        }

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position) as PointBean
                
                when (view.id) {
                    R.id.client_phone -> {
                        val mobile = item.mobile
                        if (mobile != null) {
                            LocationDialogHelper().dialPhoneVia(
                                this@OfflineCashPrizeActivity,
                                supportFragmentManager,
                                mobile,DialogVirtualModel(PrivateMobileParameter(null, point_id=item.id),true)
                            )

                        }
                    }
                    // Only points with is_edit equal to 1 can be opened for editing; other values
                    // ignore the tap.
                    R.id.tv_edit -> {
                        val isEditFlag = item.is_edit
                        if (isEditFlag != 1) {
                            return
                        }
                        
                        // Recorded so the edited point can be matched to this row when it comes
                        // back through pointLiveData.
                        editingPosition = position
                        ModifyPointActivity.start(this@OfflineCashPrizeActivity,item.id)
                    }
                    R.id.tv_address_detail -> {
                        openMapFor(item)
                    }
                }
            }
        })
    }

    /**
     * Installs the normal no-data view; called before every online load so it replaces any
     * no-network view left by an offline attempt.
     */
    private fun setupEmptyView() {
        adapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.include_recyclerview_empty)

        val emptyTip = emptyView.findViewById<TextView>(R.id.text_show_empty)
        emptyTip.text = "暂无店铺信息"

        adapter.setEmptyView(emptyView)
    }

    // Empty view shown when there is no network; its button retries the first page
    private fun createEmptyView(): View {
        // The list is passed as parent only so the view gets proper layout params; attachToRoot is
        // false, so the adapter shows it.
        val view = layoutInflater.inflate(
            R.layout.layout_no_network,
            findViewById<RecyclerView>(R.id.recyclerView),
            false
        )
        val retryButton = view.findViewById<Button>(R.id.btn_refresh)
        view.findViewById<ConstraintLayout>(R.id.cl_no_network)
            .setBackgroundResource(com.valtaza.network.R.color.white)
        retryButton.clickWithTrigger {
            loadPoints(pageNum = 1)
        }
        return view
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeData() {
        // A true auth value reloads page 1; false or empty values do nothing.
        sharedViewModel?.authLiveData?.observe(this) { b ->
            if (!ObjectUtils.isEmpty(b)) {
                if (b) {
                    loadPoints(pageNum = 1)
                }
            }
        }
        sharedViewModel?.pointLiveData?.observe(this) { bean ->
            if (ObjectUtils.isEmpty(bean)) return@observe
            
            // The bounds check and the id match keep the update off the wrong row if the list was
            // reloaded or changed after the edit started.
            if (editingPosition > -1 && editingPosition < adapter.data.size) {
                val targetBean = adapter.data[editingPosition]
                if (targetBean.id == bean.id) {
                    // Fields are copied into the existing bean instead of replacing it, so the
                    // item keeps its place and any fields not copied here.
                    targetBean.apply {
                        province = bean.province
                        city = bean.city
                        district = bean.district
                        town = bean.town
                        mobile = bean.mobile
                        shop_name = bean.shop_name
                        contact = bean.contact
                        address = bean.address
                        signs_url = bean.signs_url
                        longitude = bean.longitude
                        latitude = bean.latitude
                        hn_point = bean.hn_point
                        zm_point = bean.zm_point
                        zm_pet_point = bean.zm_pet_point
                        status = bean.status
                        zm_pet_point = bean.zm_pet_point
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
        model.pointListResult.observe(this) { listWrap ->
            loading?.dismissWithDelay()

            // A missing list still ends the refresh and marks load-more as ended, so neither
            // spinner is left running.
            if (listWrap?.data?.list == null) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true

            listWrap.data?.list?.let { listData ->
                if (pageNum == 1) {
                    adapter.setList(listData)
                } else {
                    adapter.addData(listData)
                }

                // A page under 10 items is treated as the last one; for example 10 items keeps
                // load-more open, and a later page of 4 ends it.
                if (listData.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            // If next is absent, pageNum stays unchanged, so the next load-more asks for the same
            // page again.
            listWrap.data?.next?.let {
                pageNum = it
            }
        }
    }

    /**
     * Asks for fine location with request code 1024; PermissionCallback opens navigation for this
     * point once the permission is granted.
     */
    private fun openMapFor(data: PointBean) {
        PermissionRequest.create()
            .requestCode(1024)
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .setAutoOpenAppDetails(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_location_title),
                    StringUtils.getString(R.string.permission_location_content)
                )
            )
            .callback(PermissionCallback(data, this))
            .request()
    }

    @SuppressLint("SetTextI18n")
    internal fun loadPoints(pageNum: Int = 1) {
        val isNetConnected = NetworkUtils2.isConnected()
        if (!isNetConnected) {
            val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            smartRefreshLayout.finishRefresh()
            if (adapter.loadMoreModule.isLoading) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.app_tips_disconnect_network)
            return
        }

        setupEmptyView()

        // Only values of 1 or less are stored; load-more passes the stored pageNum, so higher
        // values need no assignment.
        if (pageNum <= 1) {
            this.pageNum = pageNum
        }
        
        // The keyword is read again on every load, so refresh and load-more use the current box
        // text, and clearing it removes the filter.
        searchKeyword = if (findViewById<EditText>(R.id.search_Edt) == null || findViewById<EditText>(R.id.search_Edt).text.isEmpty()) {
            ""
        } else {
            findViewById<EditText>(R.id.search_Edt).text.toString()
        }
        
        loading?.showWithDelay()
        // The request always uses the stored page, not the argument.
        model.searchPoints(keyword = searchKeyword, next = this.pageNum)
    }

    private fun clearSearchInput() {
        findViewById<EditText>(R.id.search_Edt).text.clear()
        searchKeyword = ""
        findViewById<ImageView>(R.id.iv_search_delete).visibility = View.GONE
    }

    /**
     * Renders one point per row; load-more support comes from the LoadMoreModule interface.
     */
    class PointAdapter : BaseQuickAdapter<PointBean, BaseViewHolder>(com.valtaza.agent.R.layout.include_point_item), LoadMoreModule {

        init {
            // Only these child views are reported to the activity's item child click listener.
            addChildClickViewIds(com.valtaza.agent.R.id.client_phone, com.valtaza.agent.R.id.tv_edit, com.valtaza.agent.R.id.tv_address_detail)
        }

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: PointBean) {
            // Each point badge is hidden when its count is 0: item_zm_point follows zm_pet_point
            // and item_cx_point follows zm_point.
            helper.setText(R.id.tv_shop_name, item.shop_name ?: "")
                .setGone(R.id.item_hn_point, item.hn_point == 0)
                .setGone(R.id.item_zm_point, item.zm_pet_point == 0)
                .setGone(R.id.item_cx_point, item.zm_point == 0)

            // The address parts are concatenated with no separator, and null parts are skipped.
            val address = "${item.province ?: ""}${item.city ?: ""}${item.district ?: ""}${item.town ?: ""}${item.address ?: ""}"
            helper.setText(R.id.tv_address_detail, address)

            val signsUrl = item.signs_url
            if (signsUrl != null) {
                GlideImageLoader.loadRoundedUrlWithDefault(context, signsUrl, helper.getView(R.id.iv_shop_thumb), 4)
            } else {
                helper.setImageDrawable(R.id.iv_shop_thumb, null)
            }

            if (item.status == 1) {
                helper.setGone(R.id.item_in_business, false)
            } else {
                helper.setGone(R.id.item_in_business, true)
            }

            val isEdit = item.is_edit
            // Values other than 0 and 1 leave the badge as the reused holder had it.
            when (isEdit) {
                0 -> {
                    helper.setGone(R.id.item_is_edit_no, true)
                }
                1 -> {
                    helper.setGone(R.id.item_is_edit_no, false)
                }
            }

            val callTextView = helper.getViewOrNull<TextView>(R.id.client_phone)
            // The contact line shows the contact name, the masked mobile and a call icon; tapping
            // it dials the number.
            SpanUtils.with(callTextView)
                .append("联系电话：")
                .append("${item.contact ?: ""} ").append(AppUtils2.maskPhone(item.mobile).toString())
                .appendImage(R.mipmap.ic_call,1)
                .create()

            val timeTextView = helper.getViewOrNull<TextView>(R.id.tv_add_date)
            // Only the time value is tinted, because setForegroundColor applies to the last
            // appended part.
            SpanUtils.with(timeTextView)
                .append("添加时间：")
                .append(item.create_time ?: "")
                .setForegroundColor(ColorUtils.getColor(R.color.font_color_package_code))
                .create()
        }
    }
}

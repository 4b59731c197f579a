/*
 * Shows a paged, searchable list of shops for a visit screen, each page requested with the
 * device's current coordinates. onCreate builds the adapter, wires the views, starts a location
 * permission request and then observes the view model. Once a cached or fresh latitude and
 * longitude are known, loadPage sends a DSVisitCustomReq through VisitViewModel, and the observer
 * in observeData fills or extends VisitShopAdapter and sets its load-more state. The fields page,
 * keyword, latitude and longitude carry state between the requests, the observer and the
 * listeners, and page is overwritten by the server's next value after each response. Tapping a row
 * opens the shop's details screen.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import network.NetworkUtils2
import app.text.watcher.SimpleTextWatcher
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.DSVisitCustomReq
import com.valtaza.agent.activity.kpi.visit.model.VisitListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.network.ResponWrap
import kotlinx.android.synthetic.main.activity_deliver_sales_visit_shop.*
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

class DeliverSalesVisitShopActivity : BaseExtendActivity() {

    /**
     * Read from the "_uid" extra and stays 0 when the extra is absent.
     */
    private var userId: Int = 0
    private lateinit var adapter: VisitShopAdapter
    private var locationHelper: LocationHelper? = null
    /**
     * Holds the text of a Double coordinate and stays null until a location arrives; loadPage
     * stops early while either coordinate is null.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Set to the requested page in loadPage, then replaced by the response's next value, so the
     * load-more listener asks for whatever the server named.
     */
    private var page: Int = 1
    private var keyword: String = ""
    private val viewModel by viewModels<VisitViewModel>()
    /**
     * Stays true until onRestart, so the first onResume does not repeat the load that
     * requestLocation starts from initView.
     */
    private var firstEntry = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deliver_sales_visit_shop)
        // The adapter must exist before initView, which attaches it to the list and registers its
        // load-more and click listeners.
        adapter = VisitShopAdapter()
        readIntentExtras()
        initView()
        // LiveData replays its latest value to an observer once the screen is started, so a
        // response that arrives before this registration is still shown.
        observeData()
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            userId = it.getInt("_uid")
        }
    }

    private fun observeData() {
        viewModel.getCheckListLiveData().observe(this, object : Observer<ResponWrap<CheckListResp>> {
            override fun onChanged(items: ResponWrap<CheckListResp>) {
                loading?.dismissWithDelay()
                // When data or list is missing, the current rows stay, the refresh stops and
                // load-more is marked ended, so no further page is requested.
                val list = items?.data?.list ?: run {
                    all_visit_srl.finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd()
                    return
                }
                all_visit_srl.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                items?.data?.list?.let {
                    // Page 1 replaces the rows and any later page is appended.
                    if (page == 1) {
                        adapter.setList(it)
                    } else {
                        adapter.addData(it)
                    }
                    // The limit of 10 matches the size sent in DSVisitCustomReq: a page of 7 rows
                    // ends paging, while a full page of 10 allows another request, which may come
                    // back empty.
                    if (it.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                items?.data?.let {
                    page = it.next
                }
            }

        })
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when the screen comes back from being stopped, for example after
        // returning from the shop details, so the next onResume reloads page 1.
        firstEntry = false
    }

    override fun onResume() {
        super.onResume()
        refreshAfterReturn()
    }

    // Reloads the list when the page is shown again and a location is already known
    private fun refreshAfterReturn() {
        if (latitude != null && longitude != null && !firstEntry) {
            loadPage(1, keyword)
        }
    }

    fun loadPage(page: Int, keyword: String = "") {
        // Returns early when the refresh layout is not bound, so callbacks that arrive late do
        // nothing.
        all_visit_srl ?: return
        // When offline, the refresh and any pending load-more are stopped and the network-error
        // view with a retry button replaces the normal empty view.
        if (!NetworkUtils2.isConnected()) {
            all_visit_srl?.finishRefresh()
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.universal_checkinternet)
            return
        }
        // Restores the normal empty view in case an earlier offline call swapped in the error
        // view.
        adapter.setEmptyView(R.layout.view_empty)
        // A first page takes the keyword from the search field's current text, so retry and
        // refresh calls still search for whatever is typed. Later pages keep that keyword.
        if (page == 1) this.keyword = if (search_Edt?.text.isNullOrEmpty()) "" else search_Edt.text.toString()
        // The loading dialog is skipped during a pull-to-refresh because the refresh spinner is
        // already showing.
        if (!all_visit_srl.isRefreshing) {
            loading?.showWithDelay()
        }
        this.page = page
        // Without coordinates no request is sent; requestLocation's callback calls loadPage(1)
        // once a location is known.
        if (latitude == null || longitude == null) {
            loading?.dismissWithDelay()
            all_visit_srl.finishRefresh()
            return
        }
        // The page size of 10 is the same number the observer uses to decide whether more pages
        // remain.
        var dp = DSVisitCustomReq(latitude!!, longitude!!, page, this.keyword, 10)
        viewModel.loadCheckList(dp)

    }

    private fun createEmptyView(): View {
        // Inflated with the list as parent but not attached, so it gets list layout params and the
        // adapter places it.
        val emptyView = layoutInflater.inflate(R.layout.view_network_error, RV_v_shop_list, false)
        emptyView.findViewById<Button>(R.id.button_retry).rxClick {
            // Retry asks for page 1, and loadPage takes the keyword from whatever is currently
            // typed.
            loadPage(1)
        }
        return emptyView
    }


    private fun initView() {
        mBackLayout.rxClick {
            finish()
        }
        RV_v_shop_list.adapter = adapter
        requestLocation()
        // Load-more is disabled so it cannot run during a refresh; the observer or the
        // location-failure branch turns it back on. The search is cleared and a fresh location fix
        // is forced.
        all_visit_srl.setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            resetSearch()
            requestLocation(true)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(page, keyword)
        }
        // Paging stays ended until a response with a full page of rows calls loadMoreComplete.
        adapter.loadMoreModule.loadMoreEnd()
        search_Edt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Held on the listener object. A search action within 500 ms of the last accepted one
            // is consumed but ignored: at 1000 and 1300 ms only the first counts. The time is
            // updated even when a running refresh blocks the load.
            var lastClick = 0L
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val now = System.currentTimeMillis()
                    if (now - lastClick > 500L) {
                        lastClick = now
                        if (!all_visit_srl.isRefreshing) {
                            loadPage(1)
                            KeyboardUtils.hideSoftInput(this@DeliverSalesVisitShopActivity)
                        }
                    }
                    // Every search action is reported as handled, whether or not a load started.
                    return true
                }
                return false
            }
        })
        search_Edt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    iv_search_delete.visibility = View.VISIBLE
                } else {
                    iv_search_delete.visibility = View.GONE
                }
            }
        })
        // Clears the text and keyword, then reloads page 1 without a filter.
        iv_search_delete.rxClick {
            clearSearchInput()
            loadPage(1)
        }
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position]
            // The row's shop_id is passed to the details screen under "_key_sid".
            val sid = (item as VisitListItem).shop_id
            Intent(this, DeliveryStoreDetailsActivity::class.java).apply {
                putExtras(Bundle().also {
                    it.putInt("_key_sid", sid)
                })
            }.also {
                startActivity(it)
            }
        }
    }

    private fun resetSearch() {
        clearSearchInput()
    }

    private fun clearSearchInput() {
        search_Edt.text.clear()
        keyword = ""
        iv_search_delete.visibility = View.GONE
    }

    /**
     * Asks for fine location under request code 1021 with a rationale dialog; isForceGetLocation
     * skips the cached coordinates and requests a new fix.
     */
    fun requestLocation(isForceGetLocation: Boolean = false) {
        PermissionRequest.create()
            .requestCode(1021)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.authorization_failed),
                    StringUtils.getString(R.string.request_locationPermission)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    //获取定位
                    val helper = LocationHelper(this@DeliverSalesVisitShopActivity, supportFragmentManager)
                    // takeUnless gives null when a fix is forced, which sends control to the live
                    // request below.
                    val eh = LocationHelper.getCachedLatLng().takeUnless {
                        isForceGetLocation
                    }
                    if (eh == null) {
                        helper.requestLocation {
                            LogUtils.d("腾讯地图 经度：${helper.currentLocation?.longitude}  纬度：${helper.currentLocation?.latitude}")
                            // toString on a null coordinate yields the text "null", which is why
                            // the check below compares against that string.
                            val latitude = helper.currentLocation?.latitude.toString()
                            val longitude = helper.currentLocation?.longitude.toString()
                            if (latitude != "null" && longitude != "null") {
                                this@DeliverSalesVisitShopActivity.latitude = latitude
                                this@DeliverSalesVisitShopActivity.longitude = longitude
                                loadPage(1, keyword)
                            } else {
                                loading?.dismissWithDelay()
                                all_visit_srl?.finishRefresh()
                                adapter.loadMoreModule.isEnableLoadMore = true
                                ToastUtils.showLong(StringUtils.getString(R.string.gps_located_failed))
                            }
                        }
                    } else {
                        latitude = eh.latitude.toString()
                        longitude = eh.longitude.toString()
                        loadPage(1, keyword)
                    }

                    // The helper is stored on both paths, including when cached coordinates were
                    // used and it made no request.
                    locationHelper = helper
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)

                }

                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("lihua", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("lihua", "弹出默认的权限详情设置提示弹出框")
                }

            }).request()
    }

    /**
     * Binds each VisitListItem into a row; implementing LoadMoreModule is what provides the
     * loadMoreModule the activity uses for paging.
     */
    class VisitShopAdapter : BaseQuickAdapter<VisitListItem, BaseViewHolder>(R.layout.item_delivery_visit_selected_storer), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: VisitListItem) {
            bindVisitStatus(holder, item)

            val distanceView = holder.getViewOrNull<TextView>(R.id.visitRouteDistanceTv)
            val distance = item.distance
            // The distance is multiplied by 0.001 for the value named distanceInKm, so 1234
            // becomes 1.234 before formatThreeDecimals.
            val distanceInKm = distance * 0.001
            // The first segment is plain; the colour, the 12 dp size and the bold style apply only
            // to the last appended segment, the distance.
            SpanUtils.with(distanceView).apply {
                append(StringUtils.getString(R.string.navigation_route))
                append(
                    StringUtils.getString(
                        R.string.distance_from_current_location,
                        AppUtils2.formatThreeDecimals("$distanceInKm")
                    )
                )
                    .setForegroundColor(
                        ColorUtils.getColor(R.color.color_FF0029)
                    )
                    .setFontSize(12, true)
                    .setBold()
            }.create()

            // A null or non-positive visit_total gives empty text, and the count view is also
            // hidden further down.
            val total = if (AppUtils2.isNullOrNonPositive(item.visit_total)) {
                ""
            } else {
                StringUtils.getString(R.string.visit_number_amount, item.visit_total)
            }
            holder.setText(R.id.visitCountTv, total)

            val time = item.visit_time
            // The last-visit line is hidden when there is no visit time, and shown again
            // otherwise, because row views are reused.
            if (time.isNullOrEmpty()) {
                holder.setGone(R.id.visitTimeTv, true)
            } else {
                holder.setGone(R.id.visitTimeTv, false)
                    .setText(R.id.visitTimeTv, StringUtils.getString(R.string.last_visit_time, item.visit_time ?: ""))
            }

            holder.setText(R.id.visitShopNameTv, AppUtils2.nameWithId(item.shop_id, AppUtils2.orDefault(item.name)))
                .setText(R.id.visitShopAddressTv, item.address ?: "")
                .setText(R.id.visitShopTypeTv, AppUtils2.orDefault(item.channel_name))
                .setGone(R.id.channelLayout, item.channel_name.isNullOrEmpty())
                .setGone(R.id.visitCountTv, AppUtils2.isNullOrNonPositive(item.visit_total))
        }


        /**
         * 设置拜访状态
         * 拜访状态：0-待拜访,1-拜访中,2-已拜访
         *
         */
        private fun bindVisitStatus(helper: BaseViewHolder, item: VisitListItem) {
            var statusStr = ""
            var drawable: Drawable? = null
            var textColor = R.color.primary
            // Any status other than 0, 1 or 2 leaves empty text, no drawable and the primary
            // colour. All three are set on every bind, so a reused row never keeps the previous
            // shop's status.
            when (item.visit_status) {
                0 -> {
                    drawable = AppCompatResources.getDrawable(context, R.drawable.ic_visit_shop_wait_visit_status)
                    statusStr = StringUtils.getString(R.string.not_visited)
                }
                1 -> {
                    drawable = AppCompatResources.getDrawable(context, R.drawable.ic_checkout_time)
                    statusStr = StringUtils.getString(R.string.visiting)
                    textColor = R.color.colorPrimaryDeep
                }
                2 -> {
                    drawable = AppCompatResources.getDrawable(context, R.drawable.ic_visit_shop_had_visit_status)
                    statusStr = StringUtils.getString(R.string.visited)
                    textColor = R.color.colorPrimary
                }

            }

            helper.setText(R.id.visitStatusTv, statusStr)
                .setTextColorRes(R.id.visitStatusTv, textColor)
            // The drawable is still null when the status matched no case.
            AppUtils2.setLeftDrawable(drawable, helper, R.id.visitStatusTv)
        }
    }

    companion object
}

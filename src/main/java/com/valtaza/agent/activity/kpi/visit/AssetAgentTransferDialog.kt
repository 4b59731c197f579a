/*
 * Shows a bottom-anchored dialog listing shops, fetched page by page from VisitViewModel and
 * filtered by a search keyword, the device coordinates and an agent type read from the fragment
 * arguments. onViewCreated sets up the view model, loading indicator and adapter, reads the
 * arguments, wires the list and search box, starts observing results, and finally asks for
 * location permission. The first page is requested only once coordinates are known, or when the
 * user searches. Each response either replaces or extends the list and moves pageNo to the
 * server's next page. Tapping a row passes the shop to the registered listener and closes the
 * dialog.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.text.watcher.SimpleTextWatcher
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetShopInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.base.BaseLoading
import kotlin.math.roundToInt
import network.NetworkUtils2
import app.clipboard.onClickThrottled
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.CommonUtils.intOrDefault
import app.util.CommonUtils.textOrDefault

class AssetAgentTransferDialog : DialogFragment() {
    private lateinit var adapter: ShopAdapter
    /**
     * Set through setShopSelectListener; while it is null, tapping a row only dismisses the
     * dialog.
     */
    private var shopSelectListener: ((AssetShopInfo) -> Unit)? = null
    /**
     * Re-read from the search box, trimmed, on every loadPage call, and reset by clearSearchInput.
     */
    private var keyword = ""

    private lateinit var viewModel: VisitViewModel

    private var locationHelper: LocationHelper? = null
    /**
     * Both coordinates stay null until a location is resolved, so a search made before that sends
     * null coordinates in the request.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    var loading: BaseLoading? = null
        private set
    /**
     * Holds the page of the latest request until its response arrives, then the server's next
     * value, which onLoadMore requests.
     */
    private var pageNo = 1
    /**
     * Filled from the ARG_KEY int argument and sent with every request.
     */
    private var agentType = 0


    private var clearEdt: ImageView? = null
    private var searchEdt: EditText? = null

    companion object {
        private val ARG_KEY = "all_key"
        /**
         * Lets callers put the agent type into the arguments under the key that readArguments
         * reads.
         */
        fun getArgKey(): String {
            return ARG_KEY
        }

    }

    class ShopAdapter : BaseQuickAdapter<AssetShopInfo, BaseViewHolder>(
        R.layout.asset_info_item_shop2
    ), LoadMoreModule {
        /**
         * Builds the title as name plus "(ID:uid)" and appends "m" to the distance, e.g. 350 gives
         * "350m". The later setGone call overrides the first one and hides the divider only on the
         * first row.
         */
        override fun convert(holder: BaseViewHolder, item: AssetShopInfo) {
            holder.setGone(R.id.line, true).setText(
                R.id.tv_shop_name,
                item.shop_name + "(ID:" + item.b_uid + ")"
            )
                .setText(R.id.tv_shop_address, textOrDefault(item.address))
                .setText(R.id.tv_shop_distance, item.distance.toString() + "m").setGone(
                    R.id.line,
                    holder.adapterPosition == 0
                )


        }

    }

    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position comes from the adapter's own click callback, so it indexes the adapter's
        // current data.
        val shop = adapter.data[position] as AssetShopInfo
        shopSelectListener?.invoke(shop)
        dismiss()
    }

    private fun onLoadMore() {
        loadPage(pageNo)
    }

    fun setShopSelectListener(block: (AssetShopInfo) -> Unit) {
        shopSelectListener = block
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // DialogFragment creates its dialog before onCreateView, so the window exists here. The
        // content view is passed only for layout params and is not attached to.
        val w = dialog!!.window!!
        val v = inflater.inflate(
            R.layout.asset_info_dialog_shop_select2,
            w.findViewById(android.R.id.content), false
        )
        w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        w.setGravity(Gravity.BOTTOM)
        // The sheet height is 70% of the screen, e.g. 2000 px becomes 1400 px.
        w.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ScreenUtils.getScreenHeight() * 0.7).roundToInt()
        )
        w.setWindowAnimations(R.style.DialogSlideUpDown)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model lives and dies with the dialog.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[VisitViewModel::class.java]
        loading = BaseLoading(requireContext())
        adapter = ShopAdapter()
        // agentType must be read before any loadPage, and the observer must be in place before
        // requestLocation can trigger the first load.
        readArguments()
        initRecyclerView()
        observeShops()
        requestLocation()

    }

    fun loadPage(page: Int = 1) {
        // When offline, it only shows a toast: pageNo, keyword and the loading state are left
        // untouched.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.text_err_net_no)
            return
        }
        adapter.setEmptyView(R.layout.layout_empty_shop)
        pageNo = page
        keyword = searchEdt?.text.toString().trim()
        loading?.showWithDelay()
        // The page size of 10 must match the size < 10 check in observeShops, which decides
        // whether more pages exist.
        val req = VisitAssetShopReq(keyword, latitude, longitude, pageNo, 10, agentType)
        viewModel.fetchVisitAssetShop(req)

    }


    fun requestLocation() {
        // On grant it uses cached coordinates when available; otherwise it waits for a live fix
        // before loading page 1.
        PermissionRequest.create()
            .requestCode(1024).permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_location_title),
                    StringUtils.getString(R.string.permission_location)
                )
            ).callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    locationHelper = LocationHelper(requireContext(), childFragmentManager).apply {
                        // 获取坐标
                        var cachedLatLng: LatLng? = LocationHelper.getCachedLatLng()
                        if (cachedLatLng == null) {        //请求坐标
                            requestLocation {
                                LogUtils.d(
                                    "腾讯地图 经度：" + getCurrentLocation()?.longitude
                                            + "  纬度：" + getCurrentLocation()?.latitude
                                )
                                val latitude = getCurrentLocation()?.latitude.toString()
                                val longitude =
                                    getCurrentLocation()?.longitude.toString()
                                // A null coordinate turns into the string "null" through toString,
                                // so this comparison detects a missing fix.
                                if (latitude != "null" && longitude != "null") {
                                    this@AssetAgentTransferDialog.latitude = latitude
                                    this@AssetAgentTransferDialog.longitude = longitude
                                    loadPage()
                                } else {
                                    // No page is loaded in this branch, so the list stays empty
                                    // until the user searches.
                                    this@AssetAgentTransferDialog.loading?.dismissWithDelay()
                                    ToastUtils.showLong(
                                        StringUtils.getString(R.string.txc_request_location_error),
                                    )
                                }
                            }
                        } else {
                            this@AssetAgentTransferDialog.latitude = cachedLatLng.latitude.toString()
                            this@AssetAgentTransferDialog.longitude = cachedLatLng.longitude.toString()
                            loadPage()
                        }
                    }

                }

                // On refusal it only defers to the base class: no page is loaded and the
                // coordinates stay null.
                override fun onPermissionsDismiss(requestCode: Int, refusedPermissions: MutableList<String?>) {
                    super.onPermissionsDismiss(requestCode, refusedPermissions)
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    refusedPermissions: MutableList<String?>,
                    isNeverAskAgain: Boolean
                ): Boolean {
                    LogUtils.d("devtag", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, refusedPermissions, isNeverAskAgain)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devtag", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * 清空输入
     */
    fun clearSearchInput() {
        // Clearing the text also fires the text watcher, which hides the clear icon too.
        searchEdt?.text?.clear()
        keyword = ""
        clearEdt?.visibility = View.GONE
    }

    fun readArguments() {
        // getInt is reached through a safe call, so a missing arguments bundle yields null, which
        // is handed to intOrDefault.
        agentType = arguments?.getInt(ARG_KEY, 0).let {
            intOrDefault(it)
        }
    }

    fun observeShops() {
        viewModel.assetShopEvent()
            .observe(
                viewLifecycleOwner,
                Observer { resp ->
                    loading?.dismissWithDelay()
                    // Load-more is re-enabled on every response, including null ones.
                    adapter.loadMoreModule.isEnableLoadMore = true
                    val list = resp?.data?.list
                    // A null list ends paging but keeps the rows already shown.
                    if (list == null) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                        return@Observer
                    }
                    // pageNo still equals the requested page at this point, because it is advanced
                    // only below. Page 1 therefore replaces the list and later pages append to it.
                    if (pageNo == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // A short page, e.g. 7 items, marks the end. A full page of 10 leaves
                    // load-more open.
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                    resp.data?.let {
                        // The server decides the next page number, and onLoadMore uses it as is.
                        pageNo = it.next
                    }
                }
            )
    }

    fun initRecyclerView() {
        initSearchView()
        val rv = requireView().findViewById<RecyclerView>(R.id.Rv_shop_view)
        rv.adapter = adapter
        // The adapter calls this when the user scrolls near the end while load-more is enabled.
        adapter.loadMoreModule.setOnLoadMoreListener {
            this@AssetAgentTransferDialog.onLoadMore()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            handleItemClick(
                adapter,
                view,
                position
            )
        }
    }

    fun initSearchView() {
        val titleTextView: TextView = requireView().findViewById(R.id.tvTitle)
        titleTextView.text = "选择配送商"
        searchEdt = requireView().findViewById(R.id.search_Edt)
        searchEdt?.hint = StringUtils.getString(R.string.search_shop_hint)
        clearEdt = requireView().findViewById(R.id.iv_search_delete)
        // Captured by the listener closure below and shared across its calls, so it debounces
        // repeated search presses.
        var lastClickTime = 0L
        searchEdt?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val time = System.currentTimeMillis()
                // A second search action within 500 ms is ignored but still consumed, because the
                // branch returns true either way.
                if (time - lastClickTime > 500) {
                    lastClickTime = time
                    loadPage(1)
                    KeyboardUtils.hideSoftInput(requireActivity())
                }
                true
            } else {
                false
            }
        })
        searchEdt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only while the box holds text.
                if (!s.isNullOrEmpty()) {
                    clearEdt?.visibility = View.VISIBLE
                } else {
                    clearEdt?.visibility = View.GONE
                }

            }
        })
        // Resets the keyword and reloads from page 1, so the list is no longer filtered.
        clearEdt?.onClickThrottled {
            clearSearchInput()
            loadPage(1)
        }
    }
}

/*
 * Searches orders by the text typed into search_Edt and shows the results in a paged list with
 * pull-to-refresh and load-more, then lets each row's buttons act on its order. loadData picks the
 * SearchViewModel query by user type, and the orderList observer either replaces or appends rows
 * according to nextPage, which it then advances from the response. Row actions open dialogs or
 * call SearchViewModel directly. Most result observers then post to the LiveDataBus channel named
 * by searchTag, whose own observer reloads page 0, so each reported result refreshes the search.
 * onCreate must build the models, adapter and dialogs before initView and setupListeners use them.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.adapter.OrderListAdapter
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectDistributorDialog
import com.valtaza.agent.view.VerifyConfirmDialog
import com.valtaza.agent.viewmodel.SearchViewModel
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.activity_agent_search.*
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.AppUtils
import app.util.LocationDialogHelper
import app.math.LoadMoreFooterView

class AgentSearchActivity : BaseExtendActivity() {
    companion object {
        /**
         * Launches the screen from any Context without extras, so nothing is prefilled from the
         * caller.
         */
        fun start(activity: Context){
            activity.startActivity(Intent(activity, AgentSearchActivity::class.java))
        }
    }
    private lateinit var orderAdapter: OrderListAdapter
    private lateinit var searchModel: SearchViewModel
    private lateinit var newOrderModel: NewOrderViewModel
    /**
     * transferDialog and deliveryDialog are separate instances of the same dialog type. Their
     * select callbacks call bindOrder and assignUser respectively, and onCreate creates all three
     * dialogs once so they are reused across rows.
     */
    private var transferDialog:SelectDistributorDialog?=null
    private var deliveryDialog:SelectDistributorDialog?=null
    private var cancelReasonDialog:SelectCancelReasonDialog?=null
    /**
     * The page number sent with the next request. loadData(0) resets it to 0, and it is replaced
     * with the response's next value after each list arrives, so load-more asks for whatever page
     * the server named.
     */
    private var nextPage=0
    private var locationHelper:LocationHelper? = null

    /**
     * Key of the LiveDataBus channel: observers post to it after an action result, and this
     * activity listens on it to reload page 0.
     */
    private val searchTag="search_agent"
    /**
     * Read once when the activity is constructed and used only to choose which phone and address
     * fields a row action uses. loadData reads the user type again on each call to choose the
     * query.
     */
    private var searchType=PrefsCache.getUserType()

    /**
     * Shown after the order detail loads for txt_verify_confirm. On confirm it sends the order's
     * location through updateLocation, using a cached coordinate when there is one. Otherwise it
     * requests a fresh fix and sends it only when both latitude and longitude have values; if not,
     * it tells the user that location is off.
     */
    private fun showVerifyDialog(detailsBean: OrderDetailsBean) {
        VerifyConfirmDialog(detailsBean.num,detailsBean.s_num,detailsBean.goods_name).also {
            it.setOnCancelListener {

            }
            it.setOnConfirmListener { _ ->
                LocationHelper(this, supportFragmentManager).also { helper ->
                    val cached = LocationHelper.getCachedLatLng()
                    if (cached == null) {
                        helper.requestLocation {
                            LogUtils.d("腾讯地图 经度：" + helper.currentLocation?.longitude + "  纬度：" + helper.currentLocation?.latitude)
                            if(AppUtils.hasValue(helper.currentLocation?.latitude)&&AppUtils.hasValue(helper.currentLocation?.longitude)){
                                    searchModel.updateLocation(detailsBean.id,
                                        helper.currentLocation?.latitude.toString(),
                                        helper.currentLocation?.longitude.toString())

                            }else{
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            }
                        }
                    }else{
                        searchModel.updateLocation(detailsBean.id, cached.latitude.toString(), cached.longitude.toString())
                    }
                    // The helper is stored in a field, so it stays referenced after this confirm
                    // callback returns while a location request may still be pending.
                    locationHelper = helper
                }
            }
        }.run {
            supportFragmentManager?.run {
                show(this@run,"verify")
            }
        }
    }
    /**
     * Empty view used when there is no network. Inflating against search_order_RV with
     * attachToRoot false gives it the list's layout params without adding it, and its retry button
     * restarts from page 0.
     */
    private fun createEmptyView(): View {
        val retryView=layoutInflater.inflate(
            R.layout.search_order_retry_layout,
            findViewById(R.id.search_order_RV),
            false
        )
        retryView.findViewById<Button>(R.id.search_order_retry_btn).bindRxClick {
            loadData(0)
        }
        return retryView
    }
    /**
     * Asks for the camera permission with a rationale and opens EnvelopeScanActivity for the order
     * only once the permission is granted. The denial callbacks only log and defer to the default
     * handling.
     */
    private fun scanCodeWithPermission(order: Order) {
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .showRationale(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.permission_camera_f), StringUtils.getString(R.string.permission_camera_s)))
            .callback(object: PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean):Boolean {
                    LogUtils.d("janedoe", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("janedoe", "权限已通过")
                    EnvelopeScanActivity.start(this@AgentSearchActivity, order.id)
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("janedoe", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("janedoe", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }
    private fun setupListeners() {
        noop()
        mBackLayout.bindRxClick {
            KeyboardUtils.hideSoftInput(this)
            finish()
        }
        // Only the keyboard's search action starts a search. It is skipped while a pull-to-refresh
        // is already running, so two page-0 loads do not overlap. Returning false leaves the
        // editor's default handling in place.
        search_Edt.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!search_SmartRL.isRefreshing) {
                    loadData(0)
                    KeyboardUtils.hideSoftInput(this)
                }
            }
            return@setOnEditorActionListener false
        }
        order_list_search_bt.bindRxClick {
            if (!search_SmartRL.isRefreshing) {
                loadData(0)
                KeyboardUtils.hideSoftInput(this)
            }
        }
        // Runs for every clickable child of a row. The clicked order's id is first written into
        // all three reusable dialogs, so whichever one opens below acts on this row rather than on
        // the row clicked before.
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            val order = adapter.data[position] as Order
            cancelReasonDialog?.setOrderId(order.id)
            transferDialog?.oid = order.id
            deliveryDialog?.oid = order.id

            val userEntity = PrefsCache.loginBean
            // userInfo is null when no login is cached. The id comparisons below are then true
            // only if d_uid is also null.
            val userInfo = userEntity?.user_info
            when (view.id){
                R.id.txt_call, R.id.txt_contact -> {
                    // Type 0 dials the order's mobile when it has a name and b_mobile when name is
                    // null or empty. Type 1 always uses f_mobile, and any other type dials an
                    // empty number. For example, type 0 with name "" gives b_mobile.
                    val phone = when (searchType) {
                        0 -> {
                            if(order.name.isNullOrEmpty()){
                                order.b_mobile ?: ""
                            }else{
                                order.mobile ?:""
                            }

                        }
                        1 -> order.f_mobile.orEmpty()
                        else -> ""
                    }
                    LocationDialogHelper().dialPhone(
                        this,
                        supportFragmentManager,
                       phone)
                }
                R.id.order_map_nav -> {
                    val title = when (searchType) {
                        0 -> order.address.orEmpty()
                        1 -> order.f_address.orEmpty()
                        else -> ""
                    }
                    // The coordinates always come from f_lng and f_lat, whatever the type, while
                    // the title follows the type. The navigation dialog opens only when both
                    // converted strings are non-empty.
                    val lng = AppUtils.toSafeString(order.f_lng)
                    val lat = AppUtils.toSafeString(order.f_lat)

                    if (lng.isNotEmpty() && lat.isNotEmpty()) {
                        LocationDialogHelper().showNavigationDialog(
                            this,
                            supportFragmentManager,
                            title,
                            lng,
                            lat)
                    }
                }
                R.id.txt_verify_confirm -> {
                    // This only starts loading the detail. The resultText observer opens the
                    // verify dialog once it reports "ok".
                    searchModel.loadOrderDetail(order.id)
                }
                R.id.txt_delivery_accept -> {
                    transferDialog?.let { t->
                        supportFragmentManager?.run {
                            t.show(this@run,"")
                        }
                    }
                }
                R.id.txt_reject -> {
                    cancelReasonDialog?.let { t->
                        supportFragmentManager?.run {
                            t.show(this@run,"")
                        }
                    }

                }
                R.id.txt_delivery_done -> {
                    // The prompt text depends on whether the logged-in user is the order's d_uid.
                    // Confirming calls cancelOrder for this order and closes the prompt.
                    val content = if (userInfo?.id == order.d_uid) {
                        "是否确定配送此订单？"
                    } else {
                        "当您确定配送后，您的配送员将无法配送该订单，是否确定？"
                    }
                    PromptDialog.newInstance("配送提示", content).also {
                        it.setOnConfirm { _ ->
                            searchModel.cancelOrder(order.id)
                            it.dismiss()
                        }
                    }.run {
                        supportFragmentManager?.run {
                            show(this@run, "write")
                        }
                    }
                }
                R.id.txt_verify_cancel -> {
                    // Confirming calls updateRemark for this order and then closes the prompt.
                    PromptDialog.newInstance("取消核销","您确定要取消核销？").also {
                        it.setOnConfirm { _ ->
                            searchModel.updateRemark(order.id,"")
                            it.dismiss()
                        }
                    }.run {
                        supportFragmentManager?.run {
                            show(this@run,"write")
                        }
                    }
                }
                // txt_revoke and order_return_cancel both call updateNote for the order on
                // confirm. They differ only in their prompt text and fragment tag.
                R.id.txt_revoke ->{
                    PromptDialog.newInstance("撤回","是否撤回返货申请？").also {
                        it.setOnConfirm { _ ->
                            searchModel.updateNote(order.id,"")
                            it.dismiss()
                        }
                    }.run {
                        supportFragmentManager?.run {
                            show(this@run,"revoke")
                        }
                    }
                }
                R.id.order_return_cancel ->{
                    PromptDialog.newInstance("取消","是否取消返货申请？").also {
                        it.setOnConfirm { _ ->
                            searchModel.updateNote(order.id,"")
                            it.dismiss()
                        }
                    }.run {
                        supportFragmentManager?.run {
                            show(this@run,"cancel")
                        }
                    }
                }
                R.id.order_item_layout -> {
                    OrderNewDetailsActivity.start(this@AgentSearchActivity, order.id)
                }
                R.id.txt_transfer -> {
                    // Confirming hands over to deliveryDialog, whose callback calls assignUser.
                    // txt_delivery_accept uses transferDialog instead, which calls bindOrder.
                    val content = if (userInfo?.id == order.d_uid) {
                        "该订单已被您自己接单，是否确认将该订单转给他人？"
                    } else {
                        "该订单已被您的配送员接单，是否确认将该订单转给他人？"
                    }
                    PromptDialog.newInstance("配送提示", content).also {
                        it.setOnConfirm { _ ->
                            supportFragmentManager?.run {
                                deliveryDialog?.show(this,"trans")
                            }
                            it.dismiss()
                        }
                    }.run {
                        supportFragmentManager?.run {
                            show(this@run, "write")
                        }
                    }
                }
                R.id.order_check_delivery->{
                    ShopOrderFormActivity.start(this@AgentSearchActivity, order.id)
                }

                R.id.txt_delivery_scan -> {
                    scanCodeWithPermission(order)
                }

                else -> {

                }
            }
        }
        // The rows' buttons are built in code and report through the adapter's button listener.
        orderAdapter.setOnButtonClickListener { id, position, adapter ->
            adapter.getOnItemChildClickListener()?.onItemChildClick(adapter, adapter.getViewByPosition(position, id)!!, position)
        }
        // The selected account arrives as a string and is converted with toInt, which throws
        // NumberFormatException for non-numeric text. The dialog closes after the call.
        deliveryDialog?.setOnSelectListener { _, account, dId ->
            searchModel.assignUser(account.toInt(),dId)
            deliveryDialog?.dismiss()
        }
        transferDialog?.setOnSelectListener { _, account, dId ->
            searchModel.bindOrder(account.toInt(), dId)
            transferDialog?.dismiss()
        }
        // Passes the chosen reason id and text to rejectOrder and shows the chosen reason. This
        // callback does not dismiss the dialog.
        cancelReasonDialog?.setCallback { reason, reId ->
            searchModel.rejectOrder(reId,reason)
            ToastUtils.showLong("你选择的是" + reason)
        }
        // The null check skips cleared values. Each message is shown, then an empty string is
        // posted on the searchTag channel. The posted value itself is ignored: the post only
        // triggers the reload observer registered at the end of this method.
        searchModel. tipEvent.observe(this, Observer {
            if(it==null) return@Observer
            ToastUtils.showLong(it)
            LiveDataBus.instance.with(searchTag, String::class.java).value =""
        })

        //订单列表
        searchModel.orderList.observe(this, Observer {
            LogUtils.e("model=" + searchModel + "  orderList="+searchModel.orderList)
            loading?.dismissWithDelay()
            // A null list is treated as a failed load. The refresh stops, load-more is re-enabled
            // and marked failed, and nextPage is left unchanged.
            if(it?.list == null) {
                search_SmartRL.finishRefresh()
                orderAdapter.loadMoreModule.isEnableLoadMore = true
                orderAdapter.loadMoreModule.loadMoreFail()
                return@Observer
            }
            it?.let { wrapper ->
                search_SmartRL.finishRefresh()
                orderAdapter.loadMoreModule.isEnableLoadMore = true
                wrapper.list?.let {list->
                    if (nextPage == 0) {
                        orderAdapter.setList(list)
                    } else {
                        orderAdapter.addData(list)
                    }
                    // A page with fewer than 10 rows is taken as the last one.
                    if (list.size < 10) {
                        orderAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        orderAdapter.loadMoreModule.loadMoreComplete()
                    }
                }

                nextPage = wrapper.next
            }
        })
        // List, message and address results all show their text and trigger the page-0 reload
        // through the channel.
        searchModel.listResult.observe(this, Observer {
            if(it==null) return@Observer
            LiveDataBus.instance.with(searchTag, String::class.java).value =""
            ToastUtils.showLong(it.msg)
        })
        //公共信息
        searchModel.msgEvent.observe(this, Observer {
            if(it==null) return@Observer
            LiveDataBus.instance.with(searchTag, String::class.java).value =""
            ToastUtils.showLong(it)
        })
        // Code "2" shows the message and a bind prompt whose buttons only close it, and no reload
        // is posted. Any other code reloads the search and shows the message.
        searchModel.bindResult.observe(this, Observer {
            if(it==null) return@Observer
            if( it.code=="2"){
                ToastUtils.showLong(it.msg)
                BindWXDialog("如需操作，请先绑定微信!").also { dialog ->
                    dialog.setLoginCallback {
                        dialog.dismiss()
                    }
                    dialog.setCancelCallback {
                        dialog.dismiss()
                    }
                }.show(
                    supportFragmentManager,
                    "bind_wx"
                )
            }else{
                LiveDataBus.instance.with(searchTag, String::class.java).value =""
                ToastUtils.showLong(it.msg)
            }
        })
        searchModel.addressResult.observe(this, Observer {
            if(it==null) return@Observer
            LiveDataBus.instance.with(searchTag, String::class.java).value =""
            ToastUtils.showLong(it.msg)
        })
        //获取申请核销订单详情信息
        searchModel.resultText.observe(this, Observer {
            // orderDetail's value is force-unwrapped, so "ok" must only be posted after the detail
            // has been set. Any other value is ignored.
            when (it) {
                "ok" -> {
                    showVerifyDialog(searchModel.orderDetail?.value!!)
                }
                else -> {

                }
            }
        })
        // Every value posted on the channel, including those from the observers above, reloads
        // page 0 with the current search text.
        LiveDataBus.instance.with(searchTag, String::class.java).observe(this, Observer<String> {
            loadData(0)
            LogUtils.d("=====LiveDataBus")
        })
    }
    private fun setupLoadMore() {
        // Requests the stored nextPage, which the list observer set from the previous response.
        orderAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(nextPage)
        }
        // With this off, the adapter does not start a load-more when the rows do not fill the
        // screen.
        orderAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }
    private fun observeNewOrderModel() {
        // The loading indicator is dismissed before the null check. Code "1" reloads page 0, and
        // every non-null result shows its message whatever its code.
        newOrderModel.actionResult.observe(this, Observer { result ->
            loading?.dismissWithDelay()
            result?: return@Observer
            when (result.code) {
                "1" -> {
                    loadData(0)
                }
                "0" -> {

                }
                else -> {}
            }
            ToastUtils.showLong(result.msg)
        })
    }
    private fun setupRefresh() {
        search_SmartRL.setOnRefreshListener {
            reloadFirstPage()
        }
    }
    /**
     * Load-more is turned off while page 0 is fetched, so a scroll cannot request the old nextPage
     * at the same time. The list observer or loadData's empty-text return turns it back on.
     */
    fun reloadFirstPage() {
        orderAdapter.loadMoreModule.isEnableLoadMore = false
        loadData(0)
    }
    private fun loadData(next: Int) {
       // Without a connection it stops the refresh, swaps in the retry empty view, fails load-more
       // only for later pages, and returns without touching nextPage. With a connection the normal
       // empty layout is restored.
       val netYes= NetworkUtils2.isConnected()
        if(!netYes){
            search_SmartRL.finishRefresh()
            orderAdapter.setEmptyView(createEmptyView())
            if (next != 0) {
                orderAdapter.loadMoreModule.loadMoreFail()
            }
            ToastUtils.showLong(R.string.server_error)
            return
        }else{
            orderAdapter.setEmptyView(R.layout.layout_empty_view)
        }
        // Only page 0 resets nextPage. The only later-page caller passes nextPage itself.
        if(0==next){
            nextPage=0
        }
        val searchStr: String = search_Edt.text.toString().trim()
        // Blank or whitespace-only text sends no request. Refresh and load-more are reset so the
        // list is not left waiting.
        if(searchStr.isEmpty()){
            ToastUtils.showLong("请输入搜索的信息")
            search_SmartRL.finishRefresh()
            orderAdapter.loadMoreModule.isEnableLoadMore = true
            return
        }
        // The loading indicator is skipped during pull-to-refresh, so two progress indicators are
        // not shown at once.
        if(!search_SmartRL.isRefreshing){
            loading?.showWithDelay()
        }
        // Type 0 uses applyPType and any other type uses loadOrderList. Both receive 0 as the
        // first argument, then the current page and the trimmed text.
        val type= PrefsCache.getUserType()
        if (type == 0) {
            searchModel.applyPType(0, nextPage,searchStr)
        } else {
            searchModel.loadOrderList(0,nextPage, searchStr)
        }
    }
    private fun noop() { }
    private fun initView() {
        // Load-more starts in its ended state, so scrolling fetches nothing before the first
        // search.
        orderAdapter.loadMoreModule.loadMoreEnd()
        search_order_RV.adapter=orderAdapter
        search_order_RV.layoutManager = LinearLayoutManager(this)
        setupRefresh()
        setupLoadMore()
        orderAdapter.loadMoreModule.loadMoreView= LoadMoreFooterView()
    }
    /**
     * The view models come from the activity's ViewModelProvider, so they outlive configuration
     * changes. The adapter and dialogs must exist before setupListeners, because its ?. calls
     * would otherwise skip registering their callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_search)
        searchModel = ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(SearchViewModel::class.java)
        newOrderModel=ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        orderAdapter = OrderListAdapter()
        cancelReasonDialog= SelectCancelReasonDialog()
        transferDialog= SelectDistributorDialog()
        deliveryDialog= SelectDistributorDialog()
        initView()
        setupListeners()
        observeNewOrderModel()
    }
}

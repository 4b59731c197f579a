/*
 * Shows one tab's paged list of distributor orders and turns row buttons into confirm dialogs that
 * call AllOrderViewModel actions. onViewCreated reads the arguments, builds the adapter, then
 * wires paging, view-model observers and bus listeners in that order, and onResume reloads page 0
 * from the cached search word and filter. loadPage sends the request, and the order-list observer
 * fills the adapter and stores the returned cursor in nextPage for the next load-more. Search,
 * filter and action results all flow back through loadPage(0), which shares nextPage,
 * searchKeyword and the three filter fields.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LiveDataBusHelper
import app.util.LocationDialogHelper
import app.util.AppUtils2
import app.util.isValidCoordinate
import app.util.requestLocationPermission
import app.util.toNonNullString
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.activity.writeOff.dialog.ConfirmWriteOffDialog
import com.valtaza.agent.activity.writeOff.dialog.WriteOffBottomDialog
import com.valtaza.agent.api.data.VerifyConfirmOrder
import com.valtaza.agent.api.data.VerifyConfirmResult
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.OrderScrollListener
import com.valtaza.agent.order.adapter.AllDistributorAdapter
import com.valtaza.agent.order.event.MsgNumEvent
import com.valtaza.agent.order.event.OrderSearchBean
import com.valtaza.agent.order.event.SearchDeleteBean
import com.valtaza.agent.order.event.ShopVisitSelectBean
import com.valtaza.agent.order.event.getOrderFilterResult
import com.valtaza.agent.order.event.getSearchBean
import com.valtaza.agent.order.event.handleCheckSearchFlag
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.SelectCancelReasonDialog
import com.valtaza.agent.view.SelectNumberDialog
import com.valtaza.agent.view.SelectOtherReasonDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.adapter.click.DebounceItemClickListener
import app.adapter.click.ScrollVisibilityListener
import app.math.LoadMoreFooterView
import network.NetworkUtils2

/**
 * 经销商订单
 */
class AllDistributorFragment : BaseFragment() {

  /**
   * Created in onViewCreated, scoped to this fragment. Every list request, order action and result
   * observer goes through this one instance.
   */
  private lateinit var viewModel: AllOrderViewModel
  // 列表Adapter，负责渲染订单列表并响应条目交互
  private lateinit var adapter: AllDistributorAdapter
  // 数量选择弹窗
  private lateinit var selectNumberDialog: SelectNumberDialog
  // 定位助手
  private var locationHelper: LocationHelper? = null
  // 列表翻页下一个游标 0 代表刷新
  private var nextPage = 0
  // 当前订单种类过滤类型，决定接口查询规则与UI分区
  private var orderType = 0
  /**
   * Tab index from the arguments. Tab 0 loads through loadOrderList and any other tab through
   * queryOrderList. It also picks the cached filter key, the search flag, the adapter's display
   * mode and the phone and address fields used for a row.
   */
  private var orderTab = 0
  // 当前筛选的开始时间 - 由筛选（ORDER_FILTER_CHECK/ORDER_FILTER_RETURN）下发，用于接口查询参数
  private var startTime: String? = null
  // 当前筛选的结束时间 - 由筛选下发，用于接口查询参数
  private var endTime: String? = null
  // 排序方式 - 由筛选下发，用于接口查询参数
  private var sortTime: Int? = null

  /**
   * Kept so that a write-off sheet that is still visible can be dismissed before a new one
   * replaces it.
   */
  private var writeOffDialog: WriteOffBottomDialog? = null

  // 搜索关键词，用于列表接口和刷新操作
  private var searchKeyword = ""

  // 当前登录用户ID
  private var userId: Int = PrefsCache.getLoginBean()?.user_info?.id ?: -1

  // 初始搜索文本，从Fragment arguments中读取
  private var initialSearchText = ""

  // 搜索标志，用于获取缓存的搜索词
  private var searchFlag: String = ""

  companion object {
    /**
     * 创建 AllDistributorFragment 实例的工厂方法
     *
     * @param type 订单类型
     * @param tab Tab索引
     * @param searchText 初始搜索文本
     * @return AllDistributorFragment 实例
     */
    fun newInstance(type: Int = 0, tab: Int = 0, searchText: String = ""): AllDistributorFragment {
      // The argument keys must match the ones readArguments reads, or the fragment falls back to
      // type 0, tab 0 and an empty search.
      return AllDistributorFragment().apply {
        arguments = Bundle().apply {
          putInt("order_type", type)
          putInt("order_tab", tab)
          putString("searchText", searchText)
        }
      }
    }
  }

  override fun getLayoutId() = R.layout.fragment_all_unreceive

  override fun onFirstVisible() {
  }

  /**
   * Runs on every return to the screen, so the list always restarts from page 0. Tab 1 reads the
   * ORDER_FILTER_CHECK cache and every other tab reads ORDER_FILTER_RETURN.
   */
  override fun onResume() {
    super.onResume()
    // 读取缓存的搜索词与筛选条件后刷新列表
    searchKeyword = getSearchBean(searchFlag)
    val filterResult = if (orderTab == 1) {
      getOrderFilterResult("ORDER_FILTER_CHECK")
    } else {
      getOrderFilterResult("ORDER_FILTER_RETURN")
    }
    // With no cached filter, the previous start, end and sort values stay in place.
    filterResult?.let {
      startTime = it.startTime
      endTime = it.endTime
      sortTime = it.sortTime
    }
    loadPage(0, searchKeyword)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
      .get(AllOrderViewModel::class.java)

    // Must run before searchKeyword is set, because initialSearchText and searchFlag are filled
    // here.
    readArguments()
    // 恢复搜索文本（从Arguments中读取）
    searchKeyword = initialSearchText
    adapter = AllDistributorAdapter()
    selectNumberDialog = SelectNumberDialog()
    // 恢复搜索文本（从Arguments中读取）
    searchKeyword = initialSearchText
    // The adapter and selectNumberDialog must exist before these calls, because initViews and
    // observeData attach listeners to them.
    initViews()
    observeData()
    bindEvents()

  }

  private fun readArguments() {
    arguments?.let {
      orderType = it.getInt("order_type", 0)
      orderTab = it.getInt("order_tab", 0)
      initialSearchText = it.getString("searchText", "")
    }
    // Derived after orderTab is read, so the cached search word and the bus events match on the
    // current tab.
    searchFlag = handleCheckSearchFlag(orderTab)
  }

  private fun initViews() {
    // Starts in the ended state so load-more cannot fire before the first page arrives. The
    // order-list observer turns it back on.
    adapter.loadMoreModule.loadMoreEnd(false)

    requireView().findViewById<RecyclerView>(R.id.all_distributor_RV).adapter = adapter
    requireView().findViewById<RecyclerView>(R.id.all_distributor_RV).layoutManager = LinearLayoutManager(context)
    // 为RecyclerView添加水平分割线，用于条目之间的视觉分隔
    requireView().findViewById<RecyclerView>(R.id.all_distributor_RV).addItemDecoration(
      DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
        setDrawable(
          ResourceUtils.getDrawable(R.drawable.divider_horizontal_8)
        )
      }
    )
    // Load-more is switched off during a pull refresh so that no next-page request runs while page
    // 0 is loading. The order-list observer switches it back on.
    requireView().findViewById<SmartRefreshLayout>(R.id.all_distributor_srl).setOnRefreshListener {
      adapter.loadMoreModule.isEnableLoadMore = false
      loadPage(0, searchKeyword)
      LogUtils.d("=====OnRefresh")
    }
    // Requests the cursor returned by the last response, not a page number counted here.
    adapter.loadMoreModule.setOnLoadMoreListener {
      loadPage(nextPage, searchKeyword)
      LogUtils.d("=====OnLoadMore")
    }
    // 使用自定义的加载更多视图，替换默认的加载更多样式
    adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
  }

  /**
   * 构建空状态视图
   */
  private fun createEmptyView(): View {
    // Inflated with attachToRoot false so the adapter decides where it goes. Its reload button
    // restarts from page 0.
    val emptyView = layoutInflater.inflate(
      R.layout.empty_or_network_err,
      requireView().findViewById<RecyclerView>(R.id.all_distributor_RV),
      false
    )
    emptyView.findViewById<Button>(R.id.btn_reLoad).onRxClick {
      loadPage(0)
    }
    return emptyView
  }

  /**
   * The first callback confirms write-off by the selected order ids. The second groups the
   * sub-orders into one list per brand_name and passes them with the coordinates. Both reload page
   * 0 once the confirm dialog finishes.
   */
  private fun showWriteOffDialog(result: VerifyConfirmResult, latitude: String, longitude: String) {
    if (writeOffDialog?.isVisible == true) {
      writeOffDialog?.dismiss()
    }
    writeOffDialog = WriteOffBottomDialog().show(
      requireContext(),
      result,
      { orders: List<VerifyConfirmOrder> ->
        ConfirmWriteOffDialog()
          .showWithConfirm(requireContext(), orders.map { it.id }) {
            loadPage(0, searchKeyword)
          }
          .showDialog()
      },
      { subOrders: List<VerifyConfirmOrder> ->
        ConfirmWriteOffDialog()
          .show(
            requireContext(),
            subOrders.groupBy { it.brand_name }.values.toList(),
            latitude,
            longitude
          ) {
            loadPage(0, searchKeyword)
          }
          .showDialog()
      }
    )
    // Showing is skipped after the fragment manager has saved its state. The dialog is still
    // stored in writeOffDialog.
    if (!requireFragmentManager().isStateSaved) {
      writeOffDialog?.showDialog()
    }
  }

  /**
   * 加载订单列表，next 为 0 时从第一页刷新；查询始终使用当前的搜索关键词
   */
  private fun loadPage(next: Int, keyword: String = "") {
    // When offline, no request is sent. The refresh spinner ends, a running load-more is marked
    // failed, the empty view becomes the network-error layout with its reload button, and a toast
    // explains why.
    if (!NetworkUtils2.isConnected()) {
      requireView().findViewById<SmartRefreshLayout>(R.id.all_distributor_srl).finishRefresh()
      if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
      adapter.setEmptyView(createEmptyView())
      ToastUtils.showLong(R.string.tip_network)
      return
    } else {
      // While the request runs, an empty list shows the loading layout instead of the error view.
      adapter.setEmptyView(R.layout.fragment_order_center_loading)
    }
    // The delayed loading popup is shown only when the pull-to-refresh spinner is not already
    // visible.
    if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_distributor_srl).isRefreshing) {
      loading?.showWithDelay()
    }
    // Only a zero argument is used. It resets the cursor, and any other argument leaves nextPage
    // as the last response set it. Load-more passes nextPage itself, so both values match.
    if (next == 0) {
      nextPage = 0
    }
    // Lets the adapter render rows according to the current tab before the new data arrives.
    adapter.displayMode = orderTab
    LogUtils.e("=====0=$viewModel, type = $orderType,model next=$nextPage")
    if (orderTab == 0) {
      viewModel.loadOrderList(
        orderType,
        nextPage,
        searchKeyword,
        startTime,
        endTime,
        sortTime
      )
    } else {
      viewModel.queryOrderList(
        orderType,
        nextPage,
        searchKeyword,
        startTime,
        endTime,
        sortTime
      )
    }

  }

  /**
   * 订阅列表数据与操作结果，并绑定条目按钮的点击处理
   */
  private fun observeData() {

    // The position indexes the adapter's current data, and each row is an Order. Each branch sends
    // its own click event first, except tv_receive.
    adapter.setOnActionClickListener { actionId, position, adapter ->
      val order = adapter.data[position] as Order
      when (actionId) {
        R.id.tv_refuse -> {
          // 点击取消：选择取消原因
          postBuriedClickEvent(R.id.orderDetailsRejectTv)

          fragmentManager?.let { manager ->
            SelectCancelReasonDialog().apply {
              setOrderId(order.id)
              // The reason named 其他 opens a second dialog for free text. Any other reason goes
              // straight to rejectOrder with its name.
              setCallback { name, id ->
                if (name == "其他") {
                  // 弹出另一个输入框让用户输入
                  SelectOtherReasonDialog().apply {
                    oid = id
                    // The typed reason is sent with the id passed back by the reason dialog.
                    setOnCommitListener { oid, reason ->
                      viewModel.rejectOrder(oid, reason)
                    }
                  }.also {
                    this@AllDistributorFragment.fragmentManager?.let { it1 ->
                      it.show(it1, "other_reason")
                    }
                  }
                } else {
                  // 直接传原因给接口
                  viewModel.rejectOrder(id, name)
                  ToastUtils.showLong("你选择的是$name")
                }
              }
            }.show(manager, "")
          }
        }

        // Returning an order uses the same rejectOrder call as refusing, with an empty reason,
        // after a yes/no prompt.
        R.id.tv_return -> {
          // 点击退回：确认后退回
          postBuriedClickEvent(R.id.btn_refund_order)
          PromptDialog.newInstance("", "您确定要退回此订单吗？").also { dialog ->
            dialog.setOnConfirm {
              viewModel.rejectOrder(order.id, "")
              dialog.dismiss()
            }
          }.also {
            fragmentManager?.let { it1 ->
              it.show(it1, "return")
            }
          }
        }

        // Revoking has no confirm step. It shows loading and calls revokeReturn at once.
        R.id.orderDetailsCancelTv -> {
          // 点击撤销：直接撤销
          postBuriedClickEvent(R.id.orderDetailsCancelTv)
          revokeOrder(order.id)
        }

        R.id.tv_scan -> {
          // 点击扫码：申请相机权限后扫码
          postBuriedClickEvent(R.id.orderDetailsScanTv)
          scanToVerify(order)
        }

        R.id.tvCancel -> {
          // 点击取消核销：确认后取消核销
          postBuriedClickEvent(R.id.orderDetailsVerifyTv)
          PromptDialog.newInstance("", "您确定要取消核销此订单吗？").also { dialog ->
            dialog.setOnConfirm {
              viewModel.cancelWriteOff(order.id, "")
              dialog.dismiss()
            }
          }.also {
            fragmentManager?.let { it1 ->
              it.show(it1, "write")
            }
          }
        }

        // tv_pickup and tv_receive both call acceptOrder after the same prompt. Only tv_receive
        // also shows the loading popup.
        R.id.tv_pickup -> {
          // 点击接受：确认后接受当前订单
          postBuriedClickEvent(R.id.orderDetailsAcceptTv)
          PromptDialog.newInstance("", "是否确定接受此订单？").also { dialog ->
            dialog.setOnConfirm {
              viewModel.acceptOrder(order.id, order.uid)
              dialog.dismiss()
            }
          }.also {
            fragmentManager?.let { it1 ->
              it.show(it1, "receiver")
            }
          }
        }

        R.id.tv_deliver -> {
          // 点击配送：配送当前订单
          postBuriedClickEvent(R.id.orderDetailsDistributeTv)
          PromptDialog.newInstance("", "是否确定配送此订单？").also { dialog ->
            dialog.setOnConfirm {
              viewModel.deliverOrder(order.id)
              dialog.dismiss()
            }
          }.also {
            fragmentManager?.let { it1 ->
              it.show(it1, "write")
            }
          }
        }

        R.id.tv_receive -> {
          // 点击接受按钮：确认后显示加载并接受当前订单
          PromptDialog.newInstance("", "是否确定接受此订单？").also { dialog ->
            dialog.setOnConfirm {
              loading?.showWithDelay()
              viewModel.acceptOrder(order.id, order.uid)
              dialog.dismiss()
            }
          }.also {
            fragmentManager?.let { it1 ->
              it.show(it1, "accept")
            }
          }
        }
      }
    }
    // Child clicks go through the debounce wrapper, so quick repeated taps do not open the same
    // screen or dialog twice.
    adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
      override fun onDebouncedItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
      ) {
        val order = adapter.data[position] as Order
        when (view.id) {
          // 订单详情
          R.id.btn_order_details -> {
            context?.let {
              OrderNewDetailsActivity.start(it, order.id)
            }
          }
          // 去定位
          R.id.orderAddressBT -> {
            navigateToOrder(order)
          }

          // 拨打电话
          R.id.tvCotTel -> {
            // 根据tab取电话号码
            val phone = when (orderTab) {
              0 -> {
                if (order.name.isNullOrEmpty()) {
                  if (order.b_mobile.isNullOrEmpty()) {
                    order.h_mobile ?: ""
                  } else {
                    order.b_mobile ?: ""
                  }
                } else {
                  order.mobile ?: ""
                }
              }

              1 -> order.f_mobile ?: ""

              else -> ""
            }
            // The user ids follow the same choice as the phone: uid, b_uid or h_uid on tab 0. On
            // tab 1, f_uid is sent as the first parameter when mark is 1, and as the second for
            // any other mark.
            val uidParam: Int?
            val fUidParam: Int?
            when (orderTab) {
              0 -> {
                val name = order.name
                val bMobile = order.b_mobile
                if (name.isNullOrEmpty()) {
                  uidParam =
                    if (bMobile.isNullOrEmpty()) {
                      order.h_uid
                    } else {
                      order.b_uid
                    }
                } else {
                  uidParam = order.uid
                }
                fUidParam = null
              }

              1 -> {
                if (order.mark != 1) {
                  uidParam = null
                  fUidParam = order.f_uid
                } else {
                  uidParam = order.f_uid
                  fUidParam = null
                }
              }

              else -> {
                uidParam = null
                fUidParam = null
              }
            }
            // For mark 0, the call sends the order id and mark instead of the user ids chosen
            // above. Those ids are only used for other marks.
            if (order.mark == 0) {
              context?.let { context ->
                fragmentManager?.let { manager ->
                  LocationDialogHelper().dialPhoneVia(
                    context, manager,
                    phone,
                    DialogVirtualModel(
                      PrivateMobileParameter(null, null, order.id, order.mark),
                      true
                    )
                  )
                }
              }
            } else {
              context?.let { context ->
                fragmentManager?.let { manager ->
                  LocationDialogHelper().dialPhoneVia(
                    context, manager,
                    phone,
                    DialogVirtualModel(
                      PrivateMobileParameter(uidParam, fUidParam),
                      true
                    )
                  )
                }
              }
            }
          }
        }
      }
    })

    // Any non-null toast message also reloads page 0, so the list shows the new order state.
    viewModel.getToastEvent().observe(viewLifecycleOwner) {
      if (it == null) return@observe
      loadPage(0)
      ToastUtils.showLong(it)
    }

    // The loading popup is dismissed before the null check, so it closes even when no result
    // arrives. When the code is 2, the list is not reloaded.
    viewModel.getObjectResultData().observe(viewLifecycleOwner) {
      loading?.dismissWithDelay()
      if (it == null) return@observe
      // code为2表示未绑定微信
      if (it.code == "2") {
        ToastUtils.showLong(it.msg)
        val attentionWXDialog = BindWXDialog("如需操作，请先绑定微信!").apply {
          setCancelCallback {
            dismiss()
          }
          setLoginCallback {
            dismiss()
          }
        }
        fragmentManager?.let { it1 ->
          attentionWXDialog.show(it1, "bind_wx")
        }
      } else {
        loadPage(0)
        ToastUtils.showLong(it.msg)
      }
    }

    // Same handling as the object result above, but it leaves the loading popup alone.
    viewModel.getStringResultEvent().observe(viewLifecycleOwner) {
      if (it == null) return@observe
      // code为2表示未绑定微信
      if (it.code == "2") {
        ToastUtils.showLong(it.msg)
        val attentionWXDialog = BindWXDialog("如需操作，请先绑定微信!").apply {
          setCancelCallback {
            dismiss()
          }
          setLoginCallback {
            dismiss()
          }
        }
        fragmentManager?.let { it1 ->
          attentionWXDialog.show(it1, "bind_wx")
        }
      } else {
        loadPage(0)
        ToastUtils.showLong(it.msg)
      }
    }

    // The sign flag is reset before the null check, so it clears even on an empty result.
    viewModel.getBindResultData().observe(viewLifecycleOwner) {
      viewModel.setSign(false)
      if (it == null) return@observe
      loadPage(0)
      ToastUtils.showLong(it.msg)
    }

    // A missing list ends the refresh and marks load-more as ended, while keeping the current rows
    // and cursor.
    viewModel.getOrderListEvent().observe(viewLifecycleOwner) {
      loading?.dismissWithDelay()
      if (it?.list == null) {
        requireView().findViewById<SmartRefreshLayout>(R.id.all_distributor_srl).finishRefresh()
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreEnd(false)
        return@observe
      }
      // nextPage still holds the cursor of the request that produced this response, so 0 or 1 here
      // means a first-page load. Only then are the counts and the parent tab event updated.
      if (nextPage <= 1) {
        updateCountView(it.total)
        LiveDataBus.setValue("parent_order_tab_key", String::class.java, "")
      }
      requireView().findViewById<SmartRefreshLayout>(R.id.all_distributor_srl).finishRefresh()
      adapter.loadMoreModule.isEnableLoadMore = true
      // Cursor 0 replaces the rows, and any other cursor appends them.
      it.list?.let { list ->
        if (0 == nextPage) {
          adapter.setList(list)
        } else {
          adapter.addData(list)
        }
        // A short page ends paging. For example, 7 rows stop further requests, while 10 rows allow
        // one more load-more.
        if (list.size < 10) {
          adapter.loadMoreModule.loadMoreEnd(false)
        } else {
          adapter.loadMoreModule.loadMoreComplete()
        }
      }
      // Saved last, because the checks above must still see the cursor of the request that
      // produced this response.
      nextPage = it.next
    }

    // The chosen quantity and order id go to fetchOrderDetail behind the loading popup.
    selectNumberDialog.setOnCommitListener { oid, num ->
      loading?.showWithDelay()
      viewModel.fetchOrderDetail(oid, num)
    }

    // 核销确认结果：获取定位权限与经纬度后弹出核销弹窗
    viewModel.getVerifyConfirmEvent().observe(viewLifecycleOwner) { verifyResult ->
      loading?.dismissWithDelay()
      if (verifyResult == null) return@observe

      // Everything below runs only after location permission is granted.
      requestLocationPermission(
        PermissionRationale(
          StringUtils.getString(R.string.permission_reason_location),
          StringUtils.getString(R.string.lbs_position_tip)
        )
      ) {
        val helper = LocationHelper(context, childFragmentManager)
        // A cached position is used directly. Otherwise a fresh fix is requested, and the sheet
        // opens only if both latitude and longitude pass isValidCoordinate. If not, a toast asks
        // the user to turn on location.
        val latLng = LocationHelper.getCachedLatLng()
        if (latLng == null) {
          helper.requestLocation {
            if (isValidCoordinate(helper.currentLocation?.latitude) &&
              isValidCoordinate(helper.currentLocation?.longitude)
            ) {
              showWriteOffDialog(
                verifyResult,
                helper.currentLocation?.latitude.toString(),
                helper.currentLocation?.longitude.toString()
              )
            } else {
              ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
            }
          }
        } else {
          showWriteOffDialog(verifyResult, latLng.latitude.toString(), latLng.longitude.toString())
        }
        // Stored in the field so the helper stays referenced after this callback returns.
        locationHelper = helper
      }
    }

  }

  private fun bindEvents() {

    // Jumps to the top and hides the button until the scroll listener shows it again.
    requireView().findViewById<ImageView>(R.id.iv_up_down).onRxClick {
      requireView().findViewById<RecyclerView>(R.id.all_distributor_RV).scrollToPosition(
        0
      )
      requireView().findViewById<ImageView>(R.id.iv_up_down).visibility = View.GONE
    }
    requireView().findViewById<RecyclerView>(R.id.all_distributor_RV).addOnScrollListener(
      OrderScrollListener(object : ScrollVisibilityListener {
        override fun onHide() {
          requireView().findViewById<ImageView>(R.id.iv_up_down).visibility = View.GONE
        }

        override fun onShow() {
          requireView().findViewById<ImageView>(R.id.iv_up_down).visibility = View.VISIBLE
        }
      })
    )

    // The event is ignored unless its searchFlag matches this tab's flag, its pos equals orderType
    // and its search is empty. In that case the keyword is cleared and the list restarts.
    LiveDataBus.observe(
      viewLifecycleOwner,
      "delete_search_key",
      SearchDeleteBean::class.java,
      Observer {
        if (it.searchFlag != searchFlag) return@Observer
        if (it.pos == orderType && it.search.isNullOrEmpty()) {
          searchKeyword = ""
          loadPage(0)
        }
      })

    // The event must match this tab and orderType. An empty search clears the keyword. Otherwise
    // the keyword is stored first so that loadPage queries with it.
    LiveDataBus.observe(
      viewLifecycleOwner,
      "ApplyShopSearchFlag",
      OrderSearchBean::class.java,
      Observer {
        if (it.tab != this.orderTab) return@Observer
        if (it.pos == orderType) {
          if (it.search.isNullOrEmpty()) {
            searchKeyword = ""
            loadPage(0)
            return@Observer
          }

          searchKeyword = it.search

          loadPage(0, it.search ?: "")
        }
      })

    val liveDataBus = LiveDataBusHelper
    liveDataBus.observeKey(
      viewLifecycleOwner,
      "ORDER_FILTER_CHECK",
      ShopVisitSelectBean::class.java
    ) {
      LogUtils.d(
        "initData: ORDER_FILTER_CHECK type = $orderType, gson -> ${
          GsonUtils.toJson(
            it
          )
        }"
      )
      // The event applies only when its type equals orderTab and its position, read as an integer,
      // equals orderType. A null position never matches. Both filter keys are handled the same way
      // here, even though onResume reads only one of them per tab.
      if (orderTab == it.type) {
        if (orderType == it.position?.toInt()) {
          startTime = it.startTime
          endTime = it.endTime
          sortTime = it.sortTime
          loadPage(0)
        }
      }
    }

    liveDataBus.observeKey(
      viewLifecycleOwner,
      "ORDER_FILTER_RETURN",
      ShopVisitSelectBean::class.java
    ) {
      LogUtils.d(
        "initData: ORDER_FILTER_RETURN type = $orderType, gson -> ${
          GsonUtils.toJson(
            it
          )
        }"
      )
      if (orderTab == it.type) {
        if (orderType == it.position?.toInt()) {
          startTime = it.startTime
          endTime = it.endTime
          sortTime = it.sortTime
          loadPage(0)
        }
      }
    }
  }

  /**
   * 下发各状态数量，并根据搜索词、Tab与订单类型决定是否显示统计栏
   */
  private fun updateCountView(total: Total?) {
    // The counts are posted to the bus before the null check, so listeners get an event even when
    // total is null.
    liveMsgTab(orderTab, total)

    if (total == null) {
      requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility = View.GONE
      return
    }

    // The count bar shows only with no search word, no shop-visit filter for this tab, and order
    // type 1, 2 or 3.
    if (searchKeyword.isEmpty() && !AppUtils2.hasShopVisitFilter(orderTab)) {
      when (orderType) {
        1, 2, 3 -> {
          requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility = View.VISIBLE
          updateTipText(total)
        }

        else -> requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility =
          View.GONE
      }
    } else {
      requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility = View.GONE
    }
  }

  /**
   * Sets the label and count for order types 1, 2 and 3, using the check, delivery and verify
   * totals. Types 1 and 2 also pick a different label for tab 0 than for other tabs.
   */
  private fun updateTipText(total: Total) {
    var num = 0
    when (orderType) {
      1 -> {
        if (orderTab == 0) {
          requireView().findViewById<TextView>(R.id.tv_tip).text =
            StringUtils.getString(R.string.my_sub_check_num)
        } else {
          requireView().findViewById<TextView>(R.id.tv_tip).text =
            StringUtils.getString(R.string.pool_check_num)
        }
        num = total.o_ticket_check_num
      }

      2 -> {
        if (orderTab == 0) {
          requireView().findViewById<TextView>(R.id.tv_tip).text =
            StringUtils.getString(R.string.my_sub_undelivered_num)
        } else {
          requireView().findViewById<TextView>(R.id.tv_tip).text =
            StringUtils.getString(R.string.pool_undelivered_num)
        }
        num = total.o_ticket_delivery_num
      }

      3 -> {
        requireView().findViewById<TextView>(R.id.tv_tip).text =
          StringUtils.getString(R.string.verified_num)
        num = total.o_ticket_verify_num
      }
    }
    // A zero count hides the bar, but the value text is still written.
    if (num == 0) {
      requireView().findViewById<ConstraintLayout>(R.id.CL_check_view).visibility = View.GONE
    }
    requireView().findViewById<TextView>(R.id.tv_num_value).text = "$num"
    // 该用户类型下隐藏数量
    if (PrefsCache.getUserType() == 304 && orderType != 4) {
      requireView().findViewById<TextView>(R.id.tv_num_value).text = "***"
      requireView().findViewById<TextView>(R.id.tv_num_value)
        .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
    }
  }

  // 撤单接口
  private fun revokeOrder(oid: Int) {
    // The result comes back through the result observers, which dismiss the loading popup and
    // reload the list.
    loading?.showWithDelay()
    viewModel.revokeReturn(oid, "")
  }

  private fun navigateToOrder(order: Order) {
    // The navigation dialog opens only after fine-location permission is granted. The label comes
    // from address on tab 0 and f_address on tab 1, but the coordinates always come from f_lng and
    // f_lat. If either is empty, nothing opens.
    PermissionRequest.create()
      .requestCode(1024)
      .permissions(
        Manifest.permission.ACCESS_FINE_LOCATION
      ).setAutoOpenAppDetails(true)
      .rationale(
        PermissionRationale(
          StringUtils.getString(R.string.permission_reason_location),
          StringUtils.getString(R.string.permission_location_tip)
        )
      )
      .callback(object : PermissionCallback() {
        override fun onPermissionsAccess(requestCode: Int) {
          super.onPermissionsAccess(requestCode)
          LogUtils.d("zhangsan", "权限已通过")
          val locationName = when (orderTab) {
            0 -> order.address ?: ""
            1 -> order.f_address ?: ""
            else -> ""
          }
          val lng = toNonNullString(order.f_lng)
          val lat = toNonNullString(order.f_lat)
          if (lng.isNotEmpty() && lat.isNotEmpty()) {
            context?.let { context ->
              fragmentManager?.let { fragmentManager ->
                val dialogHelper = LocationDialogHelper()
                dialogHelper.showNavigationDialog(context, fragmentManager, locationName, lng, lat)
              }
            }
          }
        }

        override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
          super.onPermissionsDismiss(requestCode, permissions)
          LogUtils.d("zhangsan", "权限被拒绝")
        }

        override fun onDismissAsk(
          requestCode: Int,
          permissions: List<String>,
          firstDismissAsk: Boolean
        ): Boolean {
          LogUtils.d("zhangsan", "权限被拒绝并禁止再次询问")
          return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
        }

        override fun openAppDetails() {
          super.openAppDetails()
          LogUtils.d("zhangsan", "弹出默认的权限详情设置提示弹出框")
        }
      }).request()
  }

  private fun scanToVerify(order: Order) {
    // After camera permission is granted, the scan screen opens for this order's id. Denial only
    // writes a log line.
    PermissionRequest.create()
      .requestCode(1024)
      .permissions(
        Manifest.permission.CAMERA
      ).setAutoOpenAppDetails(true)
      .rationale(
        PermissionRationale(
          StringUtils.getString(R.string.permission_reason_camera),
          StringUtils.getString(R.string.permission_camera_tip)
        )
      )
      .callback(object : PermissionCallback() {
        override fun onPermissionsAccess(requestCode: Int) {
          super.onPermissionsAccess(requestCode)
          LogUtils.d("zhangsan", "权限已通过")
          context?.let {
            EnvelopeScanActivity.start(it, order.id)
          }
        }

        override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
          super.onPermissionsDismiss(requestCode, permissions)
          LogUtils.d("zhangsan", "权限被拒绝")
        }

        override fun onDismissAsk(
          requestCode: Int,
          permissions: List<String>,
          firstDismissAsk: Boolean
        ): Boolean {
          LogUtils.d("zhangsan", "权限被拒绝并禁止再次询问")
          return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
        }

        override fun openAppDetails() {
          super.openAppDetails()
          LogUtils.d("zhangsan", "弹出默认的权限详情设置提示弹出框")
        }
      }).request()
  }

  /**
   * With no total, the event keeps its constructor values and only carries the tab. Otherwise the
   * check, delivery and verify counts are copied in before it is posted on CheckMsgNumEvent.
   */
  private fun liveMsgTab(tab: Int, total: Total? = null) {
    val event = MsgNumEvent(0, 0, 0, 0, tab)
    total?.let {
      event.check = it.o_check_num
      event.deliver = it.o_delivery_num
      event.verify = it.o_verify_num
      event.type = tab
    }
    LiveDataBus.setValue("CheckMsgNumEvent", MsgNumEvent::class.java, event)
  }
}

/*
 * Shows the shops assigned to the user as tasks, each row with box counts, distance and an expiry
 * countdown, and lets the user call, navigate to, scan for or give feedback on a shop. parseIntent
 * stores the location and initial task count, and initView2 relies on both; loadData sends the
 * location to MyTaskViewModel.resetShopTask. The taskResetEvent observer fills the adapter and
 * starts the view model timer, and each countdownEvent tick recomputes remaining times and drops
 * expired rows. Scan results arrive as SystemShopPaper EventBus events and open a dialog or
 * another screen. Registration in initView2 is undone in onDestroy, which also cancels the
 * countdown.
 */
package com.valtaza.agent.activity.statistics

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import app.util.LocationDialogHelper
import app.util.WaterMarkHelper
import callback.ClickCallback
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.agent.ShopAuthSlidingTabActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.statistics.dialog.AssociatedStoreDialog
import com.valtaza.agent.api.data.AssociatedStoreData
import com.valtaza.agent.api.data.ShopPaperBean
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.order.event.ShopPaperBack
import com.valtaza.agent.order.event.SystemDataEvent
import com.valtaza.agent.order.event.SystemShopPaper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.AssociateDialog
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.viewmodel.MyTaskViewModel
import com.valtaza.agent.viewmodel.OfflineViewModel
import com.valtaza.base.view.SimpleActionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat
import java.text.NumberFormat
import app.shop.AssociatedTaskSucceededEventBus
import app.shop.MyTaskFeedBackEvent
import app.shop.ShopEvent
import permission.PermissionCallback
import permission.PermissionRequest
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionRationale

/**
 * 我的任务
 */
class MyTaskActivity : AbBaseActivity<MyTaskViewModel>(), SimpleActionBar.SimpleActionBarListener {

    /**
     * Null until initView2 builds it, so every later use goes through ?.let; its data list is
     * edited in place by the countdown and feedback handlers.
     */
    private var storeAdapter: BaseQuickAdapter<AssociatedStoreData, BaseViewHolder>? = null


    /**
     * lateinit, so loadData2 must not observe shopPaperListResult before initView2 has assigned
     * it, or it throws.
     */
    private lateinit var modelOffline: OfflineViewModel
    /**
     * Set once in initView2 from the cached user type; when true, the title shows the
     * abnormal-shop text, the menu is hidden and onClickMenu does nothing.
     */
    private var isAbnormalShop: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_my_task
    }


    override fun initView2() {
        super.initView2()
        CommonUtils.refreshUserPhone(this)
        EventBus.getDefault().register(this)

        modelOffline =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
                .get(OfflineViewModel::class.java)

        // A missing location only shows a toast; setup continues, but loadData then sends no
        // request.
        if (location == null) {
            ToastUtils.showShort(StringUtils.getString(R.string.location_unknown))
        }

        val userType = PrefsCache.getUser()
        // Only these four user-type values turn on the abnormal-shop mode.
        isAbnormalShop = userType == 7 || userType == 8 || userType == 81 || userType == 82

        // Uses the count taken from the intent, so the title shows a number before the first list
        // result arrives.
        updateTitle(mTaskNumber)

        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)

        storeAdapter = object : BaseQuickAdapter<AssociatedStoreData, BaseViewHolder>(
            R.layout.item_my_task_shop_layout,
            null
        ) {
            override fun convert(holder: BaseViewHolder, item: AssociatedStoreData) {
                // Each row's texts are set on every bind, so a recycled holder shows the current
                // item's values.
                holder.setText(R.id.tv_store_name, item.shop_name)
                    .setText(
                        R.id.tv_ls_num,
                        StringUtils.getString(R.string.my_task_shop_box_num, item.hnBoxNum)
                    )
                    .setText(
                        R.id.tv_zm_num,
                        StringUtils.getString(R.string.my_task_shop_box_num, item.zmBoxNum)
                    )
                    .setText(
                        R.id.tv_ex_num,
                        StringUtils.getString(R.string.my_task_shop_ex_num, item.exNum)
                    )
                    .setText(R.id.tv_address, item.address)
                    .setText(
                        R.id.tv_distance,
                        StringUtils.getString(
                            R.string.distance_address,
                            if (item.distance < 1000) "${item.distance}m" else "${
                                NumberUtils.format(item.distance / 1000f, 1)
                            }km"
                        )
                    )
                    .setText(
                        R.id.tv_task_expire_time,
                        StringUtils.getString(
                            R.string.my_task_shop_expire_time,
                            formatDuration(item.expire_time_show)
                        )
                    )
                // The shop number row is set only when shopId is non-null and positive.
                if (!CommonUtils.isNullOrNonPositive(item.shopId)) {
                    holder.setText(R.id.tv_shop_number, StringUtils.getString(R.string.shop_number, item.shopId))
                }
            }
        }.also { adapter ->
            adapter.addChildClickViewIds(R.id.tv_right_now_go, R.id.tv_feedback, R.id.iv_phone, R.id.ll_bottom, R.id.tv_distance)
            // The child views registered just above all go to this handler; the row's bean is read
            // from the adapter data by position.
            adapter.setOnItemChildClickListener { it, v, position ->
                val bean = it.data[position] as AssociatedStoreData
                when (v.id) {
                    R.id.iv_phone -> {
                        // A null mobile is passed on as an empty string, together with the shop id
                        // for the virtual-number dialog.
                        LocationDialogHelper().dialPhoneVia(
                            this,
                            supportFragmentManager,
                            bean.mobile ?: "",
                            DialogVirtualModel(
                                PrivateMobileParameter(null, bean.shopId), true
                            )
                        )
                    }

                    R.id.tv_right_now_go -> {
                        // Does not use the row's shop; the scanner is started with the
                        // "envelope_task" tag, and its result comes back through getShopPaper.
                        requestCameraPermission()
                    }

                    R.id.tv_distance -> {
                        // Navigation for this row starts only after the fine-location permission
                        // is granted.
                        requestLocationPermission(bean)
                    }

                    R.id.tv_feedback -> {
                        val intent =
                            Intent(this@MyTaskActivity, StoreAbnormalFeedbackActivity::class.java)
                        val bundle = Bundle()
                        // The feedback screen reads the row and the current location under these
                        // two keys; location may be null here.
                        bundle.putParcelable("_store", bean)
                        bundle.putParcelable("_location", location)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    R.id.ll_bottom -> {
                        val intent =
                            Intent(this@MyTaskActivity, AssociateShopActivity::class.java)
                        val bundle = Bundle()
                        // Only the shop id is passed to the associate screen.
                        bundle.putInt("shop_id", bean.shopId)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }

                    else -> {

                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = storeAdapter
            // The divider drawable must be set before the decoration is added, so the two also
            // blocks run in that order.
            DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL).also { d ->
                d.setDrawable(ResourceUtils.getDrawable(R.drawable.item_list_divider))
            }.also { d ->
                it.addItemDecoration(d)
            }
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            // Pull-to-refresh reloads from the stored location; the spinner is closed in the
            // taskResetEvent observer.
            setOnRefreshListener {
                loadData()
            }
        }

        // Sends the first request for the list; does nothing when no location came in the intent.
        loadData()
    }

    override fun preInit() {
        super.preInit()
        // Runs before parseIntent, so the intent is read only after this check.
        CommonUtils.checkActivity(this)
        parseIntent(intent)
    }

    override fun loadData2() {
        super.loadData2()
        getViewModel()?.let { model ->
            model.taskResetEvent.observe(this, Observer {
                // Null results are ignored, and the refresh spinner stays open.
                if (it == null) {
                    return@Observer
                }
                storeAdapter?.let { adapter ->
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
                        finishRefresh()
                    }
                    // Clearing first and then setList replaces the whole list, so rows never pile
                    // up across refreshes.
                    adapter.data.clear()
                    adapter.setList(it.list)
                    // The title count follows the server list from here on, replacing the number
                    // passed in the intent.
                    mTaskNumber = it.list.size
                    updateTitle(mTaskNumber)
                    // An empty list shows the empty view with retry; the timer starts only when
                    // there is at least one row to count down.
                    if (adapter.data.isEmpty()) {
                        showEmptyState()
                    } else {
                        model.startTimer()
                    }
                }
            })

            model.countdownEvent.observe(this, Observer { second ->
                storeAdapter?.let { adapter ->
                    val iterator = adapter.data.iterator()
                    // Turns the tick value into elapsed seconds: a tick of 43190 gives 10 elapsed.
                    val time = 43200L - second

                    while (iterator.hasNext()) {
                        val bean = iterator.next()
                        // Always computed from the item's original expire_time, so ticks do not
                        // stack: expire_time 100 with 10 elapsed shows 90, and at 100 elapsed the
                        // row is removed.
                        bean.expire_time_show = bean.expire_time - time
                        if (bean.expire_time_show <= 0) {
                            // Removed through the iterator so the list can shrink while it is
                            // being walked.
                            iterator.remove()
                        }
                    }
                    adapter.notifyDataSetChanged()

                    // The title is redrawn only when some rows expired during this tick.
                    if (adapter.data.size != mTaskNumber) {
                        mTaskNumber = adapter.data.size
                        updateTitle(mTaskNumber)
                    }
                }
            })
        }

        // Maps result codes to dialogs: "0" shows the message as a toast, "1" shows type 7 and
        // posts refresh events, "2" shows 5, "3" shows 6, "11" shows 11; other codes do nothing.
        modelOffline.shopPaperListResult.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            when (it.code) {
                "0" -> ToastUtils.showLong(it.msg)
                "1" -> {
                    // The dialog needs data, but the two events are posted even when data is null.
                    it.data?.let { data -> showActionDialog(7, data, it.msg ?: "") }
                    EventBus.getDefault().post(SystemDataEvent())
                    EventBus.getDefault().post(AssociatedTaskSucceededEventBus(1))
                }
                "2" -> {
                    it.data?.let { data -> showActionDialog(5, data, it.msg ?: "") }
                }
                "3" -> {
                    it.data?.let { data -> showActionDialog(6, data, it.msg ?: "") }
                }
                "11" -> {
                    it.data?.let { data -> showActionDialog(11, data, it.msg ?: "") }
                }
            }

        })
    }

    /**
     * number only chooses between the counted and the plain title; the counted text itself is
     * formatted from the mTaskNumber field, which every caller passes anyway.
     */
    private fun updateTitle(number: Int) {
        if (isAbnormalShop) {
            findViewById<SimpleActionBar>(R.id.simpleActionBar).apply {
                setTextTitle(StringUtils.getString(R.string.abnormal_shop))
                setVisibilityTextMenu(false)
            }
        } else {
            findViewById<SimpleActionBar>(R.id.simpleActionBar).apply {
                if (number > 0) {
                    setTextTitle(
                        StringUtils.getString(
                            R.string.my_task_number,
                            mTaskNumber
                        )
                    )
                } else {
                    setTextTitle(StringUtils.getString(R.string.my_task))
                }
                setMenuText(StringUtils.getString(R.string.view_all))
                setVisibilityTextMenu(true)
            }
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits: 3725 gives
     * "01:02:05". Hours do not wrap at 24, so 90000 gives "25:00:00".
     */
    private fun formatDuration(time: Long): String {
        val d = "%s:%s:%s"
        val h = time / 3600
        val m = time / 60 % 60
        val s = time % 60
        val f: NumberFormat = DecimalFormat("00")
        return d.format(f.format(h), f.format(m), f.format(s))
    }

    /**
     * Set only by parseIntent; loadData needs it, and the feedback screen receives it.
     */
    private var location: LatLng? = null
    /**
     * Shared count of rows shown in the title, written by the intent, the list result, the
     * countdown and feedback removal.
     */
    private var mTaskNumber: Int = 0

    /**
     * 解析参数
     */
    private fun parseIntent(intent: Intent) {
        // With no extras, location stays null and the count stays 0; a missing "_taskNumber" key
        // also reads as 0.
        val bundle = intent.extras
        bundle?.let {
            location = it.getParcelable<LatLng>("_location")
            mTaskNumber = it.getInt("_taskNumber")
        }
    }

    /**
     * 请求定位权限
     */
    private fun requestLocationPermission(value: AssociatedStoreData) {
        // Uses request code 1024, the same as the camera request, and asks again even after an
        // earlier refusal because of setForceAsk(true).
        PermissionRequest.getInstance().requestCode(1024)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION).setForceAsk(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_telephone_title),
                    StringUtils.getString(R.string.permission_telephone_message)
                )
            ).callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devlog", "权限已通过")

                    val address = value.address
                    // Without an address no navigation dialog opens; the coordinates are passed as
                    // strings built by string templates.
                    if (null != address) {
                        val l_longitude = value.l_longitude
                        val l_latitude = value.l_latitude
                        LocationDialogHelper().showNavigationDialog(
                            this@MyTaskActivity, supportFragmentManager,
                            address, "$l_longitude", "$l_latitude"
                        )
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devlog", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devlog", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devlog", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }
            }).start()
    }

    /**
     * 请求摄像头权限
     */
    private fun requestCameraPermission() {
        // Once CAMERA is granted, the envelope scanner opens with the "envelope_task" tag that
        // getShopPaper filters on.
        PermissionRequest.getInstance().requestCode(1024).permissions(Manifest.permission.CAMERA)
            .setForceAsk(true).rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_camera_title),
                    StringUtils.getString(R.string.permission_camera_message)
                )
            ).callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devlog", "权限已通过")
                    EnvelopeScanActivity.start(this@MyTaskActivity, 0, 0, "envelope_task")
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devlog", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devlog", "弹出默认的权限详情设置提示弹出框")
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devlog", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }
            }).start()
    }

    /**
     * 处理 envelope_task 的 SystemShopPaper 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getShopPaper(systemShopPaper: SystemShopPaper) {
        // Ignores scan results that were started with any other tag.
        if (systemShopPaper.JoinType != "envelope_task") {
            return
        }
        when (systemShopPaper.mBean.code) {
            "1" -> {
                val mShopPaperBean = systemShopPaper.mBean.data
                if (mShopPaperBean != null) {
                    // Code "1" opens the associate-store screen with mode 2 when data is present.
                    AssociatedStoreActivity.start(this, mShopPaperBean, 2)
                }
            }

            "2", "3", "4", "6", "8", "11" -> {
                // The !! cannot fail here because the code just matched one of these literals; the
                // same number becomes the dialog type.
                val code = systemShopPaper.mBean.code!!.toInt()
                val data = systemShopPaper.mBean.data
                if (data != null) {
                    showActionDialog(code, data, systemShopPaper.mBean.msg ?: "")
                }
            }

            "5" -> {
                val mBean = systemShopPaper.mBean
                if (mBean != null) {
                    mBean.data?.let {
                        val mKpiShopDetailsEntityIntent =
                            Intent(
                                this@MyTaskActivity,
                                KpiShopDetailsActivity::class.java
                            )
                        val bundle = Bundle()
                        // Code "5" opens the shop's KPI details by its sid.
                        bundle.putInt("shop_id", it.sid)
                        mKpiShopDetailsEntityIntent.putExtras(bundle)
                        startActivity(mKpiShopDetailsEntityIntent)
                    }
                }
            }

            "7" -> {
                // Code "7" asks the user to bind WeChat; both buttons only close the dialog.
                val dialog = BindWXDialog("如需操作，请先绑定微信!")
                dialog.setCancelCallback { dialog.dismiss() }
                dialog.setLoginCallback { dialog.dismiss() }
                dialog.showWithReflection(supportFragmentManager, "bind_wx")
            }

            else -> {
                // Any other code only shows the server message.
                ToastUtils.showLong(systemShopPaper.mBean.msg)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getShopPaperRefresh(shopPaperBack: ShopPaperBack) {
        // Any ShopPaperBack event reloads the task list from the stored location.
        loadData()
    }

    private fun showActionDialog(typeCode: Int, mShopPaperBean: ShopPaperBean, title: String) {
        // Type 1 is accepted but shows nothing.
        when (typeCode) {
            1 -> {

            }

            7 -> {
                // Type 7 shows the association dialog, whose OK button opens the balance screen.
                AssociatedStoreDialog().configure(
                    this,
                    mShopPaperBean,
                    StringUtils.getString(R.string.associated_tip3),
                    Pair(StringUtils.getString(R.string.ok), object : ClickCallback {
                        override fun onClick(view: View, data: Any?) {
                            MyBalanceActivity.start(this@MyTaskActivity)
                        }
                    })
                ).show()
                // The reload runs right away, without waiting for the dialog to be closed.
                loadData()
            }

            else -> {
                val actionTipDialog = AssociateDialog.newInstance(
                    typeCode,
                    mShopPaperBean, title
                )
                // Of the dialog's selections, only type 11 is handled: it closes the dialog and
                // opens the auth tabs at page 1.
                actionTipDialog.setOnTypeSelected { type ->
                    when (type) {
                        11 -> {
                            actionTipDialog.dismiss()
                            ShopAuthSlidingTabActivity.start(this, 1)
                        }
                    }
                }
                // Shown with state loss allowed, so it can still appear when the result arrives
                // after the activity state has been saved.
                actionTipDialog.showAllowingStateLoss(supportFragmentManager, "show_scan_act")
            }
        }
    }

    private fun showEmptyState() {
        storeAdapter?.let {
            // The empty view is switched on only here, that is, when a list result comes back
            // empty.
            it.isUseEmpty = true
            val view = ViewUtils.layoutId2View(R.layout.view_empty_state_layout)
            view.findViewById<AppCompatTextView>(R.id.tv_message).apply {
                text = StringUtils.getString(R.string.my_task_none)
            }
            it.setEmptyView(view)

            //设置重试
            it.emptyLayout?.let { emptyLayout ->
                emptyLayout.onRxClick {

                    // Tapping the empty view sends a new request, but only while the view model
                    // exists.
                    getViewModel()?.let { _ ->
                        loadData()
                    }
                }
            }
        }
    }

    private fun loadData() {
        // Without a location, no request is sent and no list result arrives.
        location?.let { value ->
            getViewModel()?.resetShopTask(value.latitude, value.longitude)
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onClickMenu(view: View) {
        // Abnormal-shop users have the menu hidden, and this guard also ignores any click that
        // still gets through.
        if (!isAbnormalShop) {
            //埋点
            postBuriedClickEvent("cat_all")
            // Logs the click and opens the shop list at tab 1 with second argument 0.
            ShopAuthSlidingTabActivity.start(this, 1, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration from initView2 and stops the countdown that startTimer began, so
        // neither outlives the screen.
        EventBus.getDefault().unregister(this)
        getViewModel()?.cancelCountdown()
    }

    override fun onStart() {
        super.onStart()
        // Adds the watermark again each time the screen becomes visible.
        WaterMarkHelper.addWatermark(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: ShopEvent) {
        // Only MyTaskFeedBackEvent is handled; other ShopEvent kinds are ignored.
        when (event) {
            is MyTaskFeedBackEvent -> {
                LogUtils.d("onEventBus: ${event.shop_id}")

                storeAdapter?.let {
                    val iterator = it.data.iterator()

                    while (iterator.hasNext()) {
                        val bean = iterator.next()
                        // Every row with the reported shop id is removed, duplicates included.
                        if (bean.shopId == event.shop_id) {
                            iterator.remove()
                        }
                    }
                    // Count and title are updated even when nothing matched.
                    mTaskNumber = it.data.size
                    updateTitle(mTaskNumber)
                    it.notifyDataSetChanged()
                }
            }
        }
    }
}

/*
 * Builds the agent's "me" screen from view-model data. The screen has a header title bar with
 * action icons, an identity card, a list of menu rows rebuilt on each update, and a log-out row
 * kept at the end. initView creates the login view model, wires the header click handlers and
 * requests header and menu data. loadData then observes the menu, header and personal LiveData,
 * the shared badge count, the bind-phone status and an invite-shop bus key. The red badge on the
 * envelope-scan row applies only to user types 0, 4 and 5, using the type cached in scanType.
 */
package com.valtaza.agent.view.fragment

import android.Manifest
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.PersonalActivity
import com.valtaza.agent.activity.agent.WriteOffActivity
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.customizeView.MeHeaderIdentifyCardView
import com.valtaza.agent.customizeView.MeHeaderTitleView
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.OutLoginDialog
import com.valtaza.agent.viewmodel.LoginViewModel
import com.valtaza.agent.viewmodel.MeFragmentViewModel
import com.valtaza.base.view.ItemView
import network.NetworkUtils2
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

class MeFragment : AbBaseFragment<MeFragmentViewModel>() {

    /**
     * Assigned in initView and read in loadData and in the log-out dialog callback, so initView
     * must run before loadData or the lateinit read throws UninitializedPropertyAccessException.
     */
    private lateinit var loginModel: LoginViewModel

    companion object {}

    /**
     * Null when the host activity is not a BaseExtendActivity; every use goes through a safe call,
     * so badge updates are then skipped. LazyThreadSafetyMode.NONE means first access must happen
     * on one thread, here the main thread.
     */
    private val sharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        (requireActivity() as? BaseExtendActivity)?.getSharedViewModel()
    }

    /**
     * Read once on first access and then cached for the fragment's lifetime, while the
     * permission-granted callback below reads PrefsCache again each time.
     */
    private val scanType: Int by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getUserType()
    }

    private fun requestCameraPermission() {
        // Request code 1024 is passed back to each callback; the camera rationale title and text
        // are shown before the system prompt.
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.camera_permission_title),
                    StringUtils.getString(R.string.camera_permission_desc)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    //被拒绝
                    LogUtils.d("devtag", "权限被拒绝")
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    //权限被拒绝并禁止再次询问
                    LogUtils.d("devtag", "权限被拒绝并禁止再次询问")
                    // Returns the base class's result unchanged and only adds logging.
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    //权限已通过
                    LogUtils.d("devtag", "权限已通过")


                    // User types 1, 2, 3, 6, 9 and 301 to 304 open shop scanning; any other type,
                    // for example 0, 4 or 5, opens envelope scanning with argument 0.
                    when (PrefsCache.getUserType()) {
                        1, 2, 3, 6, 9, 301, 302, 303, 304 -> {
                            EnvelopeScanActivity.Launcher.launchForShopScan(requireContext())
                        }

                        else -> {
                            EnvelopeScanActivity.Launcher.launchForEnvelope(requireContext(), 0)
                        }
                    }
                }


                override fun openAppDetails() {
                    super.openAppDetails()
                    //弹出默认的权限详情设置提示弹出框
                    LogUtils.d("devtag", "弹出默认的权限详情设置提示弹出框")
                }

            })
            .request()
    }

    override fun getLayoutId(): Int = R.layout.app_me_view
    /**
     * Pushes the current shared count into the badge on first visibility; if the shared view model
     * is missing, null is passed and the badge is cleared for types 0, 4 and 5.
     */
    override fun onFirstVisible() {
        val memModel = sharedViewModel
        updateScanBadge(memModel?.redNum)
    }

    override fun initView() {
        super.initView()
        // Header info and the menu list are only requested here; their results arrive through the
        // LiveData observers set up in loadData.
        refreshMeData()
        loginModel = newViewModel(this, LoginViewModel::class.java)
        getViewModel()?.loadItemList()
        requireView().findViewById<MeHeaderTitleView>(R.id.meHeaderTitleView)
            .setClickCallListen(object : MeHeaderTitleView.OnTitleClickListener {
                override fun onItemClick(type: Int) {
                    // Type 0 opens customer service, 1 starts scanning through the camera
                    // permission request and 2 opens write-off; other values are ignored.
                    when (type) {
                        0 -> {
                            trackEvent("HeaderTitleView_go_server")
                            openServer()
                        }

                        1 -> {
                            trackEvent("HeaderTitleView_EnvelopeScan")
                            requestCameraPermission()
                        }

                        2 -> {
                            trackEvent("HeaderTitleView_WriteOff")
                            WriteOffActivity.start(requireContext())
                        }
                    }
                }
            })

        requireView().findViewById<MeHeaderIdentifyCardView>(R.id.meHeaderIdentifyCardView)
            .setHeaderClickListen(object : MeHeaderIdentifyCardView.OnHeaderClickListener {
                override fun onClick(any: Any?) {
                    trackEvent("personal_data", "PersonalActivity")
                    //跳转个人信息登记
                    context?.let {
                        PersonalActivity.start(it)
                    }
                }
            })
    }

    private fun openServer() {
        // Launches whatever intent AppUtils2 builds; the fragment adds nothing to it.
        startActivity(AppUtils2.buildCustomerCenterIntent())
    }

    override fun loadData() {
        super.loadData()
        getViewModel()?.getMenuItemsLiveData()?.observe(this) { list ->
            if (null == list) {
                return@observe
            }
            val layout = requireView().findViewById<LinearLayoutCompat>(R.id.meHeaderRoot)
            if (layout.childCount > 0) {
                // Walks backwards so removing a child does not shift the indices still to be
                // visited. With 5 children, removing index 4 and then 3 leaves indices 0 to 2
                // untouched. Only ItemView rows and the log-out row are removed, so other header
                // children stay.
                for (i in layout.childCount - 1 downTo 0) {
                    val v = layout.getChildAt(i)
                    if (v is ItemView || v.id == R.id.me_out_login) {
                        layout.removeView(v)
                    }
                }
            }
            list.forEach { item ->
                requireView().findViewById<LinearLayoutCompat>(R.id.meHeaderRoot).addView(
                    ItemView(requireContext()).apply {
                        // A menu item without an id gets -1, so it can never match the
                        // envelope-scan id used by the badge logic.
                        id = item.id ?: -1
                        // Sets the badge while building the row, for types 0, 4 and 5 when the
                        // shared count is above zero; later count changes go through
                        // updateScanBadge instead.
                        when (scanType) {
                            0, 4, 5 -> {
                                if ((sharedViewModel?.redNum ?: 0) > 0) {
                                    if (item.id == R.id.me_envelope_scan) {
                                        setRedEnvelope(R.dimen.dp_8, true)
                                    }
                                }
                            }
                        }

                        setItemByTriple(
                            Triple(
                                item.icon,
                                StringUtils.getString(item.text),
                                item.arrowIcon
                            )
                        )
                        setItemRightText(item.rightText)
                        // The item's tag holds the click target; only an Intent tag starts an
                        // activity, and any other tag makes the click do nothing.
                        tag = item.tag
                        onRxClick(this@apply) {
                            if (it.tag is Intent) {
                                startActivity(it.tag as Intent)
                            }
                        }
                    }
                )
            }

            // Added after all item rows on every update, so the log-out row stays last; its
            // me_out_login id lets the next rebuild remove it again.
            val layoutSpace = requireView().findViewById<LinearLayoutCompat>(R.id.meHeaderRoot)
            layoutSpace.addView(
                AppCompatTextView(requireContext()).apply {
                    id = R.id.me_out_login
                    text = StringUtils.getString(R.string.log_out)
                    this.setTextColor(ColorUtils.getColor(R.color.color_red))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    // 27 dp is converted to pixels and used on all four sides.
                    val padding = SizeUtils.dp2px(27f)
                    setPadding(
                        padding,
                        padding,
                        padding,
                        padding
                    )
                    gravity = Gravity.CENTER
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                    onRxClick(this) {
                        val outLoginDialog =
                            OutLoginDialog()
                        // When offline, only a network-error toast is shown; when online,
                        // checkLoginInfo runs. The dialog is dismissed in both cases.
                        outLoginDialog.setCallback {
                            if (!NetworkUtils2.isConnected()) {
                                ToastUtils.showLong(StringUtils.getString(R.string.common_net_err))
                            } else {
                                loginModel.checkLoginInfo()
                            }
                            outLoginDialog.dismiss()
                        }
                        // No dialog is shown when fragmentManager is null, such as when the
                        // fragment is not attached.
                        fragmentManager?.let { fm ->
                            outLoginDialog.showSafely(
                                fm,
                                "outlogin"
                            )
                        }
                    }
                }
            )
        }
        // Background and title text are always applied; each icon is set only when its resource
        // value is above zero, so a value of 0 leaves the current icon in place.
        getViewModel()?.getHeaderConfigEvent()?.observe(this) { headConfig ->
            if (null == headConfig) {
                return@observe
            }

            //更改背景
            requireView().findViewById<ConstraintLayout>(R.id.meHeaderBackGroundView)
                .setBackgroundResource(headConfig.background)
            //头部文字处理
            val text = requireView().findViewById<MeHeaderTitleView>(R.id.meHeaderTitleView)
            text.setHeaderTitleText(StringUtils.getString(headConfig.text))
            //客服
            if (headConfig.customerService > 0) {
                requireView().findViewById<MeHeaderTitleView>(R.id.meHeaderTitleView)
                    .setHeaderLeftIcon(headConfig.customerService)
            }
            //扫件
            if (headConfig.scantIt > 0) {
                requireView().findViewById<MeHeaderTitleView>(R.id.meHeaderTitleView)
                    .setHeaderRightFirstIcon(headConfig.scantIt)
            }
            //二维码
            if (headConfig.qrCode > 0) {
                requireView().findViewById<MeHeaderTitleView>(R.id.meHeaderTitleView)
                    .setHeaderRightSecondIcon(
                        headConfig.qrCode
                    )
            }
        }


        getViewModel()?.getPersonalConfigEvent()?.observe(this) { personConfig ->
            if (null == personConfig) {
                return@observe
            }
            val identify =
                requireView().findViewById<MeHeaderIdentifyCardView>(R.id.meHeaderIdentifyCardView)
            // Each field of the personal config is passed straight to the identity card, and a
            // null avatar is sent as an empty string.
            identify.setBackgroundResource(personConfig.background)
            //头像
            identify.setHeaderIcon(personConfig.icon ?: "")
            //设置显示的名字
            identify.setHeaderName(personConfig.name)
            //设置身份标签
            identify.setHeaderNameDes(personConfig.nameDes)
            //设置个人显示的内容
            identify.setHeaderPersonalText(personConfig.personalText)
            identify.setHeaderPersonalTextBackground(personConfig.personalTextBg)
            //设置负责的区域
            identify.setHeaderNameAreaDes(personConfig.region)
        }

        sharedViewModel?.let {
            // Keeps the envelope-scan badge in step with the shared count after the first build.
            it.redNumLiveEvent.observe(this) { num ->
                updateScanBadge(num)
            }
        }

        //绑定手机号状态监听
        val twoFaData = loginModel.getBindStatus()
        // Both "ok" and "fail" open the bind-phone screen; null and any other string change
        // nothing.
        twoFaData.observe(this) { action ->
            when (action) {
                null -> {
                    return@observe
                }

                "ok" -> {
                    activity?.let { toBind -> BindPhoneActivity.start(toBind) }
                }

                "fail" -> {
                    activity?.let { toBind2 -> BindPhoneActivity.start(toBind2) }
                }
            }
        }

        // 接收邀请门店的刷新通知
        LiveDataBusHelper.observeKey(
            viewLifecycleOwner,
            "invite_shop_key",
            Int::class.java
        ) { value ->
            getViewModel()?.loadItemList(value ?: 0)
        }

    }

    private fun refreshMeData() {
        getViewModel()?.loadHeaderInfo()
    }

    /**
     * Returns early unless the cached user type is 0, 4 or 5. It then looks for the envelope-scan
     * ItemView among the menu rows. A null or 0 count clears the badge and any other count shows
     * it, so 3 shows it and 0 hides it.
     */
    private fun updateScanBadge(num: Int?) {
        when (scanType) {
            0, 4, 5 -> {
            }

            else -> return
        }
        val menuLayout = requireView().findViewById<LinearLayoutCompat>(R.id.meHeaderRoot)
        for (index in 0 until menuLayout.childCount) {
            val child = menuLayout.getChildAt(index)
            if (child is ItemView && child.id == R.id.me_envelope_scan) {
                if (num != null && num != 0) {
                    child.setRedEnvelope(R.dimen.dp_8, true)
                } else {
                    child.setRedEnvelope()
                }
                // Stops at the first matching row, since only one envelope-scan row is expected
                // per rebuild.
                break
            }
        }
    }
}

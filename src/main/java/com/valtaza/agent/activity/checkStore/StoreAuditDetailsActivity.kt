/*
 * Shows one shop's audit details and lets the user decline or pass it. preInit reads the shop, a
 * type value and a mode value from the intent extras. initView2 uses the mode to pick one of three
 * view-model fetches and wires the click handlers. loadData2 observes three view-model streams: a
 * table of rows that is built into views at runtime, the shop info that fills the screen and is
 * cached in checkStoreInfo, and the result of an audit action, which is broadcast on the bus.
 * Every handler that acts on the shop reads checkStoreInfo, so these handlers do nothing until the
 * first info arrives.
 */
package com.valtaza.agent.activity.checkStore

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.LiveDataBusHelper
import app.util.LocationDialogHelper
import app.util.ifNotEmpty
import app.util.CommonUtils.isOfflineMode
import app.util.CommonUtils.maskPhone
import app.util.whenNotEmpty
import app.util.withDefault
import app.util.copyToClipboard
import app.clipboard.loadUrlWithKey
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.viewModels.StoreAuditDetailsViewModel
import com.valtaza.agent.api.data.CheckInfo
import com.valtaza.agent.api.data.CheckStoreInfoResult
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.CheckShop
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.view.PopQrCodeDialog
import com.valtaza.base.view.SimpleActionBar
import data.table.PairMap as StatusMessage
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

class StoreAuditDetailsActivity : AbBaseActivity<StoreAuditDetailsViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Shop passed in by the caller; its ids choose what initView2 fetches. If the extra is absent
     * this stays null and no fetch is started.
     */
    private var checkShop: CheckShop? = null
    /**
     * Tracks whether the original-info section is shown. It starts collapsed and only the expand
     * toggle flips it.
     */
    private var expanded: Boolean = false
    /**
     * Latest non-null shop info from the view model. The decline, pass, QR, copy, phone and
     * navigation handlers all skip their work while this is null.
     */
    private var checkStoreInfo: CheckStoreInfoResult? = null
    /**
     * When this equals 1, tapping the shop id does not open the QR dialog. It starts at 0.
     */
    private var lockState = 0
    /**
     * Mode read from the extras, default 1. The values 0, 1 and 4 select different fetch calls,
     * audit calls, titles and layout visibility. Any other value still fetches through fetchShop,
     * but the decline and pass buttons then match no branch and do nothing.
     */
    private var businessOrCash = 1
    /**
     * Not used for display; it is forwarded unchanged inside the refresh message posted after
     * every audit response.
     */
    private var type: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_store_audit_details
    }

    /**
     * initView2 depends on checkShop and businessOrCash, which are filled here from the launching
     * intent.
     */
    override fun preInit() {
        super.preInit()

        // If the intent carries no extras, every field keeps its default value and checkShop stays
        // null.
        intent.extras?.let {
            checkShop = it.getParcelable("_check_shop")
            type = it.getInt("_type", 1)
            businessOrCash = it.getInt("shop_details_business_or_cash", 1)
            LogUtils.d("StoreAuditDetailsActivity=>initParameter: mBusinessOrCash = $businessOrCash")
        }
    }

    override fun initView2() {
        super.initView2()
        // apply returns the action bar itself, so the back listener is registered whichever title
        // branch runs.
        findViewById<SimpleActionBar>(R.id.simpleActionBar).apply {
            takeIf { isOfflineMode() }?.run {
                setTextTitle(StringUtils.getString(R.string.dis_store_title))
            } ?: run {
                setTextTitle(StringUtils.getString(R.string.store_information_review))
            }
        }.setSimpleActionBarListener(this)

        // Mode 0 fetches with fetchInfo(shop_id), mode 4 fetches with loadShopInfo using the
        // record's own id rather than shop_id, and every other mode fetches with
        // fetchShop(shop_id). In all three cases the id first passes through withDefault.
        checkShop?.let {
            when (businessOrCash) {
                0 -> {
                    viewModel?.fetchInfo(it.shop_id.withDefault())
                }

                4 -> {
                    viewModel?.loadShopInfo(it.id.withDefault())

                }

                else -> {
                    viewModel?.fetchShop(it.shop_id.withDefault())
                }
            }
        }

        // Each tap shows or hides the original-info block and its spacer view together, swaps the
        // arrow icon and the label, and then flips expanded so the next tap does the opposite.
        findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).bindRxClick { view ->
            if (expanded) {
                findViewById<ConstraintLayout>(R.id.cons_original_info_data).visibility = View.GONE
                findViewById<View>(R.id.view_new_kpi_null_view).visibility = View.GONE

                val drawable = ResourceUtils.getDrawable(R.mipmap.icon_order_down_new)
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                view.text = StringUtils.getString(R.string.shop_collapse_details)
                expanded = false
            } else {
                findViewById<ConstraintLayout>(R.id.cons_original_info_data).visibility = View.VISIBLE
                findViewById<View>(R.id.view_new_kpi_null_view).visibility = View.VISIBLE

                val drawable = ResourceUtils.getDrawable(R.mipmap.icon_order_up_new)
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                view.text = StringUtils.getString(R.string.shop_collapse_details_up)
                expanded = true
            }
        }

        // Tapping the location icon asks for fine location first; navigation only starts from the
        // grant callback in requestLocationPermission.
        findViewById<AppCompatImageView>(R.id.tv_new_address_location).bindRxClick {
            LogUtils.d("initData: ===========================")
            requestLocationPermission()
        }

        // Decline sends status 2 for the cached info's shop_id, using the call that matches the
        // mode. The result arrives later through getResponseData rather than being returned here.
        findViewById<AppCompatTextView>(R.id.declineBtn).bindRxClick { view ->
            checkStoreInfo?.let {
                when (businessOrCash) {
                    0 -> {
                        viewModel?.updateStatus(it.shop_id, 2)
                    }

                    1 -> {
                        viewModel?.toggleStatus(it.shop_id, 2)
                    }

                    4 -> {
                        viewModel?.batchAudit(it.shop_id, 2)
                    }
                }
            }
        }
        // Pass mirrors decline, with the same mode-to-call mapping but status 3.
        findViewById<AppCompatTextView>(R.id.passBtn).bindRxClick {
            checkStoreInfo?.let {
                when (businessOrCash) {
                    0 -> {
                        viewModel?.updateStatus(it.shop_id, 3)
                    }

                    1 -> {
                        viewModel?.toggleStatus(it.shop_id, 3)
                    }

                    4 -> {
                        viewModel?.batchAudit(it.shop_id, 3)
                    }
                }
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_shop_id_text).bindRxClick {
            if (lockState != 1) {
                checkStoreInfo?.let {
                    showQrCodeDialog(it.shop_id)
                }
            }
        }
        findViewById<AppCompatImageView>(R.id.img_copy_id_details).bindRxClick {
            checkStoreInfo?.let { info ->
                copyToClipboard(this, info.shop_id.toString())
                ToastUtils.showLong("店铺ID复制成功")
            }
        }
        // The dialer receives the unmasked mobile from the cached info, while the label shows only
        // the masked form set in loadData2. The shop id is attached through
        // PrivateMobileParameter.
        findViewById<AppCompatTextView>(R.id.tv_shop_phone_content).bindRxClick {
            checkStoreInfo?.mobile?.let { mobile ->
                LocationDialogHelper().apply {
                    dialPhoneVia(
                        this@StoreAuditDetailsActivity,
                        this@StoreAuditDetailsActivity.supportFragmentManager,
                        mobile,
                        DialogVirtualModel(
                            PrivateMobileParameter(
                                null,
                                checkStoreInfo?.shop_id
                            ),
                            true
                        )
                    )
                }
            }
        }
    }

    /**
     * All three observers use the activity as lifecycle owner, so updates stop once the activity
     * is destroyed.
     */
    override fun loadData2() {
        super.loadData2()
        viewModel?.getListData()?.observe(this) {

            // A null or empty table hides the whole table container.
            if (it.isNullOrEmpty()) {
                findViewById<LinearLayoutCompat>(R.id.tableLinearLayout).visibility = View.GONE
            } else {
                // Each row becomes a horizontal layout with that row's own padding. Each cell is
                // appended to the row, and the row is then appended to the container.
                it.forEach { rowData ->
                    val rowLayout = createRow(rowData.paddingTop, rowData.paddingBottom, rowData.paddingLeft, rowData.paddingRight)
                    rowData.list.forEach { cellData ->
                        val cell = when {
                            // A cell with a picture is wrapped in a nested row of weight 1.20
                            // holding a wrap-content text view with the icon. A plain cell is a
                            // text view of weight 1.0. Example: one picture cell plus one plain
                            // cell split the width 1.2 : 1.0, so the picture cell gets about 54.5
                            // percent.
                            cellData.picture != null -> {
                                // This inner rowLayout is only the wrapper for the picture cell;
                                // the outer row receives it as a single cell.
                                val rowLayout = createRow(0, 0, 0, 0, LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1.20f)).apply {
                                    val createTextCell = createTextCell(
                                        cellData.title,
                                        cellData.textColor,
                                        cellData.textSize,
                                        cellData.picture,
                                        LinearLayoutCompat.LayoutParams(
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                        )
                                    )
                                    addView(createTextCell)
                                }
                                rowLayout
                            }

                            else -> {
                                createTextCell(cellData.title, cellData.textColor, cellData.textSize)
                            }
                        }
                        rowLayout.addView(cell)
                    }
                    findViewById<LinearLayoutCompat>(R.id.tableLinearLayout).addView(rowLayout)
                }
            }
        }

        // Null emissions are ignored, so the screen keeps its previous content.
        viewModel?.getInfoData()?.observe(this) { checkStoreResult ->
            checkStoreResult ?: return@observe

            // store_type 1 and 0 show different badge images, and any other value hides the badge.
            // store_type 1 also hides the bind-status label further down.
            if (checkStoreResult.store_type == 1) {
                findViewById<ImageView>(R.id.iv_line_state).run {
                    visibility = View.VISIBLE
                    setImageResource(R.mipmap.icon_out_line_pg)
                }
            } else if (checkStoreResult.store_type == 0) {
                findViewById<ImageView>(R.id.iv_line_state).run {
                    visibility = View.VISIBLE
                    setImageResource(R.mipmap.icon_on_line_pg)
                }
            } else {
                findViewById<ImageView>(R.id.iv_line_state).run {
                    visibility = View.GONE
                }
            }

            // The info is cached before the fields are filled, so click handlers always act on the
            // newest info.
            checkStoreInfo = checkStoreResult

            // The sign image is loaded only when picture is not empty; otherwise it keeps its
            // layout default.
            checkStoreResult.picture.ifNotEmpty {
                findViewById<AppCompatImageView>(R.id.img_kpi_shop_details_sign).let { view ->
                    loadUrlWithKey(it, view, 5)
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_original_shop_name).text = checkStoreResult.name
            findViewById<AppCompatTextView>(R.id.tv_original_shop_address).text = checkStoreResult.address

            // A paper_id of 0 hides the line. Any other value shows the contact label followed by
            // the number, both in the same grey.
            if (checkStoreResult.paper_id != 0) {
                findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).run {
                    visibility = View.VISIBLE
                    SpanUtils.with(this)
                            .append(StringUtils.getString(R.string.label_contact))
                            .setForegroundColor(ColorUtils.getColor(R.color.C707070))
                            .append(checkStoreResult.paper_id.toString())
                            .setForegroundColor(ColorUtils.getColor(R.color.C707070))
                            .create()
                }
            } else {
                findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).visibility = View.GONE
            }

            // The contact person line is filled only when contact is not empty; otherwise the view
            // keeps whatever text the layout gives it.
            checkStoreResult.contact.ifNotEmpty {
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_kpi_shop_people))
                        .append(StringUtils.getString(R.string.kpi_shop_people_label))
                        .setForegroundColor(ColorUtils.getColor(R.color.C707070))
                        .append(it)
                        .setForegroundColor(ColorUtils.getColor(R.color.C707070))
                        .create()
            }

            // The picture2 image is preferred for the lower image. If picture2 is null or empty,
            // the view falls back to picture.
            if (checkStoreResult.picture2.isNullOrEmpty()) {
                checkStoreResult.picture?.let { picture ->
                    findViewById<AppCompatImageView>(R.id.kpi_new_shop_details_ls).let {
                        loadUrlWithKey(picture, it, 5)
                    }
                }
            } else {
                checkStoreResult.picture2?.let { picture ->
                    findViewById<AppCompatImageView>(R.id.kpi_new_shop_details_ls).let {
                        loadUrlWithKey(picture, it, 5)
                    }
                }
            }

            // shop_type 1 to 4 each set their own label and background. Any other value hides the
            // view.
            findViewById<AppCompatTextView>(R.id.tv_shop_type_old).let { view ->
                when (checkStoreResult.shop_type) {
                    1 -> {
                        view.text = StringUtils.getString(R.string.store_channel_first)
                        view.setBackgroundResource(R.drawable.drawable_channel_first)
                    }

                    2 -> {
                        view.text = StringUtils.getString(R.string.store_channel_second)
                        view.setBackgroundResource(R.drawable.drawable_channel_second)
                    }

                    3 -> {
                        view.text = StringUtils.getString(R.string.store_channel_third)
                        view.setBackgroundResource(R.drawable.drawable_channel_third)
                    }

                    4 -> {
                        view.text = StringUtils.getString(R.string.store_channel_fourth)
                        view.setBackgroundResource(R.drawable.drawable_channel_fourth)
                    }

                    else -> {
                        view.visibility = View.GONE
                    }
                }
            }

            // address2 goes into tv_new_kpi_address, and the navigation flow in
            // requestLocationPermission reads its address from that view.
            findViewById<AppCompatTextView>(R.id.tv_kpi_shop_name).text = checkStoreResult.name2
            findViewById<AppCompatTextView>(R.id.tv_new_kpi_address).text = checkStoreResult.address2

            // Only the masked number is displayed here.
            findViewById<AppCompatTextView>(R.id.tv_shop_phone_content).text = StringUtils.getString(
                    R.string.shop_phone_label, maskPhone(checkStoreResult.mobile)
            )

            findViewById<AppCompatTextView>(R.id.tv_shop_id_text).text = StringUtils.getString(
                    R.string.shop_id_label, checkStoreResult.shop_id.toString()
            )

            // The radio source depends on the mode: mode 0 uses open_status, mode 1 uses
            // cash_status and mode 4 uses check_info.open_status. A value of 1 checks rb_open, and
            // anything else checks rb_no_open, so 0 and 2 both show not open.
            when (businessOrCash) {
                0 -> {
                    findViewById<AppCompatTextView>(R.id.tv_distinguish_title).text = StringUtils.getString(R.string.distinguish_title_business)
                    findViewById<RadioGroup>(R.id.radioGroup).check(
                            if (checkStoreResult.open_status == 1) R.id.rb_open else R.id.rb_no_open
                    )

                }

                1 -> {
                    findViewById<AppCompatTextView>(R.id.tv_distinguish_title).text = StringUtils.getString(R.string.distinguish_title_first)
                    findViewById<RadioGroup>(R.id.radioGroup).check(
                            if (checkStoreResult.cash_status == 1) R.id.rb_open else R.id.rb_no_open
                    )

                }

                4 -> {
                    // In mode 4 the coupon layout is shown only when check_info and its
                    // open_status are both present; if either is null it is hidden.
                    val checkInfo: CheckInfo? = checkStoreResult.check_info
                    checkInfo?.open_status?.let { openStatus ->
                        findViewById<AppCompatTextView>(R.id.tv_distinguish_title).text = StringUtils.getString(R.string.distinguish_title_business)
                        findViewById<RadioGroup>(R.id.radioGroup).check(
                                if (openStatus == 1) R.id.rb_open else R.id.rb_no_open
                        )
                        findViewById<LinearLayoutCompat>(R.id.lin_check_coupon_layout).visibility = View.VISIBLE

                    } ?: run {
                        findViewById<LinearLayoutCompat>(R.id.lin_check_coupon_layout).visibility = View.GONE

                    }

                    // In mode 4 the channel row appears only for a non-null, non-empty
                    // channel_name.
                    checkInfo?.channel_name.takeIf { it.isNullOrEmpty() == false }?.run {
                        findViewById<LinearLayoutCompat>(R.id.layoutChannelCategories).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.channelCategoriesTextView).text = this
                    } ?: run {
                        findViewById<LinearLayoutCompat>(R.id.layoutChannelCategories).visibility = View.GONE
                    }
                }
            }

            // Offline mode hides the cost and under-review tags. Mode 0 shows both bottom layouts,
            // mode 1 hides both, and mode 4 shows the audit layout while leaving the coupon layout
            // as the check_info branch set it.
            if (isOfflineMode()) {
                findViewById<AppCompatTextView>(R.id.tv_cost_outlets).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_coupon_under_review).visibility = View.GONE
                when (businessOrCash) {
                    0 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_check_coupon_layout).visibility = View.VISIBLE
                        findViewById<LinearLayoutCompat>(R.id.lin_audit_bottom_layout).visibility = View.VISIBLE
                    }

                    1 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_check_coupon_layout).visibility = View.GONE
                        findViewById<LinearLayoutCompat>(R.id.lin_audit_bottom_layout).visibility = View.GONE
                    }

                    4 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_audit_bottom_layout).visibility = View.VISIBLE
                    }
                }
            } else {
                // Online, mode 4 likewise leaves the coupon layout to the check_info branch, and
                // every other mode shows both layouts.
                if (businessOrCash == 4) {
                    findViewById<LinearLayoutCompat>(R.id.lin_audit_bottom_layout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.lin_check_coupon_layout).visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.lin_audit_bottom_layout).visibility = View.VISIBLE
                }

                // The cost tag is shown only when fee_status is 1.
                if (checkStoreResult.fee_status == 1) {
                    findViewById<AppCompatTextView>(R.id.tv_cost_outlets).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_cost_outlets).visibility = View.GONE
                }

                // check_status 1 shows the under-review tag, and 2 or 3 hide it. Any other value
                // leaves its current visibility untouched.
                when (checkStoreResult.check_status) {
                    1 -> {
                        findViewById<AppCompatTextView>(R.id.tv_coupon_under_review).visibility = View.VISIBLE
                    }

                    2 -> {
                        findViewById<AppCompatTextView>(R.id.tv_coupon_under_review).visibility = View.GONE
                    }

                    3 -> {
                        findViewById<AppCompatTextView>(R.id.tv_coupon_under_review).visibility = View.GONE
                    }
                }
            }

            // Only when store_type is not 1: bind_status 1 shows the bound style, 2 shows the grey
            // expired style, and every other value shows the grey unbound style.
            if (checkStoreResult.store_type != 1) {
                findViewById<AppCompatTextView>(R.id.tv_associated_start).run {
                    val cashRegisterStatusText: String = when (checkStoreResult.bind_status) {
                        1 -> {
                            setTextColor(ColorUtils.getColor(R.color.C2B7CD5))
                            setBackgroundResource(R.drawable.bg_audit_state_bound)
                            StringUtils.getString(R.string.audit_state_bound)
                        }

                        2 -> {
                            setTextColor(ColorUtils.getColor(R.color.C999999))
                            setBackgroundResource(R.drawable.bg_audit_state_grey)
                            StringUtils.getString(R.string.audit_state_expired)
                        }

                        else -> {
                            setTextColor(ColorUtils.getColor(R.color.C999999))
                            setBackgroundResource(R.drawable.bg_audit_state_grey)
                            StringUtils.getString(R.string.audit_state_unbound)
                        }
                    }

                    text = cashRegisterStatusText
                }
            } else {
                findViewById<AppCompatTextView>(R.id.tv_associated_start).run {
                    visibility = View.GONE
                }
            }

            // Grades 1 to 3 map to levels A to C. Any other grade hides the view and still assigns
            // the default text.
            findViewById<TextView>(R.id.tv_shop_type_name).text = when (checkStoreResult.grade) {
                1 -> StringUtils.getString(R.string.shop_level_a)
                2 -> StringUtils.getString(R.string.shop_level_b)
                3 -> StringUtils.getString(R.string.shop_level_c)
                else -> {
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_name).run {
                        visibility = View.GONE
                    }
                    StringUtils.getString(R.string.project_item_default)
                }
            }
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first. If the drawable is null, no icon is shown.
            val mTvPurchase = ResourceUtils.getDrawable(R.mipmap.icon_new_kpi_shop_details_people_img)
            if (mTvPurchase != null) {
                mTvPurchase.setBounds(0, 0, mTvPurchase.minimumWidth, mTvPurchase.minimumHeight)
            }
            findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).setCompoundDrawables(mTvPurchase, null, null, null)

            findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).text = checkStoreResult.bind_name
        }

        // Null responses are ignored. Every response posts a refresh message on the bus carrying
        // "1" for code "1" and "0" for any other code, together with type and msg, so listeners
        // are told on failure too. Code "1" then closes the screen, code "0" shows msg, and other
        // codes do nothing more.
        viewModel?.getResponseData()?.observe(this) {
            it ?: return@observe
            LiveDataBusHelper.postKeyValue("_refresh_data", StatusMessage::class.java, StatusMessage(if (it.code == "1") "1" else "0", type, it.msg))
            when (it.code) {
                "1" -> finish()
                "0" -> ToastUtils.showShort(it.msg)
            }
        }
    }

    /**
     * The defaults give 8dp top and 5dp bottom padding and full width. Content is centered, and
     * the table rows override the padding with their own values.
     */
    private fun createRow(topValue: Int = SizeUtils.dp2px(8f), bottomValue: Int = SizeUtils
            .dp2px(5f), leftValue: Int = 0, rightValue: Int = 0, layoutParamsValue: LinearLayoutCompat.LayoutParams = LinearLayoutCompat
            .LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)): LinearLayoutCompat {

        return LinearLayoutCompat(this).apply {
            orientation = LinearLayoutCompat.HORIZONTAL
            setPadding(leftValue, topValue, rightValue, bottomValue)
            layoutParams = layoutParamsValue
            gravity = Gravity.CENTER
        }
    }

    /**
     * The default layout params use zero width with weight 1, so plain cells share a row evenly.
     * The size is in sp, and a non-null icon is drawn at the start with a 4dp gap.
     */
    private fun createTextCell(
        textValue: String, textColorValue: Int, textSizeValue: Float = 12f, icon: Int? =
            null
        , layoutParamsValue: LinearLayoutCompat.LayoutParams = LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1.0f)
    ): AppCompatTextView {
        return AppCompatTextView(this).apply {
            layoutParams = layoutParamsValue
            gravity = Gravity.CENTER
            text = textValue
            setTextColor(textColorValue)
            textSize = textSizeValue // sp
            icon?.let {
                setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
                compoundDrawablePadding = SizeUtils.dp2px(4f)
            }
        }
    }

    /**
     * 显示查看二维码的弹框
     */
    private fun showQrCodeDialog(shopId: Int) {
        // Each tap creates a new dialog instance for the given shop id under the tag init_qr_code.
        PopQrCodeDialog
                .newInstance(shopId)
                .showSafely(supportFragmentManager, "init_qr_code")
    }

    /**
     * Requests fine location with request code 1024 and shows a rationale dialog. Only a grant
     * leads to navigation, and the other callbacks just log.
     */
    private fun requestLocationPermission() {
        PermissionRequest.create()
                .requestCode(1024)
                .permissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .showRationale(true)
                .rationale(PermissionRationale(StringUtils.getString(R.string.location_permission_request),
                        StringUtils.getString(R.string.location_permission_tip)))
                .callback(object : PermissionCallback() {
                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        LogUtils.d("wangwu", "权限已通过")
                        // On grant, nothing happens if the info has not arrived. Otherwise the
                        // address is read back from tv_new_kpi_address: an empty address shows a
                        // toast, and a non-empty one opens the navigation dialog with lng2 and
                        // lat2, falling back to lng and lat when they are null.
                        checkStoreInfo?.let { info ->
                            findViewById<AppCompatTextView>(R.id.tv_new_kpi_address)
                                    .text
                                    .toString()
                                    .whenNotEmpty({
                                        ToastUtils.showShort("无效地址")
                                    }) { address ->
                                        LocationDialogHelper().showNavigationDialog(
                                            this@StoreAuditDetailsActivity,
                                            supportFragmentManager,
                                            address,
                                            info.lng2 ?: info.lng,
                                            info.lat2 ?: info.lat
                                        )
                                    }
                        }
                    }

                    override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                        super.onPermissionsDismiss(requestCode, permissions)
                        LogUtils.d("wangwu", "权限被拒绝")
                    }

                    // This only logs and returns the superclass decision unchanged.
                    override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                        LogUtils.d("wangwu", "权限被拒绝并禁止再次询问")
                        return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                    }

                    override fun openAppDetails() {
                        super.openAppDetails()
                        LogUtils.d("wangwu", "弹出默认的权限详情设置提示弹出框")
                    }
                })
                .request()
    }

    /**
     * The action-bar back button closes the screen without posting any refresh message.
     */
    override fun onBack(view: View) {
        finish()
    }

    companion object
}

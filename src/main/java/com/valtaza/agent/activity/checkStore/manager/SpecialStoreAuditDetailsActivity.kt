/*
 * Shows one special store's audit record and lets the user pass or decline it. preInit reads the
 * shop id, page type and business type from the intent extras. initView2 sets the title, starts
 * loadStoreDetail and wires the click handlers. loadData2 observes three view model streams: table
 * rows, which become dynamic rows; store info, which fills the views and is cached in storeInfo;
 * and submit results, which post a refresh message and close the page on success. The click
 * handlers read storeInfo, so they do nothing until the info event has arrived, and businessType
 * picks between the audit and review submit calls.
 */
package com.valtaza.agent.activity.checkStore.manager

import android.Manifest
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.LinearLayoutCompat.LayoutParams
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import data.table.PairMap as StatusMessage
import data.table.TableRow
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.viewModels.SpecialStoreAuditDetailsViewModel
import com.valtaza.agent.api.data.CheckStoreInfoResult
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.view.PopQrCodeDialog
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.network.ResponWrap
import app.clipboard.ClipboardHelper
import app.clipboard.loadUrlWithTransform
import app.util.LiveDataBusHelper
import app.util.LocationDialogHelper
import app.util.ifNotEmpty
import app.util.CommonUtils.isOfflineMode
import app.util.CommonUtils.maskPhone
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

/**
 * 特殊门店详情
 */
class SpecialStoreAuditDetailsActivity : AbBaseActivity<SpecialStoreAuditDetailsViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {
    /**
     * Stays 0 when the extras are missing, and is the id passed to loadStoreDetail.
     */
    private var shopId = 0
    /**
     * Only used to echo back in the refresh message posted after a submit, with a default of 1.
     */
    private var pageType = 1
    /**
     * False means the next click on the expand text shows the original-info block and its spacer
     * view; true means it hides them.
     */
    private var expanded: Boolean = false
    /**
     * Null until the info event delivers a value, and every click handler that needs store data
     * guards on it.
     */
    private var storeInfo: CheckStoreInfoResult? = null

    /**
     * Only read by the shop id click handler, where any value other than 1 lets the QR code dialog
     * open.
     */
    private var extraStatus = 0

    /**
     * 审核业务类型 0门店审核 和 1 门店复核
     */
    private var businessType = 1

    companion object {}

    override fun getLayoutId() = R.layout.activity_special_store_audit_details

    override fun preInit() {
        super.preInit()
        // With no extras, all three fields keep their defaults.
        val bundle = intent.extras
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent.
            shopId = bundle.getInt("_key_sid")
            pageType = bundle.getInt("_type", 1)
            // A missing key falls back to 1, so the review path is used by default.
            businessType = bundle.getInt("shop_details_business_or_cash", 1)
        }
    }


    override fun initView2() {
        super.initView2()
        // Offline mode picks a different title string; the same mode later decides which status
        // tags and bottom buttons the info observer shows.
        if (isOfflineMode()) {
            findViewById<SimpleActionBar>(R.id.simpleActionBar).setTextTitle(StringUtils.getString(R.string.dis_store_title))
        } else {
            findViewById<SimpleActionBar>(R.id.simpleActionBar).setTextTitle(StringUtils.getString(R.string.store_information_review))
        }

        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        // Requests the store detail by id; the result arrives through getInfoEvent, observed in
        // loadData2.
        viewModel?.loadStoreDetail(shopId)

        // 展开收起店详情
        findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).bindRxClick {
            // When expanded is true, the click hides both views and shows the down arrow;
            // otherwise it shows them with the up arrow. The flag is flipped only after the views
            // change, so the next click does the opposite.
            if (expanded) {
                findViewById<ConstraintLayout>(R.id.cons_original_info_data).visibility = View.GONE
                findViewById<View>(R.id.view_new_kpi_null_view).visibility = View.GONE
                it.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ResourceUtils.getDrawable(R.mipmap.icon_order_down_new), null
                )
                it.text = StringUtils.getString(R.string.shop_collapse_details)
            } else {
                findViewById<ConstraintLayout>(R.id.cons_original_info_data).visibility = View.VISIBLE
                findViewById<View>(R.id.view_new_kpi_null_view).visibility = View.VISIBLE
                it.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ResourceUtils.getDrawable(R.mipmap.icon_order_up_new), null
                )
                it.text = StringUtils.getString(R.string.shop_collapse_details_up)
            }

            expanded = !expanded
        }

        //地图定位
        findViewById<AppCompatImageView>(R.id.tv_new_address_location).bindRxClick {
            LogUtils.d("initData: ===========================")
            // Navigation only opens after the fine location permission is granted, in the callback
            // of requestLocationPermissionNow.
            requestLocationPermissionNow()

        }

        //审核拒绝
        findViewById<AppCompatTextView>(R.id.declineBtn).bindRxClick {
            // Decline sends status 2: businessType 0 goes to submitAudit and 1 goes to
            // submitReview, and any other value sends nothing. The outcome comes back through
            // getResultEvent.
            storeInfo?.let {
                when (businessType) {
                    0 -> {
                        viewModel?.submitAudit(it.shop_id, 2)
                    }
                    1 -> {
                        viewModel?.submitReview(it.shop_id, 2)
                    }
                }
            }
        }

        //审核通过
        findViewById<AppCompatTextView>(R.id.passBtn).bindRxClick {
            // Pass sends status 3 through the same businessType switch as the decline button.
            storeInfo?.let {
                when (businessType) {
                    0 -> {
                        viewModel?.submitAudit(it.shop_id, 3)
                    }
                    1 -> {
                        viewModel?.submitReview(it.shop_id, 3)
                    }
                }
            }
        }

        // 店铺二维码
        findViewById<AppCompatTextView>(R.id.tv_shop_id_text).bindRxClick {
            // The QR dialog opens only when extraStatus is not 1 and the store info has loaded.
            if (extraStatus != 1) {
                storeInfo?.let {
                    showQrCodeDialog(it.shop_id)
                }
            }
        }

        // 复制店铺ID
        findViewById<AppCompatImageView>(R.id.img_copy_id_details).bindRxClick {
            // Copies the shop id that storeInfo holds at click time, and does nothing before load.
            storeInfo?.let {
                ClipboardHelper.copyText(this, it.shop_id.toString())
                ToastUtils.showLong("店铺ID复制成功")
            }
        }

        // 店主手机号联系
        findViewById<AppCompatTextView>(R.id.tv_shop_phone_content).bindRxClick {
            // Dials the raw mobile from storeInfo, not the masked text shown in the view. A null
            // mobile or null storeInfo makes the click do nothing.
            storeInfo?.mobile?.let { it1 ->
                LocationDialogHelper().dialPhoneVia(
                    this, supportFragmentManager, it1, DialogVirtualModel(
                        PrivateMobileParameter(
                            null, storeInfo?.shop_id
                        ), true
                    )
                )
            }
        }
    }

    override fun loadData2() {
        super.loadData2()
        // A null or empty list hides the whole table container and builds no rows.
        viewModel?.getSectionEvent()?.observe(this, Observer { dataList: List<TableRow>? ->
            if (dataList == null || dataList.isEmpty()) {
                findViewById<LinearLayoutCompat>(R.id.tableLinearLayout).visibility = View.GONE
                return@Observer
            }

            // Each TableRow becomes a centered horizontal row with the row's own paddings, and
            // each cell in it becomes one label.
            dataList.forEach { row ->
                val rowContainer = createRow(row.paddingTop, row.paddingBottom, row.paddingLeft, row.paddingRight)

                row.list.forEachIndexed { index, tableCellBase ->
                    // 创建内容
                    var itemView: View? = null
                    // A cell with a picture is wrapped in an inner row of weight 1.2 that holds a
                    // wrap-content label with the icon. Plain cells get weight 1, so a row with
                    // one picture cell and two plain cells splits its width 1.2:1:1, which gives
                    // the picture cell 1.2/3.2, or 37.5%.
                    if (tableCellBase.picture != null) {
                        itemView = createRow(0, 0, 0, 0, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.2f))
                        itemView.addView(
                            createLabel(
                                tableCellBase.title,
                                tableCellBase.textColor,
                                tableCellBase.textSize,
                                tableCellBase.picture,
                                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                            )
                        )
                    } else {
                        itemView = createLabel(
                            tableCellBase.title, tableCellBase.textColor, tableCellBase.textSize
                        )
                    }
                    rowContainer.addView(itemView)
                }

                findViewById<LinearLayoutCompat>(R.id.tableLinearLayout).addView(rowContainer)
            }
        })

        // A null value is ignored; any other value refreshes every field below and replaces
        // storeInfo.
        viewModel?.getInfoEvent()?.observe(this, Observer { value: CheckStoreInfoResult? ->
            if (value == null) return@Observer
            // store_type 1 and 0 each show their own line-state icon, and any other value hides
            // the icon.
            when (value.store_type) {
                1 -> {
                    findViewById<ImageView>(R.id.iv_line_state).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_line_state).setImageResource(R.mipmap.icon_out_line_pg)
                }
                0 -> {
                    findViewById<ImageView>(R.id.iv_line_state).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_line_state).setImageResource(R.mipmap.icon_on_line_pg)
                }
                else -> {
                    findViewById<ImageView>(R.id.iv_line_state).visibility = View.GONE
                }
            }
            // Cached here so the click handlers and the permission callback can read shop id,
            // mobile and coordinates.
            storeInfo = value
            //店招
            value.picture.ifNotEmpty {
                loadUrlWithTransform(
                    it, findViewById<AppCompatImageView>(R.id.img_kpi_shop_details_sign), 5
                )
            }

            //门店名称
            findViewById<AppCompatTextView>(R.id.tv_original_shop_name).text = value.name
            //门店地址
            findViewById<AppCompatTextView>(R.id.tv_original_shop_address).text = value.address

            //核销单号
            if (0 != value.paper_id) {
                // A paper_id of 0 hides this line; any other value shows the label followed by the
                // id, both in grey.
                findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).visibility = View.VISIBLE
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_shop_code_scan))
                    .append(StringUtils.getString(R.string.label_contact))
                    .setForegroundColor(ColorUtils.getColor(R.color.C707070)).append(value.paper_id.toString())
                    .setForegroundColor(ColorUtils.getColor(R.color.C707070))
                    .create()
            } else {
                findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).visibility = View.GONE
            }


            //店主名称
            value.contact.ifNotEmpty {
                // An empty contact leaves this view as the layout had it.
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_kpi_shop_people))
                    .append(StringUtils.getString(R.string.kpi_shop_people_label)).setForegroundColor(ColorUtils.getColor(R.color.C707070))
                    .append(it).setForegroundColor(ColorUtils.getColor(R.color.C707070)).create()
            }

            //店铺内景
            if (value.picture2 == null || value.picture2?.length == 0) {
                // Reached when picture2 is null or empty, so the interior image falls back to the
                // sign picture; a null picture leaves the view unchanged.
                value.picture?.let {
                    loadUrlWithTransform(
                        it, findViewById<AppCompatImageView>(R.id.kpi_new_shop_details_ls), 5
                    )
                }
            } else {
                value.picture2?.let {
                    loadUrlWithTransform(
                        it, findViewById<AppCompatImageView>(R.id.kpi_new_shop_details_ls), 5
                    )
                }
            }

            //门店类型
            when (value.shop_type) {
                // shop_type 1 to 4 each set a channel label and its own background, and any other
                // value hides the tag.
                1 -> {
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).text = StringUtils.getString(R.string.store_channel_first)
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).setBackgroundResource(R.drawable.drawable_channel_first)
                }
                2 -> {
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).text = StringUtils.getString(R.string.store_channel_second)
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).setBackgroundResource(R.drawable.drawable_channel_second)
                }
                3 -> {
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).text = StringUtils.getString(R.string.store_channel_third)
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old)
                        .setBackgroundResource(R.drawable.drawable_channel_third)
                }
                4 -> {
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).text = StringUtils.getString(R.string.store_channel_fourth)
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).setBackgroundResource(R.drawable.drawable_channel_fourth)
                }
                else -> {
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_old).visibility = View.GONE
                }
            }

            //新门店名称
            findViewById<AppCompatTextView>(R.id.tv_kpi_shop_name).text = value.name2

            //新门店地址
            findViewById<AppCompatTextView>(R.id.tv_new_kpi_address).text = value.address2

            // 手机号
            findViewById<AppCompatTextView>(R.id.tv_shop_phone_content).text =
                StringUtils.getString(R.string.shop_phone_label, maskPhone(value.mobile))

            // 店铺ID
            findViewById<AppCompatTextView>(R.id.tv_shop_id_text).text =
                StringUtils.getString(R.string.shop_id_label, value.shop_id.toString())
            // In offline mode the fee and in-review tags are always hidden, and the bottom buttons
            // show for audit (0) and hide for review (1). Any other businessType leaves their
            // visibility as it was.
            if (isOfflineMode()) {
                findViewById<AppCompatTextView>(R.id.tv_cost_outlets).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_coupon_under_review).visibility = View.GONE
                when (businessType) {
                    0 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_audit_bottom_layout).visibility = View.VISIBLE
                    }
                    1 -> {
                        findViewById<LinearLayoutCompat>(R.id.lin_audit_bottom_layout).visibility = View.GONE
                    }
                }
            } else {
                // Outside offline mode the bottom buttons always show, and only fee_status 1 shows
                // the fee tag.
                findViewById<LinearLayoutCompat>(R.id.lin_audit_bottom_layout).visibility = View.VISIBLE
                when (value.fee_status) {
                    1 -> findViewById<AppCompatTextView>(R.id.tv_cost_outlets).visibility = View.VISIBLE
                    else -> findViewById<AppCompatTextView>(R.id.tv_cost_outlets).visibility = View.GONE
                }

                //审批中
                when (value.check_status) {
                    // check_status 1 shows the in-review tag and 2 or 3 hide it; any other value
                    // leaves its visibility unchanged.
                    1 -> findViewById<AppCompatTextView>(R.id.tv_coupon_under_review).visibility = View.VISIBLE
                    2 -> findViewById<AppCompatTextView>(R.id.tv_coupon_under_review).visibility = View.GONE
                    3 -> findViewById<AppCompatTextView>(R.id.tv_coupon_under_review).visibility = View.GONE
                }
            }

            //绑定状态
            when (value.store_type) {
                // store_type 1 hides the binding tag. Every other type styles it by bind_status: 1
                // is bound in blue, 2 is expired in grey, and anything else is unbound in grey.
                1 -> {
                    findViewById<View>(R.id.tv_associated_start).visibility = View.GONE
                }
                else -> {
                    findViewById<AppCompatTextView>(R.id.tv_associated_start).let {
                        when (value.bind_status) {
                            1 -> {
                                it.setTextColor(ColorUtils.getColor(R.color.C2B7CD5))
                                it.text = StringUtils.getString(R.string.audit_state_bound)
                                it.setBackgroundResource(R.drawable.bg_audit_state_bound)
                            }
                            else -> {
                                it.setTextColor(ColorUtils.getColor(R.color.C999999))
                                val state = when (value.bind_status) {
                                    2 -> StringUtils.getString(R.string.audit_state_expired)
                                    else -> StringUtils.getString(R.string.audit_state_unbound)
                                }
                                it.text = state
                                it.setBackgroundResource(R.drawable.bg_audit_state_grey)
                            }
                        }
                    }
                }
            }


            // grade 1 to 3 maps to levels A, B and C. Any other grade hides the view but still
            // sets the default text on it.
            val levelText = when (value.grade) {
                1 -> StringUtils.getString(R.string.shop_level_a)
                2 -> StringUtils.getString(R.string.shop_level_b)
                3 -> StringUtils.getString(R.string.shop_level_c)
                else -> {
                    findViewById<AppCompatTextView>(R.id.tv_shop_type_name).visibility = View.GONE
                    StringUtils.getString(R.string.project_item_default)
                }
            }
            findViewById<AppCompatTextView>(R.id.tv_shop_type_name).text = levelText

            val peopleIcon = ResourceUtils.getDrawable(R.mipmap.icon_new_kpi_shop_details_people_img)
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to the icon's minimum size first.
            peopleIcon?.setBounds(0, 0, peopleIcon.minimumWidth, peopleIcon.minimumHeight)
            findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).setCompoundDrawables(peopleIcon, null, null, null)
            findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).text = value.bind_name
        })

        viewModel?.getResultEvent()?.observe(this, Observer { wrap: ResponWrap<Any?>? ->
            if (wrap == null) return@Observer

            // Only code "1" counts as success; every other code, including a null one, posts flag
            // "0".
            val flag = if (wrap.code == "1") "1" else "0"
            // The message is posted for every non-null result, so observers of "_refresh_data" get
            // the flag, the page type and the server message even on failure.
            LiveDataBusHelper.postKeyValue(
                "_refresh_data", StatusMessage::class.java, StatusMessage(flag, pageType, wrap.msg)
            )
            // Code "1" closes the page and "0" shows the message. Any other code neither closes
            // nor toasts, but the refresh message has already been posted.
            if (wrap.code == "1") {
                finish()
            } else if (wrap.code == "0") {
                ToastUtils.showShort(wrap.msg)
            }
        })
    }


    override fun onBack(view: View) {
        finish()
    }


    /**
     * The defaults give 8dp top and 5dp bottom padding at full width. The table code always passes
     * the row's own paddings, and uses zeros with weight 1.2 for the picture cells.
     */
    private fun createRow(
        topValue: Int = SizeUtils.dp2px(8f),
        bottomValue: Int = SizeUtils.dp2px(5f),
        leftValue: Int = 0,
        rightValue: Int = 0,
        layoutParamsValue: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
    ): LinearLayoutCompat {
        val layout = LinearLayoutCompat(this)
        layout.orientation = LinearLayoutCompat.HORIZONTAL
        layout.setPadding(leftValue, topValue, rightValue, bottomValue)
        layout.layoutParams = layoutParamsValue
        layout.gravity = Gravity.CENTER
        return layout
    }

    /**
     * The default layout uses zero width with weight 1, so plain labels share the row width
     * equally. TextView.textSize is in sp, and an icon is placed at the start with 4dp padding.
     */
    private fun createLabel(
        textValue: String,
        textColorValue: Int,
        textSizeValue: Float = 12f,
        icon: Int? = null,
        layoutParamsValue: LayoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
    ): AppCompatTextView {
        val textView = AppCompatTextView(this)
        textView.layoutParams = layoutParamsValue
        textView.gravity = Gravity.CENTER
        textView.text = textValue
        textView.setTextColor(textColorValue)
        textView.textSize = textSizeValue
        icon?.let {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
            textView.compoundDrawablePadding = SizeUtils.dp2px(4f)
        }
        return textView
    }

    /**
     * 显示二维码dialog
     */
    private fun showQrCodeDialog(shopId: Int) {
        // The dialog is built only from the shop id and added under the tag "init_qr_code".
        val dialog = PopQrCodeDialog.newInstance(shopId)
        dialog.showSafely(supportFragmentManager, "init_qr_code")
    }

    /**
     * Uses request code 1024 and shows a rationale. On grant, it reads the address from the
     * new-address view rather than from storeInfo, and an empty text shows an invalid-address
     * toast instead. lng2 and lat2 are each preferred and fall back to lng and lat when null, so a
     * store with only lat2 set mixes lng with lat2. Nothing happens if storeInfo has not loaded
     * yet.
     */
    private fun requestLocationPermissionNow() {
        PermissionRequest.create().requestCode(1024).permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true).rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.location_permission_request), StringUtils.getString(R.string.location_permission_tip)
                )
            ).callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("zhangsan", "权限已通过")
                    storeInfo?.let { result ->
                        findViewById<AppCompatTextView>(R.id.tv_new_kpi_address).text.toString().ifNotEmpty(
                            empty = { ToastUtils.showShort("无效地址") }
                        ) { address ->
                            val lng = result.lng2 ?: result.lng
                            val lat = result.lat2 ?: result.lat
                            LocationDialogHelper().showNavigationDialog(
                                this@SpecialStoreAuditDetailsActivity, supportFragmentManager, address, lng, lat
                            )
                        }
                    }
                }

                // A denial only logs; the user gets no message from this handler.
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String?>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("zhangsan", "权限被拒绝")
                }

                // Logs, then returns the parent's result unchanged, so the parent decides how a
                // never-ask-again denial is handled.
                override fun onDismissAsk(
                    requestCode: Int, permissions: List<String?>, firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("zhangsan", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // Logs after the parent's default permission-details prompt has run.
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("zhangsan", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }
}

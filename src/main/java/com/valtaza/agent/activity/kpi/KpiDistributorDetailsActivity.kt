/*
 * Shows one distributor's details screen and starts the visit, audit, ordering, dialing and
 * navigation flows that begin from it. onCreate reads the distributor ID and visit window from the
 * intent extras, attaches click handlers and registers LiveData observers on a PromotionModule and
 * a VisitViewModel; each onResume then asks again for the profile and, outside offline mode, for
 * the coupon counts. Some observers send the next request themselves, so the coupon-count result
 * starts the last-order load, and that result starts the recent-visit load. The profile observer
 * caches its bean in distributorInfo, which click handlers, step handlers and record adapters read
 * later. The role number from PrefsCache.getUser() decides which buttons show, which step request
 * runs and which visit IDs child screens receive.
 */
package com.valtaza.agent.activity.kpi

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clipboard.ClipboardHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.activity.kpi.mileMex.MileMexInventoryActivity
import com.valtaza.agent.activity.kpi.mileMex.MileMexStepActivity
import com.valtaza.agent.activity.kpi.mileMex.MileMexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.TakePhotoAssetDealerActivity
import com.valtaza.agent.activity.kpi.visit.VisitAgentRecordActivity
import com.valtaza.agent.activity.kpi.visit.VisitAgentRecordAdapter
import com.valtaza.agent.activity.kpi.visit.VisitOrderActivity
import com.valtaza.agent.activity.kpi.visit.VisitSignExitActivity
import com.valtaza.agent.activity.kpi.visit.VisitSignInActivity
import com.valtaza.agent.activity.kpi.visit.VisitSupAgentInfoActivity
import com.valtaza.agent.activity.kpi.visit.VisitSupAgentRecordActivity
import com.valtaza.agent.activity.kpi.visit.VisitSupAgentRecordAdapter
import com.valtaza.agent.activity.kpi.visit.model.VisitDataInfo
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentStepReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerCheckOActivity
import com.valtaza.agent.activity.overseer.OverseerLostActivity
import com.valtaza.agent.activity.overseer.OverseerStoreSituationActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalStepActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalTakePhotoAssetActivity
import com.valtaza.agent.api.data.AuditDeliveryStepBean
import com.valtaza.agent.api.data.DisLastOrderBean
import com.valtaza.agent.api.data.DisUserCarRequest
import com.valtaza.agent.api.data.DisUserCardNumBean
import com.valtaza.agent.api.data.DisUserDataBean
import com.valtaza.agent.api.data.SKUDisBean
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.UserDisInfoBean
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.PopDisQrCodeDialog
import com.valtaza.agent.view.PopVisitStartDialog
import com.valtaza.agent.viewmodel.PromotionModule
import app.overseer.PageType
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.AppUtils2
import app.util.DecimalCalc
import app.util.LocationDialogHelper

/**
 * The suppression is on the class, so it silences deprecation warnings for every call in every
 * member below, not only for one statement.
 */
@Suppress("DEPRECATION")
class KpiDistributorDetailsActivity : BaseExtendActivity() {

    /**
     * Source of the profile, coupon counts, last order, order statistics and recent visit record;
     * it is created in onCreate before initView, which already sends a statistics request through
     * it.
     */
    private lateinit var mKpiModel: PromotionModule
    /**
     * Supplies the shop-step, audit-step and supervision-record results. Like mKpiModel it is
     * lateinit and created at the top of onCreate, so nothing may reach it before that point.
     */
    private lateinit var mVisitViewModel: VisitViewModel

    // 传递的参数
    private var distributorId = 0
    /**
     * Last profile delivered with code "1"; null until then. Most click handlers skip their action
     * while it is null, but openActingOrder still starts its screen, with null or 0 extras in that
     * case.
     */
    private var distributorInfo: UserDisInfoBean? = null
    /**
     * Both visit times come only from the intent extras and go on unchanged to loadShopStep and
     * MileMexStepActivity; each stays null when its extra is absent.
     */
    private var visitStartTime: String? = null // 开始时间
    private var visitEndTime: String? = null // 结束时间

    /**
     * Chooses the statistics set loadDisUserData asks for: 1 sends "ND1" and any other value
     * "ND2". It starts at 1 and changes only through the two tab clicks in initView.
     */
    private var tabType = 1 // 1：红牛；2：战马

    /**
     * Assigned only inside bindRecentVisit, which builds a new adapter on every call; because it
     * is lateinit, reading it before the first recent-visit result would throw.
     */
    private lateinit var mStoreVisitShopAdapter: VisitAgentRecordAdapter

    /**
     * The order of steps matters: both view models must exist before initView, which calls
     * mKpiModel.loadDisUserData, and loadIntentExtras must run before it so that request and every
     * later one built from distributorId use the ID from the extras and not the default 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kpi_distributor)
        mKpiModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[PromotionModule::class.java]
        mVisitViewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[VisitViewModel::class.java]
        loadIntentExtras()
        initView()
        iniObserver()
    }

    /**
     * Runs on first display and every time the screen returns to the foreground, so the profile,
     * the role-dependent buttons and the coupon chain are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        mKpiModel.loadDisUserInfo(DisUserCarRequest(distributorId))
        // Offline mode skips the coupon-count request, and with it the last-order and recent-visit
        // requests that the coupon-count observer sends; none of those sections is loaded from
        // here while offline.
        if (!AppUtils2.isOfflineMode()) {
            mKpiModel.loadDisUserCardNum(DisUserCarRequest(distributorId))
        }
    }

    /**
     * A missing extra leaves distributorId at 0 and the times null, and a missing bundle leaves
     * all three fields at their initial values.
     */
    private fun loadIntentExtras() {
        intent.extras?.let {
            distributorId = it.getInt("distributor_id", 0)
            visitStartTime = it.getString("visit_start_time", null)
            visitEndTime = it.getString("visit_end_time", null)
        }
    }

    /**
     * Adds one observer per LiveData, each tied to this activity's lifecycle. It must run only
     * once, from onCreate: every call wraps new Observer objects, so a second call would bind
     * every result twice and send every chained request twice.
     */
    fun iniObserver() {
        mKpiModel.getUserDisInfo().observe(this, Observer {
            // Null emissions are dropped. Code "1" caches and binds the profile, "0" shows the
            // server message, and any other code is ignored with no feedback.
            it ?: return@Observer
            when (it.code) {
                "1" -> {
                    // Stored before binding because bindDistributorInfo reads distributorInfo as
                    // well as its argument when it decides which bottom buttons to show.
                    distributorInfo = it.data
                    bindDistributorInfo(it.data)
                }
                "0" -> ToastUtils.showLong(it.msg)
            }
        })

        // Result of loadShopStep, sent by the visit button for roles other than 83 and 84. Codes
        // "1" to "3" all need non-null data, so a result without data does nothing, not even for
        // the dialog codes.
        mVisitViewModel.getShopStepDetailLiveData().observe(this, Observer {
            it ?: return@Observer
            when (it.code) {
                "1", "2", "3" -> {
                    val mShopStepBean = it.data ?: return@Observer
                    // code cannot be null here because it has just matched a literal; a null msg
                    // becomes empty dialog text.
                    handleShopStep(mShopStepBean, it.code!!, it.msg ?: "")
                }

                "0" -> ToastUtils.showLong(it.msg)
            }
        })

        // Same contract as the shop-step observer, but fed by loadDeliveryStep, which the visit
        // button calls when PrefsCache.getUser() is 83 or 84.
        mVisitViewModel.getAuditDeliveryStep().observe(this, Observer {
            it ?: return@Observer
            when (it.code) {
                "1", "2", "3" -> {
                    val mShopStepBean = it.data ?: return@Observer
                    handleAuditStep(mShopStepBean, it.code!!, it.msg ?: "")
                }

                "0" -> ToastUtils.showLong(it.msg)
            }
        })

        // Order statistics for the selected tab; the first request from initView and each tab
        // switch both end up here.
        mKpiModel.getDisUserData().observe(this, Observer {
            it ?: return@Observer
            when (it.code) {
                "1" -> {
                    val orderData = it.data ?: return@Observer
                    bindOrderData(orderData)
                }

                "0" -> ToastUtils.showLong(it.msg)
            }
        })

        // The last-order request is sent before the null and code checks, so it goes out on every
        // emission, failed ones included. The chain runs coupon counts, then last order, then
        // recent visit.
        mKpiModel.getDisUserCardNum().observe(this, Observer {
            mKpiModel.loadLastOrderByCar(DisUserCarRequest(distributorId))
            it ?: return@Observer
            when (it.code) {
                "1" -> {
                    val couponData = it.data ?: return@Observer
                    bindCardNum(couponData)
                }

                "0" -> ToastUtils.showLong(it.msg)
            }
        })

        // The recent-visit request is likewise queued before the result is looked at. Code "1" is
        // bound even with null data, and bindLastOrder hides the section in that case.
        mKpiModel.getDisLastOrder().observe(this, Observer {
            mKpiModel.loadVisitRecordItem(DisUserCarRequest(distributorId))
            it ?: return@Observer
            when (it.code) {
                "1" -> bindLastOrder(it.data)
                "0" -> ToastUtils.showLong(it.msg)
            }
        })

        // 最近拜访记录
        mKpiModel.getVisitRecord().observe(this, Observer {
            // The recent-visit section is made visible only here; a failed or empty result leaves
            // it as the layout or an earlier result left it.
            it ?: return@Observer
            when (it.code) {
                "1" -> {
                    it.data ?: return@Observer
                    findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout).visibility =
                        View.VISIBLE
                    bindRecentVisit(it.data!!)
                }

                "0" -> ToastUtils.showLong(it.msg)
            }
        })

        // 最近督导拜访记录
        mVisitViewModel.getSupRecordResult().observe(this, Observer {
            // Supervision records: a null list and an empty list both hide the section; otherwise
            // only the first record is shown.
            it ?: return@Observer
            when (it.code) {
                "1" -> {
                    if (it.data?.list == null) {
                        findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout_sup).visibility =
                            View.GONE
                        return@Observer
                    }
                    // The run block hides the section and leaves the observer when the list is
                    // empty, so bindSupRecentVisit always gets a record.
                    val item = it.data?.list?.takeIf { l -> l.isNotEmpty() }?.first()
                        ?: run {
                            findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout_sup).visibility =
                                View.GONE
                            return@Observer
                        }
                    bindSupRecentVisit(item)
                }

                "0" -> ToastUtils.showLong(it.msg)
            }
        })
    }

    // 稽核步骤结果
    private fun handleAuditStep(h: AuditDeliveryStepBean?, code: String, msg: String) {
        // "1" opens TerminalStepActivity at once, "2" shows a dialog that only informs, and "3"
        // shows a dialog whose confirm callback opens the same screen and then closes the dialog.
        // Both launches pass b_uid as _key_sid and the Route page type, so a null bean gives a
        // null sid extra.
        when (code) {
            "1" -> {
                startActivity(Intent(this, TerminalStepActivity::class.java).apply {
                    putExtras(
                        bundleOf(
                            "_key_sid" to h?.b_uid,
                            "page_type" to PageType.Route.value
                        )
                    )
                })
            }

            "2" -> {
                // Dialog type 0 with the understood string as title and no callback, so closing it
                // is the only action.
                val title = StringUtils.getString(R.string.understood)
                val popVisitStartDialog = PopVisitStartDialog.newInstance(
                    0,
                    title,
                    msg,
                    PrefsCache.getUser()
                )
                popVisitStartDialog?.show(supportFragmentManager, "init_visit_start")
            }

            "3" -> {
                // Dialog type 1 with a confirm callback; the screen is started before the dialog
                // is dismissed inside that callback.
                val title = StringUtils.getString(R.string.string_recent_goto_verification)
                val popVisitStartDialog = PopVisitStartDialog.newInstance(
                    1,
                    title,
                    msg,
                    PrefsCache.getUser()
                )

                popVisitStartDialog.setCallback {
                    startActivity(Intent(this, TerminalStepActivity::class.java).apply {
                        putExtras(
                            bundleOf(
                                "_key_sid" to h?.b_uid,
                                "page_type" to PageType.Route.value
                            )
                        )
                    })
                    popVisitStartDialog.dismiss()
                }
                popVisitStartDialog.show(supportFragmentManager, "init_visit_start")
            }
        }
    }

    // 门店拜访步骤结果
    private fun handleShopStep(mShopStepBean: ShopStepBean?, code: String, msg: String) {
        // "1" stores the ordering party and shop sid in PrefsCache and opens MileMexStepActivity
        // with the distributor's details and the step data, "2" shows the same information dialog
        // as the audit path, and "3" shows a sign-out dialog wired to VisitStartAction.
        when (code) {
            "1" -> {
                // The PrefsCache writes here happen before startActivity, so they are already
                // stored when the step screen is created.
                PrefsCache.setOrderingParty("${distributorInfo?.id}")
                val bean = PrefsCache.getLoginBean()
                val defaultUser = distributorInfo?.default_user
                // The shop sid is overwritten only when the default user has one; otherwise the
                // value cached earlier stays.
                defaultUser?.sid?.let {
                    PrefsCache.setShopSid(it.toInt())
                }
                startActivity(Intent(this, MileMexStepActivity::class.java).apply {
                    putExtras(
                        Bundle().apply {
                            // place_order_type 0 and acting_dis_or_shop 1 are the same constants
                            // openActingOrder sends, so both screens get matching order settings.
                            putInt("place_order_type", 0)
                            putInt("acting_order_type", 1)
                            putParcelable("default_dis_user", defaultUser)
                            putParcelable("sku_attribute", null)
                            // The acting shop name comes from the logged-in account, while every
                            // order-party field comes from the cached distributor profile.
                            putString("acting_shop_name", bean?.user_info?.name)
                            putString("order_party_name", distributorInfo?.name)
                            // Province, city, area and town are joined with no separator; for
                            // example parts A, B, C and D give ABCD.
                            putString(
                                "order_party_address",
                                "${distributorInfo?.province}${distributorInfo?.city}${distributorInfo?.area}${distributorInfo?.town}"
                            )
                            putString("order_details_address", distributorInfo?.addr)
                            putInt("acting_dis_or_shop", 1)
                            putString("shop_phone", distributorInfo?.mobile)
                            putString("shop_name", distributorInfo?.name)
                            putString("visit_start_time", visitStartTime)
                            putString("visit_end_time", visitEndTime)
                            mShopStepBean?.let {
                                // Under AppUtils2.isSpecialCondition the IDs shift: visit_id goes
                                // to step_visit_office_id and co_visit_id, or -1 when null, to
                                // step_visit_id. Otherwise only step_visit_id is set, to visit_id.
                                // Example: visit_id 40 and co_visit_id null under the special
                                // condition give office 40 and visit -1.
                                if (AppUtils2.isSpecialCondition(PrefsCache.getUser())) {
                                    putInt("step_visit_office_id", it.visit_id)
                                    putInt("step_visit_id", it.co_visit_id ?: -1)
                                } else {
                                    putInt("step_visit_id", it.visit_id)
                                }

                                // Each optional extra below is put only when its source is
                                // present, so the receiver sees a missing key rather than a
                                // default.
                                it.b_uid?.let { putInt("_key_sid", it.toInt()) }
                                // A coordinate that does not parse as a double leaves only this
                                // let block, so that extra is left out rather than stored as 0.
                                it.lat?.let { putDouble("_shop_lat", it.toDoubleOrNull() ?: return@let) }
                                it.lng?.let { putDouble("_shop_lng", it.toDoubleOrNull() ?: return@let) }
                                // An empty step list is left out just like a null one, so in both
                                // cases the receiver finds no step_entity_shop key.
                                it.step?.let { stepList ->
                                    if (stepList.size > 0) {
                                        putParcelableArrayList(
                                            "step_entity_shop",
                                            ArrayList(stepList)
                                        )
                                    }
                                }
                            }

                        }
                    )
                })
            }

            "2" -> {
                // Type 0 dialog with no callback, the same as code "2" on the audit path.
                val title = StringUtils.getString(R.string.understood)
                val popVisitStartDialog = PopVisitStartDialog.newInstance(
                    0,
                    title,
                    msg,
                    PrefsCache.getUser()
                )
                popVisitStartDialog.show(supportFragmentManager, "init_visit_start")
            }

            "3" -> {
                val user = PrefsCache.getUser()
                // Roles other than 7, 8, 81 and 82 get the dealer sign-out title; those four get
                // the store sign-out tips title.
                val mTitleName: String = if (user != 7 && user != 8 && user != 81 && user != 82) {
                    StringUtils.getString(R.string.visit_dealer_sign_out)
                } else {
                    StringUtils.getString(R.string.visit_store_sign_out_tips)
                }

                val popVisitStartDialog = PopVisitStartDialog.newInstance(
                    1,
                    mTitleName,
                    msg,
                    PrefsCache.getUser()
                )

                // The callback object holds the step bean and the dialog, so when the dialog calls
                // it, it can open the sign-out screen and dismiss the dialog.
                popVisitStartDialog.setCallback(VisitStartAction(mShopStepBean, popVisitStartDialog, this))
                popVisitStartDialog.show(supportFragmentManager, "init_visit_start")
            }
        }
    }

    /**
     * Callback for the sign-out dialog shown for step code "3". It is a function type so it can be
     * handed to the dialog's setCallback.
     */
    private inner class VisitStartAction(
        val mShopStepBean: ShopStepBean?,
        val popVisitStartDialog: PopVisitStartDialog,
        val activity: KpiDistributorDetailsActivity
    ) : (Any) -> Unit {
        /**
         * The value from the dialog is ignored. When the step bean and its b_uid are present, it
         * works out the role's visit IDs and opens VisitSignExitActivity; the dialog is dismissed
         * either way, even when no screen opens.
         */
        override fun invoke(value: Any) {
            mShopStepBean?.let { step ->
                step.b_uid?.toInt()?.let { sid ->
                    val (officeId, coVismiId) = activity.computeVisitIds(step.visit_id, step.co_visit_id ?: -1)
                    // The first value of the pair goes to step_visit_id and the second to
                    // step_visit_office_id, the same order bindRecentVisit uses. Example: role 7
                    // with visit_id 120 and no co_visit_id passes 120 and -1; role 0 passes 120
                    // and 0.
                    activity.startActivity(
                        Intent(
                            activity,
                            VisitSignExitActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("step_visit_id", officeId)
                                    putInt("step_visit_office_id", coVismiId)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_sid", sid)
                                    putString(
                                        "_title",
                                        StringUtils.getString(R.string.visit_store_sign_out)
                                    )
                                }
                            )
                        }
                    )
                }
            }
            popVisitStartDialog.dismiss()
        }
    }

    // 二维码弹框
    private fun showQrCodeDialog(disId: Int, disName: String, disPicture: String) {
        // The dialog gets the ID, name and picture URL from the caller and is shown under the tag
        // init_qr_code; initView passes empty strings for a missing name or picture.
        val dialog = PopDisQrCodeDialog.newInstance(disId, disName, disPicture).apply {
            showSafely(supportFragmentManager, "init_qr_code")
        }
    }

    /**
     * A null bean skips all view binding, yet the supervision step request at the end still runs
     * for roles 83 and 84.
     */
    private fun bindDistributorInfo(dataBean: UserDisInfoBean?) {
        if (dataBean != null) {
            // 采购代表
            findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).text = dataBean.y_name

            // 配送商名称
            dataBean.name?.let {
                // The name is followed by a gap and an arrow image in the same span; the tap on
                // this view is handled in initView.
                SpanUtils.with(findViewById(R.id.tv_pki_dis_name))
                    .append(it)
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                    .appendSpace(6)
                    .appendImage(R.mipmap.ic_dis_details_arrow).create()
            }

            // 配送商标签
            findViewById<AppCompatTextView>(R.id.tv_dis_characters_title).apply {
                text = dataBean.condition_text
                // Only conditions 1, 2 and 6 get a tag background; any other value hides the tag.
                when (dataBean.condition) {
                    1 -> {
                        setBackgroundResource(R.drawable.shape_dis_loyal_tag)
                    }

                    2 -> {
                        setBackgroundResource(R.drawable.shape_limit_dis_tag)
                    }

                    6 -> {
                        setBackgroundResource(R.drawable.shape_other_tag)
                    }

                    else -> {
                        visibility = View.GONE
                    }
                }
            }

            // 签约状态
            findViewById<AppCompatTextView>(R.id.tv_dis_sign_contract_title).apply {
                text = dataBean.is_sigin_text
                // 0 and 1 choose the unsigned and signed backgrounds; any other value hides the
                // label.
                when (dataBean.is_sigin) {
                    0 -> setBackgroundResource(R.drawable.shape_home_unsigned)
                    1 -> setBackgroundResource(R.drawable.shape_home_singed)
                    else -> visibility = View.GONE
                }
            }

            // id is not nullable here, so let only scopes it; the label part is grey and the
            // number black.
            dataBean.id.let {
                SpanUtils.with(findViewById(R.id.tv_kpi_dis_id))
                    .append(StringUtils.getString(R.string.ID_number))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .append("$it")
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                    .create()
            }
            // The contact line is written only when a contact is present; otherwise the view keeps
            // its earlier text.
            dataBean.contact?.let {
                SpanUtils.with(findViewById(R.id.tv_kpi_dis_people))
                    .append(StringUtils.getString(R.string.contacts_title))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .append(it)
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                    .create()
            }
            findViewById<AppCompatTextView>(R.id.tv_kpi_address).text = dataBean.address

            // Glide.with(this) ties the load to this activity's lifecycle, and the placeholder
            // shows until the picture arrives.
            Glide.with(this).load(dataBean.picture).placeholder(R.mipmap.ic_holder)
                .into(findViewById<AppCompatImageView>(R.id.img_kpi_shop_details_photo))

            // 资金信息
            if (AppUtils2.isOfflineMode()) {
                findViewById<ConstraintLayout>(R.id.cons_kpi_dis_layout).visibility = View.GONE
            } else {
                dataBean.cash?.apply {
                    findViewById<ConstraintLayout>(R.id.cons_kpi_dis_layout).visibility =
                        View.VISIBLE
                    // Total = balance + use_balance, where a missing use_balance counts as 0.0 and
                    // a missing balance gives 0 outright. Example: balance 100.0 and use_balance
                    // 20.5 give 120.5 before formatMoney; balance null gives 0 even when
                    // use_balance is set.
                    findViewById<AppCompatTextView>(R.id.tv_cash_coupons_all_price).text =
                        StringUtils.getString(R.string.total_accounts_of_distributor, (AppUtils2.formatMoney("${(use_balance?.toDouble() ?: 0.0).let { useBalance -> balance?.plus(useBalance) ?: 0 }}")))

                    // Available funds are DecimalCalc.subtractFloatsToInt applied to balance and
                    // lock_balance, shown in the accent colour.
                    SpanUtils.with(findViewById(R.id.tv_cash_available))
                        .append(StringUtils.getString(R.string.available_funds))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                        .append(StringUtils.getString(R.string.unit_yuan, AppUtils2.formatMoney("${DecimalCalc.subtractFloatsToInt(balance, lock_balance)}")))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_FF5220))
                        .create()

                    // Used funds = use_balance + lock_balance, where a missing lock_balance counts
                    // as 0.0 and a missing use_balance shows 0. Example: use_balance 20.5 and
                    // lock_balance 5.0 give 25.5.
                    SpanUtils.with(findViewById(R.id.tv_cash_used))
                        .append(StringUtils.getString(R.string.used_funds))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                        .append(StringUtils.getString(R.string.unit_yuan, AppUtils2.formatMoney("${(lock_balance?.toDouble() ?: 0.0).let { lockBalance -> use_balance?.plus(lockBalance) ?: 0 }}")))
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        .create()
                }
            }

            // 底部 配送商行为按钮
            if (AppUtils2.isOfflineMode()) {
                // Offline mode hides every action button; online the bar is shown first and then
                // adjusted for the role from PrefsCache.getUser().
                findViewById<LinearLayoutCompat>(R.id.cons_dis_bottom_layout).visibility = View.GONE
            } else {
                findViewById<LinearLayoutCompat>(R.id.cons_dis_bottom_layout).visibility =
                    View.VISIBLE
                // Roles 0 and 4 can get the order and visit buttons; roles 7, 8, 81, 82, 83 and 84
                // never see the order button; any other role hides the whole bar.
                when (PrefsCache.getUser()) {
                    0, 4 -> {
                        // Condition 1 shows only the visit button. Otherwise both buttons depend
                        // on ownership: they appear only when the logged-in user's id equals the
                        // profile's b_id, and when they differ the visit button keeps the
                        // visibility it already had.
                        if (distributorInfo != null && distributorInfo!!.condition == 1) {
                            findViewById<ConstraintLayout>(R.id.cons_order_distributor).visibility =
                                View.GONE
                            findViewById<ConstraintLayout>(R.id.cons_visit_distributor).visibility =
                                View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.tv_visit_dis_title).text =
                                StringUtils.getString(R.string.kpi_dis_visit_dis)
                        } else {
                            // 只能下单所属配送商
                            findViewById<ConstraintLayout>(R.id.cons_order_distributor).visibility =
                                if (PrefsCache.getLoginBean()?.user_info?.id == dataBean.b_id) View.VISIBLE else View.GONE

                            if (PrefsCache.getLoginBean()?.user_info?.id == dataBean.b_id) {
                                findViewById<ConstraintLayout>(R.id.cons_visit_distributor).visibility =
                                    View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.tv_visit_dis_title).text =
                                    StringUtils.getString(R.string.kpi_dis_visit_dis)
                            }
                        }
                    }

                    7, 8, 81, 82, 83, 84 -> {
                        findViewById<ConstraintLayout>(R.id.cons_order_distributor).visibility =
                            View.GONE

                        // This one case only shows the bar again and leaves the visit button as
                        // the layout defines it; every other user in these roles gets the visit
                        // button styled below.
                        if (PrefsCache.getLoginBean()?.user_info?.condition == 7
                            && PrefsCache.getLoginBean()?.user_info?.level == 7
                            && PrefsCache.getLoginBean()?.user_info?.id == dataBean.b_id
                        ) {
                            findViewById<LinearLayoutCompat>(R.id.cons_dis_bottom_layout).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<ConstraintLayout>(R.id.cons_visit_distributor).apply {
                                visibility = View.VISIBLE
                                // Roles 83 and 84 get the orange training style and the others in
                                // this group the blue audit style; the click handler in initView
                                // splits 83 and 84 onto the delivery-step request in the same way.
                                if (PrefsCache.getUser() == 83 || PrefsCache.getUser() == 84) {
                                    setBackgroundResource(R.drawable.shape_sup_qyjl_tranning)
                                    // The qualifier is needed because inside apply the receiver is
                                    // the ConstraintLayout, whose own findViewById searches only
                                    // that view and its children, not the whole screen.
                                    this@KpiDistributorDetailsActivity.findViewById<AppCompatTextView>(R.id.tv_visit_dis_title).apply {
                                        setTextColor(ColorUtils.getColor(R.color.color_FF4D1E))
                                        setCompoundDrawablesWithIntrinsicBounds(
                                            ResourceUtils.getDrawable(R.mipmap.ic_visit_dis_sup),
                                            null,
                                            null,
                                            null
                                        )
                                        text = StringUtils.getString(R.string.visit_dis_tranning)
                                    }
                                } else {
                                    setBackgroundResource(R.drawable.shape_visit_dis_bg)
                                    this@KpiDistributorDetailsActivity.findViewById<AppCompatTextView>(R.id.tv_visit_dis_title).apply {
                                        setTextColor(ColorUtils.getColor(R.color.color_2B8EFF))
                                        setCompoundDrawablesWithIntrinsicBounds(
                                            ResourceUtils.getDrawable(R.mipmap.ic_visit_dis),
                                            null,
                                            null,
                                            null
                                        )
                                        text = StringUtils.getString(R.string.visit_dis_audit)
                                    }
                                }
                            }
                        }
                    }

                    else -> {
                        findViewById<LinearLayoutCompat>(R.id.cons_dis_bottom_layout).visibility =
                            View.GONE
                    }
                }
            }
        }

        // Runs after every profile result with code "1", even a null bean, so roles 83 and 84
        // submit this supervision request again on each onResume.
        val user = PrefsCache.getUser()
        if (user == 83 || user == 84) {
            val req = VisitSupAgentStepReq(null, distributorId, 1)

            mVisitViewModel.submitSupAgentStep(req)
        }
    }

    /**
     * Fills the three coupon sections, and a null usable hides all three. With usable present, the
     * certificate section is hidden or shown by exc, while the discount and activity sections are
     * filled but their containers are not shown or hidden here.
     */
    private fun bindCardNum(bean: DisUserCardNumBean) {
        if (bean.usable != null) {
            if (bean.usable?.exc == null) {
                findViewById<ConstraintLayout>(R.id.cons_store_data_certificate).visibility =
                    View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.cons_store_data_certificate).visibility =
                    View.VISIBLE

                bean.usable?.exc?.apply {
                    findViewById<AppCompatTextView>(R.id.tv_store_data_certificate).text =
                        "$exc_num"
                    findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_red_bull).text =
                        "$exc_hn"
                    // Each expiry line shows the 7-, 15- and 30-day values joined by slashes, and
                    // only when AppUtils2.isNull reports the 30-day value as present. Example: 2,
                    // 5 and 9 display as 2/5/9.
                    findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_red_bull_expire).apply {
                        if (!AppUtils2.isNull(exc_hn_30d)) {
                            visibility = View.VISIBLE
                            text = "$exc_hn_7d/$exc_hn_15d/$exc_hn_30d"
                        } else {
                            visibility = View.GONE
                        }
                    }

                    findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_war_horse).text =
                        "$exc_zm"

                    findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_war_horse_expire).apply {
                        if (!AppUtils2.isNull(exc_zm_30d)) {
                            visibility = View.VISIBLE
                            text = "$exc_zm_7d/$exc_zm_15d/$exc_zm_30d"
                        } else {
                            visibility = View.GONE
                        }
                    }

                    // A missing fs count makes its title and value INVISIBLE rather than GONE, so
                    // both still take up their layout space.
                    if (AppUtils2.isNull(exc_fs)) {
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_title).visibility =
                            View.INVISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss).visibility =
                            View.INVISIBLE
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_title).visibility =
                            View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss).visibility =
                            View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss).text =
                            "$exc_fs"
                        findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_expire).apply {
                            if (!AppUtils2.isNull(exc_fs_30d)) {
                                visibility = View.VISIBLE
                                text = "$exc_fs_7d/$exc_fs_15d/$exc_fs_30d"
                            } else {
                                visibility = View.GONE
                            }
                        }
                    }
                }
            }

            // The discount section repeats the certificate layout: a total count, two per-tab
            // counts each with an optional 7/15/30-day line, and an fs column that turns INVISIBLE
            // when its count is missing.
            findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon).text =
                "${bean.usable?.dis?.dis_num}"
            findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_red_bull).text =
                "${bean.usable?.dis?.dis_hn}"
            findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_red_bull_expire).apply {
                if (!AppUtils2.isNull(bean.usable?.dis?.dis_hn_30d)) {
                    visibility = View.VISIBLE
                    text =
                        "${bean.usable?.dis?.dis_hn_7d}/${bean.usable?.dis?.dis_hn_15d}/${bean.usable?.dis?.dis_hn_30d}"
                } else {
                    visibility = View.GONE
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_war_horse).text =
                "${bean.usable?.dis?.dis_zm}"
            findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_war_horse_expire).apply {
                if (!AppUtils2.isNull(bean.usable?.dis?.dis_zm_30d)) {
                    visibility = View.VISIBLE
                    text =
                        "${bean.usable?.dis?.dis_zm_7d}/${bean.usable?.dis?.dis_zm_15d}/${bean.usable?.dis?.dis_zm_30d}"
                } else {
                    visibility = View.GONE
                }
            }
            if (AppUtils2.isNull(bean.usable?.dis?.dis_fs)) {
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_title).visibility =
                    View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss).visibility =
                    View.INVISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_title).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss).text =
                    "${bean.usable?.dis?.dis_fs}"
                findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_expire).apply {
                    if (!AppUtils2.isNull(bean.usable?.dis?.dis_fs_30d)) {
                        visibility = View.VISIBLE
                        text =
                            "${bean.usable?.dis?.dis_fs_7d}/${bean.usable?.dis?.dis_fs_15d}/${bean.usable?.dis?.dis_fs_30d}"
                    } else {
                        visibility = View.GONE
                    }
                }
            }

            // The activity section follows the same pattern with the act fields.
            findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon).text =
                "${bean.usable?.act?.act_num}"
            findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_red_bull).text =
                "${bean.usable?.act?.act_hn}"
            findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_red_bull_expire).apply {
                if (!AppUtils2.isNull(bean.usable?.act?.act_hn_30d)) {
                    visibility = View.VISIBLE
                    text =
                        "${bean.usable?.act?.act_hn_7d}/${bean.usable?.act?.act_hn_15d}/${bean.usable?.act?.act_hn_30d}"
                } else {
                    visibility = View.GONE
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_war_horse).text =
                "${bean.usable?.act?.act_zm}"
            findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_war_horse_expire).apply {
                if (!AppUtils2.isNull(bean.usable?.act?.act_zm_30d)) {
                    visibility = View.VISIBLE
                    text =
                        "${bean.usable?.act?.act_zm_7d}/${bean.usable?.act?.act_zm_15d}/${bean.usable?.act?.act_zm_30d}"
                } else {
                    visibility = View.GONE
                }
            }
            if (AppUtils2.isNull(bean.usable?.act?.act_fs)) {
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_title).visibility =
                    View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss).visibility =
                    View.INVISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_title).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss).text =
                    "${bean.usable?.act?.act_fs}"
                findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_expire).apply {
                    if (!AppUtils2.isNull(bean.usable?.act?.act_fs_30d)) {
                        visibility = View.VISIBLE
                        text =
                            "${bean.usable?.act?.act_fs_7d}/${bean.usable?.act?.act_fs_15d}/${bean.usable?.act?.act_fs_30d}"
                    } else {
                        visibility = View.GONE
                    }
                }

            }
        } else {
            // Without usable all three coupon sections are hidden.
            findViewById<ConstraintLayout>(R.id.cons_store_data_certificate).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.cons_discount_coupon).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.cons_activity_coupon).visibility =
                View.GONE
        }
    }

    /**
     * Handlers read distributorInfo when they are tapped, so they act on the latest profile rather
     * than on what existed when they were attached.
     */
    fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout_dis_details).onRxClick { finish() }

        // Tapping the ID opens the QR dialog only after a profile has arrived, and the dialog gets
        // distributorId from the extras, not the profile's id.
        findViewById<AppCompatTextView>(R.id.tv_kpi_dis_id).onRxClick {
            distributorInfo?.let {
                showQrCodeDialog(
                    distributorId,
                    it.name ?: "",
                    it.picture ?: ""
                )
            }
        }

        // 配送商ID复制
        findViewById<AppCompatImageView>(R.id.img_copy_id_details).onRxClick {
            // Copies distributorId from the extras, which is 0 when the extra was missing.
            ClipboardHelper.copy(this, "$distributorId")
            ToastUtils.showLong("配送商ID复制成功")
        }

        // 配送商名称点击拨打电话
        findViewById<AppCompatTextView>(R.id.tv_pki_dis_name).onRxClick {
            // The name and the phone row open the same dial dialog, and only when the profile has
            // a mobile number; the profile id goes into PrivateMobileParameter.
            distributorInfo?.mobile?.let {
                LocationDialogHelper().dialPhoneVia(this@KpiDistributorDetailsActivity, supportFragmentManager, it, DialogVirtualModel(
                    PrivateMobileParameter(distributorInfo?.id, null), true))
            }

        }

        // 配送商电话
        findViewById<ConstraintLayout>(R.id.cons_kpi_dis_details_phone).onRxClick {
            distributorInfo?.mobile?.let {
                LocationDialogHelper().dialPhoneVia(this@KpiDistributorDetailsActivity, supportFragmentManager, it, DialogVirtualModel(
                    PrivateMobileParameter(distributorInfo?.id, null), true))
            }
        }

        // 定位
        findViewById<AppCompatImageView>(R.id.img_map_images).onRxClick {
            // Navigation waits for the location permission; the dialog itself is shown from the
            // permission callback.
            requestLocationPermission()
        }

        // 下单
        findViewById<ConstraintLayout>(R.id.cons_order_distributor).onRxClick {
            // This button is visible only for roles 0 and 4 under the ownership rule in
            // bindDistributorInfo.
            openActingOrder()
        }

        // 码周期红牛
        findViewById<AppCompatTextView>(R.id.tv_store_data_hn).onRxClick {
            // A tap on the tab that is already selected is ignored, so no repeat statistics
            // request is sent.
            if (tabType != 1) {
                tabType = 1
                updateTabStyle(tabType)
            }
        }

        // 码周期战马
        findViewById<AppCompatTextView>(R.id.tv_store_data_zm).onRxClick {
            if (tabType != 2) {
                tabType = 2
                updateTabStyle(tabType)
            }
        }

        // 更多，查看拜访记录
        findViewById<AppCompatTextView>(R.id.tv_see_more_visit).onRxClick {
            // The ordering party is written before distributorInfo is checked, so it is stored
            // even when no screen opens.
            PrefsCache.getLoginBean().let { bean ->
                PrefsCache.setOrderingParty("${distributorInfo?.id}")
                distributorInfo?.let {
                    startActivity(
                        Intent(
                            this,
                            VisitAgentRecordActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("_key_sid", it.id)
                                    putInt("request_type", 1)
                                    putInt("place_order_type", 0)
                                    putString("acting_shop_name", bean?.user_info?.name)
                                    putString("order_party_name", distributorInfo?.name)
                                    putString(
                                        "order_party_address",
                                        "${distributorInfo?.province}${distributorInfo?.city}${distributorInfo?.area}${distributorInfo?.town}"
                                    )
                                    putString("order_details_address", distributorInfo?.addr)
                                }
                            )
                        }
                    )
                }
            }
        }

        // 拜访配送商
        findViewById<ConstraintLayout>(R.id.cons_visit_distributor).onRxClick {
            // Roles 83 and 84 fetch the audit delivery step with no time window; every other role
            // fetches the shop step with the visit window from the extras. The answers arrive in
            // the step observers registered in iniObserver.
            if (PrefsCache.getUser() != 83 && PrefsCache.getUser() != 84) {
                mVisitViewModel.loadShopStep(distributorId, visitStartTime, visitEndTime)
            } else {
                mVisitViewModel.loadDeliveryStep(distributorId, null, null)
            }
        }

        // Offline mode hides the contract label and the open and redeem data rows with their
        // dividers; this check runs once per onCreate.
        if (AppUtils2.isOfflineMode()) {
            findViewById<AppCompatTextView>(R.id.tv_dis_sign_contract_title).visibility = View.GONE
            findViewById<View>(R.id.view_shop_data_03).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cons_data_shop_open_layout).visibility = View.GONE
            findViewById<View>(R.id.view_shop_data).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cons_data_shop_redeem_layout).visibility = View.GONE
        }
        // tabType is still 1 here, so the first request asks for "ND1"; it does not wait for the
        // profile because it needs only distributorId.
        mKpiModel.loadDisUserData(distributorId, if (tabType == 1) "ND1" else "ND2")

        // 更多 查看督导拜访记录
        findViewById<AppCompatTextView>(R.id.tv_see_more_visit_sup).onRxClick {
            // The supervision record list opens only after a profile has arrived, and it gets the
            // profile's coordinates as strings, which may be null.
            distributorInfo?.let {
                startActivity(
                    Intent(
                        this,
                        VisitSupAgentRecordActivity::class.java
                    ).apply {
                        putExtras(
                            Bundle().apply {
                                putInt("_key_sid", it.id)
                                putString("_lat", distributorInfo?.lat)
                                putString("_lng", distributorInfo?.lng)
                            }
                        )
                    }
                )
            }


        }
    }

    /**
     * Fills the 30-, 60- and 90-day and total figures for three metrics: buy_qty into the open
     * row, sell_qty into the redeem row and verify_num into the purchase row, each turned into
     * text and passed through AppUtils2.formatQuantity.
     */
    private fun bindOrderData(orderData: DisUserDataBean) {
        findViewById<AppCompatTextView>(R.id.tv_month_open_num).text =
            AppUtils2.formatQuantity("${orderData.buy_qty_lastday30}")
        findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text =
            AppUtils2.formatQuantity("${orderData.buy_qty_lastday60}")
        findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text =
            AppUtils2.formatQuantity("${orderData.buy_qty_lastday90}")
        findViewById<AppCompatTextView>(R.id.tv_total_open_num).text =
            AppUtils2.formatQuantity("${orderData.buy_qty_total}")

        findViewById<AppCompatTextView>(R.id.tv_month_kpi_redeem_num).text =
            AppUtils2.formatQuantity("${orderData.sell_qty_lastday30}")
        findViewById<AppCompatTextView>(R.id.tv_two_month_kpi_redeem_num).text =
            AppUtils2.formatQuantity("${orderData.sell_qty_lastday60}")
        findViewById<AppCompatTextView>(R.id.tv_three_month_redeem_num).text =
            AppUtils2.formatQuantity("${orderData.sell_qty_lastday90}")
        findViewById<AppCompatTextView>(R.id.tv_total_kpi_redeem_num).text =
            AppUtils2.formatQuantity("${orderData.sell_qty_total}")

        findViewById<AppCompatTextView>(R.id.tv_now_month_purchase_num).text =
            AppUtils2.formatQuantity("${orderData.verify_num_lastday30}")
        findViewById<AppCompatTextView>(R.id.tv_two_month_purchase_num).text =
            AppUtils2.formatQuantity("${orderData.verify_num_lastday60}")
        findViewById<AppCompatTextView>(R.id.tv_three_month_purchase_num).text =
            AppUtils2.formatQuantity("${orderData.verify_num_lastday90}")
        findViewById<AppCompatTextView>(R.id.tv_total_purchase_num).text =
            AppUtils2.formatQuantity("${orderData.verify_num_total}")
    }

    /**
     * Does not check distributorInfo, so before the profile arrives the launch still happens with
     * null order-party extras and a cash value of 0.
     */
    private fun openActingOrder() {
        val bean = PrefsCache.getLoginBean()
        PrefsCache.setOrderingParty("${distributorInfo?.id}")
        val defaultUser = distributorInfo?.default_user
        val cash = distributorInfo?.cash
        defaultUser?.sid?.let {
            PrefsCache.setShopSid(it.toInt())
        }
        // The shop b-uid is written as text from the default user's id on every call, unlike the
        // sid, which is written only when present.
        PrefsCache.setShopBUid("${defaultUser?.id}")
        // The cash passed to the order screen is DecimalCalc.subtractFloatsToInt of balance and
        // lock_balance, each 0.0 when missing; with no cash object it is 0.
        val cashCoupon = cash?.let {
            DecimalCalc.subtractFloatsToInt(
                it.balance ?: 0.toDouble(),
                it.lock_balance ?: 0.toDouble()
            )
        } ?: 0
        LogUtils.d("acting", "$cashCoupon")
        startActivity(
            Intent(
                this,
                ActingOrderActivity::class.java
            ).apply {
                putExtras(
                    Bundle().apply {
                        putInt("place_order_type", 0)
                        putParcelable("default_dis_user", defaultUser)
                        putParcelable("sku_attribute", null)
                        putString("acting_shop_name", bean?.user_info?.name)
                        putString("order_party_name", distributorInfo?.name)
                        putString(
                            "order_party_address",
                            "${distributorInfo?.province}${distributorInfo?.city}${distributorInfo?.area}${distributorInfo?.town}"
                        )
                        putString("order_details_address", distributorInfo?.addr)
                        putInt("cash_all_price", cashCoupon)
                        putInt("acting_dis_or_shop", 1)
                    }
                )
            }
        )
    }

    /**
     * Restyles the two tab headers and underlines for 1 or 2, then always reloads statistics: 1
     * asks for "ND1" and any other value for "ND2", so a value outside 1 and 2 changes no style
     * but still loads "ND2".
     */
    private fun updateTabStyle(i: Int) {
        if (i == 1) {
            findViewById<AppCompatTextView>(R.id.tv_store_data_hn).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.mipmap.ic_shop_data_hn_02),
                    null,
                    null,
                    null
                )
                setTextColor(ColorUtils.getColor(R.color.color_4471FD))
            }
            findViewById<View>(R.id.view_hn_bottom_line).visibility = View.VISIBLE

            findViewById<AppCompatTextView>(R.id.tv_store_data_zm).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.mipmap.ic_shop_data_zm_01),
                    null,
                    null,
                    null
                )
                setTextColor(ColorUtils.getColor(R.color.color_333333))
            }
            findViewById<View>(R.id.view_zm_bottom_line).visibility = View.GONE
        } else if (i == 2) {
            findViewById<AppCompatTextView>(R.id.tv_store_data_hn).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.mipmap.ic_shop_data_hn_01),
                    null,
                    null,
                    null
                )
                setTextColor(ColorUtils.getColor(R.color.color_333333))
            }
            findViewById<View>(R.id.view_hn_bottom_line).visibility = View.GONE

            findViewById<AppCompatTextView>(R.id.tv_store_data_zm).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.mipmap.ic_shop_data_zm_02),
                    null,
                    null,
                    null
                )
                setTextColor(ColorUtils.getColor(R.color.color_4471FD))
            }
            findViewById<View>(R.id.view_zm_bottom_line).visibility = View.VISIBLE
        }
        mKpiModel.loadDisUserData(distributorId, if (i == 1) "ND1" else "ND2")
    }

    // 最近一笔下单
    private fun bindLastOrder(bean: DisLastOrderBean?) {
        // A null result, which the observer passes on with code "1", hides the section.
        if (bean != null) {
            findViewById<ConstraintLayout>(R.id.cons_recently_order).visibility = View.VISIBLE
            bean.create_time?.let {
                SpanUtils.with(findViewById(R.id.tv_recently_order_time))
                    .append(StringUtils.getString(R.string.recently_order_title))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_FF7510))
                    .append(it).setBold()
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                    .create()
            }

            bean.sku?.let { listSku ->
                if (listSku.isNotEmpty()) {
                    var reApply = ""
                    // Items are joined with no separator, each as short name, *, quantity and the
                    // 箱 suffix. Example: A with 3 and B with 2 give A*3箱B*2箱.
                    for (dis: SKUDisBean in listSku) {
                        reApply += (dis.short_name + "*" + dis.buy_num + "箱")
                    }
                    findViewById<AppCompatTextView>(R.id.tv_recently_order_specification).text =
                        reApply
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cons_recently_order).visibility = View.GONE
        }
    }

    /**
     * Asks for fine location with a rationale dialog, and the request code 1024 comes back to
     * every callback. Only granted access leads anywhere; the other callbacks just log and hand
     * over to the base class.
     */
    private fun requestLocationPermission() {
        PermissionRequest.create().requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true).rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_warm_tips_title),
                    StringUtils.getString(R.string.location_permission_warm_tips_content)
                )
            ).callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("mingyue", "权限已通过")
                    distributorInfo?.apply {
                        // return here is a non-local return from onPermissionsAccess, possible
                        // because apply is inline: a missing address, longitude or latitude ends
                        // the callback without any dialog.
                        LocationDialogHelper().showNavigationDialog(this@KpiDistributorDetailsActivity, supportFragmentManager, address ?: return, lng ?: return, lat ?: return)
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("mingyue", "权限被拒绝")
                }

                override fun onDismissAsk(
                    requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("mingyue", "权限被拒绝并禁止再次询问")
                    // The base-class result is returned unchanged, so this override only adds a
                    // log line.
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("mingyue", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    // 最近拜访记录
    private fun bindRecentVisit(bean: VisitRecordItem) {
        // Shows the one recent visit record in a new adapter and sends taps on its steps to the
        // matching step screen. Each tap passes the record's visit_id and co_visit_id through
        // computeVisitIds, so the role decides which IDs the screen receives; step values other
        // than 1 to 6 do nothing.
        mStoreVisitShopAdapter = VisitAgentRecordAdapter()
        findViewById<RecyclerView>(R.id.rv_list_visit).apply {
            layoutManager = LinearLayoutManager(this@KpiDistributorDetailsActivity)
            adapter = mStoreVisitShopAdapter
        }

        // The list always holds exactly one record, the one passed in.
        mStoreVisitShopAdapter.setList(ArrayList<VisitRecordItem>().apply {
            add(bean)
        })

        mStoreVisitShopAdapter.setOnVisitInfoClick { value: VisitDataInfo ->
            val (officeId, coVismiId) = computeVisitIds(value.visit_id, value.co_visit_id)
            // Example: for role 4 a record with visit_id 55 gives step_visit_id 55 and
            // step_visit_office_id 0; for a role outside the listed groups both are 0.
            when (value.step) {
                1 -> { // 打卡签到
                    startActivity(
                        Intent(
                            this,
                            VisitSignInActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("step_visit_id", officeId)
                                    putInt("step_visit_office_id", coVismiId)
                                    putBoolean("_key_visit_record", true)
                                    // Step 1 uses distributorId from the extras as the sid, while
                                    // the other steps use the profile id, or 0 without a profile.
                                    putInt("_key_sid", distributorId)
                                    putInt("_visit_from_type", 3)
                                    putString("_title", StringUtils.getString(R.string.visit_store_check_in))
                                    putInt("_key_type", 0)
                                }
                            )
                        }
                    )
                }

                2 -> { // 拜访下单
                    val user = PrefsCache.getUser()
                    // Visit ordering opens only for roles 0 and 4; for any other role a tap on
                    // step 2 does nothing.
                    if (user == 0 || user == 4) {
                        // Inside this block bean is the nullable login bean and hides the record
                        // parameter of the same name.
                        PrefsCache.getLoginBean().let { bean ->
                            PrefsCache.setOrderingParty("${distributorInfo?.id}")
                            val cash = distributorInfo?.cash
                            val cashCoupon = cash?.let {
                                DecimalCalc.subtractFloatsToInt(
                                    it.balance ?: 0.toDouble(),
                                    it.lock_balance ?: 0.toDouble()
                                )
                            } ?: 0
                            LogUtils.d("acting", "$cashCoupon")
                            startActivity(
                                Intent(
                                    this,
                                    VisitOrderActivity::class.java
                                ).apply {
                                    putExtras(
                                        Bundle().apply {
                                            val defaultUser = distributorInfo?.default_user
                                            // This PrefsCache write happens while the extras
                                            // bundle is being built, still before startActivity.
                                            defaultUser?.sid?.let {
                                                PrefsCache.setShopSid(it.toInt())
                                            }
                                            putInt("step_visit_id", officeId)
                                            putInt("step_visit_office_id", coVismiId)
                                            putBoolean("_key_visit_record", true)
                                            putInt("_key_sid", distributorInfo?.id ?: 0)
                                            putInt("distributor_id", distributorInfo?.id ?: 0)
                                            putInt("place_order_type", 0)
                                            putParcelable("default_dis_user", defaultUser)
                                            putParcelable("sku_attribute", null)
                                            putString("acting_shop_name", bean?.user_info?.name)
                                            putString("order_party_name", distributorInfo?.name)
                                            putString(
                                                "order_party_address",
                                                "${distributorInfo?.province}${distributorInfo?.city}${distributorInfo?.area}${distributorInfo?.town}"
                                            )
                                            putString("order_details_address", distributorInfo?.addr)
                                            putInt("cash_all_price", cashCoupon)
                                            putInt("acting_dis_or_shop", 1)
                                            // tab_index is worked out from the record's status by
                                            // AppUtils2.identityState.
                                            putInt("tab_index", AppUtils2.identityState(value.status))
                                            putInt("go_type", 1)
                                        }
                                    )
                                }
                            )
                        }
                    }
                }

                3 -> { // 店内形象
                    startActivity(
                        Intent(
                            this,
                            MileMexTakeSituationActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("step_visit_id", officeId)
                                    putInt("step_visit_office_id", coVismiId)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_sid", distributorInfo?.id ?: 0)
                                    putInt("_key_type", 0)
                                }
                            )
                        }
                    )
                }

                4 -> { // 拜访库存
                    startActivity(
                        Intent(
                            this,
                            MileMexInventoryActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("_key_sid", distributorInfo?.id ?: 0)
                                    putInt("step_visit_id", officeId)
                                    putInt("step_visit_office_id", coVismiId)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_type", 0)
                                }
                            )
                        }
                    )
                }

                5 -> {// 打卡签退
                    startActivity(
                        Intent(
                            this,
                            VisitSignExitActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("step_visit_id", officeId)
                                    putInt("step_visit_office_id", coVismiId)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_sid", distributorInfo?.id ?: 0)
                                    putInt("_visit_from_type", 3)
                                    putString("_title", StringUtils.getString(R.string.visit_store_sign_out))
                                    putInt("_key_type", 0)
                                }
                            )
                        }
                    )
                }

                6 -> {// 拍照
                    startActivity(
                        Intent(
                            this,
                            TakePhotoAssetDealerActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("step_visit_id", officeId)
                                    putInt("step_visit_office_id", coVismiId)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_sid", distributorInfo?.id ?: 0)
                                    putInt("_key_type", 0)
                                }
                            )
                        }
                    )
                }
            }
        }
    }

    // 绑定督导拜访记录
    private fun bindSupRecentVisit(bean: VisitSupRecordItem) {
        // Shows the first supervision record and sends taps on its six steps to the overseer and
        // terminal screens; every screen gets the record's audit_id, distributorId as sid and the
        // Route page type.
        findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout_sup).visibility = View.VISIBLE
        val supRecordAdapter = VisitSupAgentRecordAdapter()
        findViewById<RecyclerView>(R.id.rv_list_visit_sup).apply {
            layoutManager = LinearLayoutManager(this@KpiDistributorDetailsActivity)
            adapter = supRecordAdapter
        }

        supRecordAdapter.setList(ArrayList<VisitSupRecordItem>().apply {
            add(bean)
        })

        // The coordinates are read once when the record is bound; the click listener uses these
        // copies, not distributorInfo as it is at tap time.
        val _lng: String? = distributorInfo?.lng
        val _lat: String? = distributorInfo?.lat
        supRecordAdapter.setOnSupClickListener { supInfo ->
            val auditId = supInfo.audit_id
            // Step values outside 1 to 6 are ignored.
            when (supInfo.step) {
                1 -> {
                    startActivity(
                        Intent(
                            this,
                            OverseerCheckIActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("audit_id", auditId)
                                    putBoolean("_key_visit_record", true)
                                    putInt("page_type", PageType.Route.value)
                                    putInt("_key_sid", distributorId)
                                }
                            )
                        }
                    )
                }
                2 -> {
                    startActivity(
                        Intent(
                            this,
                            OverseerStoreSituationActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("audit_id", auditId)
                                    putBoolean("_key_visit_record", true)
                                    putInt("page_type", PageType.Route.value)
                                    putInt("_key_sid", distributorId)
                                    // Only steps 2 and 4 pass the coordinates, each only when
                                    // present.
                                    _lng?.let { putString("_lng", it) }
                                    _lat?.let { putString("_lat", it) }
                                }
                            )
                        }
                    )
                }
                3 -> {
                    startActivity(
                        Intent(
                            this,
                            VisitSupAgentInfoActivity::class.java
                        ).apply {
                            putExtras(
                                Bundle().apply {
                                    putInt("audit_id", auditId)
                                    putInt("_key_sid", distributorId)
                                    putInt("page_type", PageType.Route.value)
                                    putBoolean("_key_visit_record", true)
                                }
                            )
                        }
                    )
                }
                4 -> {
                    startActivity(Intent(
                        this,
                        TerminalTakePhotoAssetActivity::class.java
                    ).apply {
                        putExtras(Bundle().apply {
                            putInt("audit_id", auditId)
                            putBoolean("_key_visit_record", true)
                            putInt("page_type", PageType.Route.value)
                            putInt("_key_sid", distributorId)
                            _lng?.let { lng -> putString("_lng", lng) }
                            _lat?.let { lat -> putString("_lat", lat) }
                        })
                    })
                }
                5 -> {
                    startActivity(Intent(
                        this,
                        OverseerCheckOActivity::class.java
                    ).apply {
                        putExtras(Bundle().apply {
                            putInt("audit_id", auditId)
                            putBoolean("_key_visit_record", true)
                            putInt("page_type", PageType.Route.value)
                            putInt("_key_sid", distributorId)
                        })
                    })
                }
                6 -> {
                    startActivity(Intent(
                        this,
                        OverseerLostActivity::class.java
                    ).apply {
                        putExtras(Bundle().apply {
                            putInt("audit_id", auditId)
                            putBoolean("_key_visit_record", true)
                            putInt("page_type", PageType.Route.value)
                            putInt("_key_sid", distributorId)
                        })
                    })
                }
            }
        }
    }

    // 按角色决定传递的拜访ID
    private fun computeVisitIds(visitId: Int, coVisitId: Int): Pair<Int, Int> {
        // Maps a record's IDs by the current role: roles 0 and 4 keep visitId and send 0 as the
        // second value, roles 7, 8 and 81 to 84 keep both, and any other role gets 0 for both.
        // Callers put the first value in step_visit_id and the second in step_visit_office_id.
        return when (PrefsCache.getUser()) {
            0, 4 -> visitId to 0

            7, 8, 81, 82, 83, 84 -> visitId to coVisitId

            else -> 0 to 0
        }
    }
}

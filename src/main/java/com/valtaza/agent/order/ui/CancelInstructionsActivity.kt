/*
 * Shows one order so the user can cancel or refuse it; the order id comes from the launching
 * intent. onCreate reads that id, wires the views and requests both the order form and the list of
 * cancel reasons, then registers observers that fill the page. bindOrder draws the titles, amounts
 * and item list, and the reason list fills cancelBeans for the reason dialog. On confirm, the
 * chosen reason goes to NewOrderViewModel through one of two calls picked by user role, and a
 * success result closes the screen. Expand and collapse state lives only in view visibility and
 * label text, not in fields.
 */
package com.valtaza.agent.order.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.math.OrderFormStates
import app.math.OrderItemBinder
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CancelBean
import com.valtaza.agent.order.adapter.SkuOrderListAdapter
import com.valtaza.agent.order.bean.HRFlowShop
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CancelDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.base.view.SimpleActionBar
import viewext.throttleClick

class CancelInstructionsActivity:BaseExtendActivity(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Stays -1 when the intent has no extras or no "ShopOid" key, and that -1 is then passed to
     * fetchOrderForm and to both submit calls.
     */
    private var shopOid: Int = -1

    private lateinit var mModel:AllOrderViewModel

    private lateinit var mNewModel:NewOrderViewModel

    /**
     * Set only by bindOrder and read by the amount and item toggles; while it is null, the toggles
     * only flip arrows or labels.
     */
    private var orderFormResp:OrderFormResp? = null

    private lateinit var mStateAdapter: StateOrderListAdapter

    private lateinit var mShopAdapter: SkuOrderListAdapter



    /**
     * Reasons from the cancel event; the selected flags here are the activity's record of the
     * user's choice. Lazy without locking; the shown code touches it only from observers and click
     * handlers.
     */
    private val cancelBeans by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf<CancelBean>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_instructions)
        // NewInstanceFactory builds each view model through its no-argument constructor, scoped to
        // this activity.
        mModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        mNewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        // Must run before initView, because initView sends fetchOrderForm(shopOid).
        readShopOidFromIntent()
        initView()
        iniObserver()
    }

    private fun readShopOidFromIntent() {
        intent.extras?.let {
            shopOid = it.getInt("ShopOid", -1)
        }
    }

    private fun initView() {
        // This click passes an explicit interval of 0L, while the other buttons use
        // throttleClick's default.
        findViewById<TextView>(R.id.tvExpandOrClose).throttleClick(0L) {
            // 点击展开/收起
            toggleSkuExpand()
        }
        findViewById<SimpleActionBar>(R.id.cancel_bar).apply {
            setSimpleActionBarListener(this@CancelInstructionsActivity)
        }
        mStateAdapter =StateOrderListAdapter()
        findViewById<RecyclerView>(R.id.RV_Order_State).apply {
            adapter = mStateAdapter
        }
        mShopAdapter = SkuOrderListAdapter()
        findViewById<RecyclerView>(R.id.RV_Order_SKU_list).apply {
            adapter = mShopAdapter
        }

        // Tapping the displayed amount opens or closes the amount breakdown.
        findViewById<AppCompatTextView>(R.id.tv_amount_value).throttleClick {
          toggleTotalView()
        }

        findViewById<AppCompatTextView>(R.id.tv_cancel_the_reason).throttleClick {
            //取消原因
            showCancelDialog()
        }
        findViewById<AppCompatButton>(R.id.btn_prompt_delete).throttleClick {
            finish()
        }

        // tv_reason_content is filled only by the dialog's selection callback, so empty text means
        // no reason was picked yet and the dialog is shown again. When the "other" reason is
        // chosen, the free text from et_other_content is sent instead of the label.
        findViewById<AppCompatButton>(R.id.btn_prompt_ok).throttleClick {
            val reason = findViewById<AppCompatTextView>(R.id.tv_reason_content).text.toString()
            if (reason.isNotEmpty()) {
                // For example, the user picks "other" and leaves the box blank: cancelReason is
                // "", so the role branch below shows its empty-reason toast and sends nothing.
                val cancelReason = if (reason == StringUtils.getString(R.string.cancel_reason_other)) {
                    //其他情况
                    findViewById<AppCompatEditText>(R.id.et_other_content).text.toString()
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_reason_content).text.toString()
                }
                // 不同角色调用不同的接口，其余角色不处理
                when (PrefsCache.getUserRole()) {
                    1, 2, 6, 9, 301, 302 -> {
                        if (cancelReason.isEmpty()) {
                            ToastUtils.showLong(StringUtils.getString(R.string.refuse_reason_empty))
                            return@throttleClick
                        }
                        // The outcome comes back through mNewModel.actionResult, observed in
                        // iniObserver.
                        mNewModel.rejectOrderWithNote(shopOid, cancelReason)
                    }

                    0, 4, 5, 305 -> {
                        if (cancelReason.isEmpty()) {
                            ToastUtils.showLong(StringUtils.getString(R.string.cancel_reason_empty))
                            return@throttleClick
                        }
                        mNewModel.addOrderNote(shopOid, cancelReason)
                    }
                }

            } else {
                //提示没有选择取消原因
                showCancelDialog()
            }





        }
        // Label in black followed by the optional hint in grey, built as one spanned text.
        SpanUtils.with(findViewById(R.id.tv_additional_description))
            .append(StringUtils.getString(R.string.additional_description_label))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .append(StringUtils.getString(R.string.additional_description_optional))
            .setForegroundColor(ColorUtils.getColor(R.color.CABABAB))
            .create()
        // Both requests go out before iniObserver registers its observers; the results reach the
        // page only through those observers.
        mModel.fetchOrderForm(shopOid)

        mModel.fetchCancelInfo()
    }

    override fun onBack(view: View) {
        finish()
    }

    private fun iniObserver() {

        // Code "1" with data renders the order, "0" shows the server message, and any other code
        // is ignored.
        mModel.getOrderFormEvent().observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { it1 ->
                        bindOrder(it1)
                    }
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }

        mModel.getCancelEvent().observe(this) {
            it ?: return@observe
                when (it.code) {
                    "1" -> {
                        it.data?.let { b ->
                            b.list?.forEach {
                                // Each reason starts unselected; the dialog callback later marks
                                // exactly one.
                                cancelBeans.add(CancelBean(it, false))
                            }

                        }
                    }
                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
        }
            // The loading dialog is dismissed on every emission, even a null one, before the null
            // check.
            mNewModel.actionResult.observe(this) {
            val loadingDialog = getLoading()
            loadingDialog?.dismissWithDelay()
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    ToastUtils.showLong(it.msg)
                    // Only a "1" result closes the screen; "0" leaves the user on the page to
                    // retry.
                    finish()

                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }

    }

    /**
     * The title and reason label depend on o_type and role. o_type 1 with role 0, 4 or 305 reads
     * as cancel; o_type 1 with any other role reads as refuse. o_type 2 always reads as cancel,
     * and any other o_type keeps the layout's title.
     */
    private fun bindOrder(mBean:OrderFormResp) {
        orderFormResp = mBean
        bindFollowShops(mBean.follow_hr)
        mBean.order?.let {
            when {
                it.o_type == 1 -> {
                    when (PrefsCache.getUserRole()) {
                        0, 4, 305 -> {
                            findViewById<SimpleActionBar>(R.id.cancel_bar).setTextTitle(StringUtils.getString(R.string.string_cancel_the_order))
                            SpanUtils.with(findViewById(R.id.tv_cancel_the_reason))
                                .append(StringUtils.getString(R.string.cancel_reason_label))
                                //着色
                                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                                .append(StringUtils.getString(R.string.label_colon_black))
                                //着色
                                .setForegroundColor(ColorUtils.getColor(R.color.CE3001B))
                                .create()
                        }

                        else -> {
                            findViewById<SimpleActionBar>(R.id.cancel_bar).setTextTitle(StringUtils.getString(R.string.string_refused_the_order))
                            SpanUtils.with(findViewById(R.id.tv_cancel_the_reason))
                                .append(StringUtils.getString(R.string.refuse_reason_label))
                                //着色
                                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                                .append(StringUtils.getString(R.string.label_colon_black))
                                //着色
                                .setForegroundColor(ColorUtils.getColor(R.color.CE3001B))
                                .create()
                        }
                    }
                }
                it.o_type == 2 -> {
                    findViewById<SimpleActionBar>(R.id.cancel_bar).setTextTitle(StringUtils.getString(R.string.string_cancel_the_order))
                    SpanUtils.with(findViewById(R.id.tv_cancel_the_reason))
                        .append(StringUtils.getString(R.string.cancel_reason_label))
                        //着色
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                        .append(StringUtils.getString(R.string.label_colon_black))
                        //着色
                        .setForegroundColor(ColorUtils.getColor(R.color.CE3001B))
                        .create()
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_sp_Order_form).text = StringUtils.getString(R.string.order_form_no, it.out_trade_no.toString())
            // The state rows come from OrderFormStates.collectStates, which is given the order and
            // the current role.
            mStateAdapter.setList(OrderFormStates.collectStates(it, PrefsCache.getUserRole()))
            findViewById<AppCompatTextView>(R.id.tv_total_amount_value).text = StringUtils.getString(R.string.amount_with_yuan, CommonUtils.formatAmount(it.c_amount.toString()))
            // The cash row shows only when d_amount > 0; the assets row below shows only for
            // o_type 2 with b_amount > 0. These are the same rules toggleTotalView uses when
            // reopening.
            if (it.d_amount > 0) {
                findViewById<AppCompatTextView>(R.id.tv_cash_amount_value).text = StringUtils.getString(R.string.cash_amount_value, CommonUtils.formatAmount(it.d_amount.toString()))
            } else {
                findViewById<Group>(R.id.Gp_cash_view).visibility = View.GONE
            }
            if (it.o_type == 2) {
                if (it.b_amount > 0) {
                    findViewById<AppCompatTextView>(R.id.tv_assets_amount_value).text = StringUtils.getString(R.string.cash_amount_value, CommonUtils.formatAmount(it.b_amount.toString()))
                } else {
                    findViewById<Group>(R.id.Gp_assets_view).visibility = View.GONE
                }
            } else {
                findViewById<Group>(R.id.Gp_assets_view).visibility = View.GONE
            }
            // The label depends on o_type, role and unpaid state; a full-width colon is appended
            // after it.
            val baseText =
                OrderItemBinder.payTypeLabel(it.o_type, PrefsCache.getUserRole(), toPay = OrderItemBinder.isUnpaidForm(it))
            findViewById<AppCompatTextView>(R.id.tv_amount_value_tip).text = "$baseText："
            // Unpaid forms show differenceAmounts(c_amount, d_amount). Paid forms show
            // sumDoubles(p_amount, b_amount) for o_type 1 and p_amount for o_type 2. Whenever
            // total_amount is 0 or below, tv_amount_value keeps its previous text.
            if (OrderItemBinder.isUnpaidForm(it)) {
                val unpaidAmount = OrderItemBinder.differenceAmounts(it.c_amount, it.d_amount)
                if (it.total_amount > 0) {
                    findViewById<AppCompatTextView>(R.id.tv_amount_value).text = StringUtils.getString(R.string.amount_with_yuan, CommonUtils.formatAmount(unpaidAmount.toString()))
                }
            } else {
                if (it.total_amount > 0) {
                    when (it.o_type) {
                        1 -> {
                            val shownAmount = OrderItemBinder.sumDoubles(it.p_amount, it.b_amount)
                            findViewById<AppCompatTextView>(R.id.tv_amount_value).text = StringUtils.getString(R.string.amount_with_yuan, CommonUtils.formatAmount(shownAmount.toString()))
                        }
                        2 -> {
                            findViewById<AppCompatTextView>(R.id.tv_amount_value).text =StringUtils.getString(R.string.amount_with_yuan, CommonUtils.formatAmount(it.p_amount.toString()))
                        }
                    }
                }
            }

        }

        // A null or empty item list leaves the adapter and the expand button untouched. Otherwise
        // the full list is set first, and setupExpandButton may cut it to three.
        mBean.sku?.let {
            if(it.isNotEmpty())  {
                mShopAdapter.setList(it)
                setupExpandButton(it.size)
            }

        }

    }
    /**
     * The dialog gets a deep copy made by a JSON round-trip, so anything it changes on its own
     * items never reaches cancelBeans. The callback's index is applied to cancelBeans, which
     * relies on the copy keeping the same order and size.
     */
    private fun showCancelDialog() {
        val cloneData = GsonUtils.toJson(cancelBeans).run {
            GsonUtils.fromJson<MutableList<CancelBean>>(this, GsonUtils.getListType(CancelBean::class.java))
        }
        val cancelDialog = CancelDialog(cloneData)
        cancelDialog.setSelectionCallback {
            cancelBeans.forEach { it.selected = false }
            cancelBeans[it].selected = true
            findViewById<AppCompatTextView>(R.id.tv_reason_content).text = cancelBeans[it].content
            // The free-text group is visible only while the "other" reason is the current choice.
            if (cancelBeans[it].content == StringUtils.getString(R.string.cancel_reason_other)) {
                findViewById<Group>(R.id.group_instructions).visibility = View.VISIBLE
            } else {
                findViewById<Group>(R.id.group_instructions).visibility = View.GONE
            }

        }
        cancelDialog.show(supportFragmentManager, "cancel_dialogs")
    }
    // 处理金额展开/收起逻辑
    private fun toggleTotalView() {
        // The open or closed state is read from Gp_total_view's visibility. Closing hides the cash
        // and assets rows as well; opening works them out again from the stored order.
        val isExpanded = findViewById<Group>(R.id.Gp_total_view).visibility == View.VISIBLE
        if (isExpanded) {
            // 当前是展开状态，需要收起
            findViewById<Group>(R.id.Gp_total_view).visibility = View.GONE
            findViewById<Group>(R.id.Gp_cash_view).visibility = View.GONE
            findViewById<Group>(R.id.Gp_assets_view).visibility = View.GONE
            // 切换为向下箭头
            val arrowDown = ResourceUtils.getDrawable(R.mipmap.icon_order_down)
            // setCompoundDrawables draws with whatever bounds the drawable already has, so the
            // bounds are set to its minimum size first.
            arrowDown?.let { drawable ->
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            }
            findViewById<AppCompatTextView>(R.id.tv_amount_value).setCompoundDrawables(null, null, arrowDown, null)
        } else {
            // 当前是收起状态，需要展开
            orderFormResp?.let {
                // Before the order form arrives, the breakdown stays hidden and only the arrow
                // changes to up.
                findViewById<Group>(R.id.Gp_total_view).visibility = View.VISIBLE

                it.order?.let { order ->
                   findViewById<Group>(R.id.Gp_cash_view).visibility =
                        if (order.d_amount > 0) View.VISIBLE else View.GONE

                    if (it.order?.o_type == 2) {
                        findViewById<Group>(R.id.Gp_assets_view).visibility =
                            if (order.b_amount > 0) View.VISIBLE else View.GONE
                    } else {
                        findViewById<Group>(R.id.Gp_assets_view).visibility = View.GONE
                    }
                }
            }
            //切换为向上箭头
            val arrowUp = ResourceUtils.getDrawable(R.mipmap.icon_order_up)
            arrowUp?.let { drawable ->
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            }
            findViewById<AppCompatTextView>(R.id.tv_amount_value).setCompoundDrawables(null, null, arrowUp, null)
        }
    }

    /**
     * The follow-shop hint group is hidden for a null or empty list and shown otherwise; its text
     * comes from CommonUtils.buildFollowShopTip.
     */
    private fun bindFollowShops(list: List<HRFlowShop>?) {
        if (list.isNullOrEmpty()) {
            findViewById<Group>(R.id.Gp_follow_shop_tip).visibility = View.GONE
            return
        }

        findViewById<Group>(R.id.Gp_follow_shop_tip).visibility = View.VISIBLE
        val text = CommonUtils.buildFollowShopTip(list)
        findViewById<TextView>(R.id.tv_follow_shop_tip).text = text
    }

    // 初始化展开/收起按钮
    private fun setupExpandButton(listSize: Int) {
        // The button appears only when there are more than three items. With 5 items, it reads
        // with a count of 5 and the adapter gets the first 3; with exactly 3, the button is hidden
        // and all 3 stay.
        findViewById<TextView>(R.id.tvExpandOrClose).visibility = if (listSize > 3) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (listSize > 3) {
            // The count comes from orderFormResp, which bindOrder has already set to the same
            // order, so it equals listSize.
            findViewById<TextView>(R.id.tvExpandOrClose).text = "展开商品(共${orderFormResp?.sku?.size}件)"
            val arrowDown = ContextCompat.getDrawable(this, R.mipmap.icon_order_down)
            findViewById<TextView>(R.id.tvExpandOrClose).setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null)
            mShopAdapter.setList(orderFormResp?.sku?.take(3))
        }
    }

    // 处理展开/收起逻辑
    private fun toggleSkuExpand() {
        // Lets the shared click handler ignore taps while the button is hidden.
        if (findViewById<TextView>(R.id.tvExpandOrClose).visibility == View.GONE) return
        // The label text is the only record of state: while the text holds the expand word, the
        // list is collapsed. Any label change must keep that word out of the expanded label.
        val isExpanded = findViewById<TextView>(R.id.tvExpandOrClose).text.contains("展开")
        if (isExpanded) {
            // 当前是收起状态，展开全部商品
            findViewById<TextView>(R.id.tvExpandOrClose).text = "收起部分商品"
            val arrowUp = ContextCompat.getDrawable(this, R.mipmap.icon_order_up)
            findViewById<TextView>(R.id.tvExpandOrClose).setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null)
            // The adapter gets the whole stored list again; the collapsed branch below goes back
            // to the first three.
            mShopAdapter.setList(orderFormResp?.sku)
        } else {
            // 当前是展开状态，只显示前3件商品
            findViewById<TextView>(R.id.tvExpandOrClose).text = "展开商品(共${orderFormResp?.sku?.size}件)"
            val arrowDown = ContextCompat.getDrawable(this, R.mipmap.icon_order_down)
            findViewById<TextView>(R.id.tvExpandOrClose).setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null)
            mShopAdapter.setList(orderFormResp?.sku?.take(3))
        }
    }

}

/*
 * Shows one shop's vouchers in a pull-to-refresh list, lets the user check a single voucher, and
 * passes that voucher to ExchangeActivity. preInit reads the shop id from the intent extras.
 * initData builds the list adapter and wires the item-click, refresh and button handlers. Each
 * onResume and each pull-to-refresh calls loadVouchers, which asks the view model for data; the
 * observer set up in loadData2 fills the list and records the salesman uid that the button later
 * sends. selectedPosition and each item's checkStatus flag together record the choice and decide
 * the button's state.
 */
package com.valtaza.agent.activity.kpi

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.viewModel.ProxyConcessionVoucherViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.ConcessionVoucherSubEntity
import com.valtaza.agent.order.ui.ExchangeActivity
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.base.view.SimpleActionBar.SimpleActionBarBackListener
import com.scwang.smart.refresh.layout.api.RefreshLayout

class ProxyConcessionVoucherActivity : AbBaseActivity<ProxyConcessionVoucherViewModel>(), SimpleActionBarBackListener {

    /**
     * Read from the "shop_id" extra; it becomes -1 when extras exist without that key, and stays 0
     * when there are no extras at all.
     */
    private var shopId = 0
    /**
     * Taken from s_uid in each non-empty voucher response and sent with the chosen voucher to
     * ExchangeActivity.
     */
    private var salesUid = 0
    /**
     * Index into the adapter's data of the last clicked row, or -1 before any click; unchecking a
     * row leaves it pointing at that row.
     */
    private var selectedPosition = -1
    /**
     * Nullable until initData creates it, so the later calls go through safe calls.
     */
    private var adapter: BaseQuickAdapter<ConcessionVoucherSubEntity, BaseViewHolder>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_proxy_cv
    }

    override fun initData() {
        super.initData()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        adapter = object : BaseQuickAdapter<ConcessionVoucherSubEntity, BaseViewHolder>(R.layout.item_shop_sale_man) {
            override fun convert(holder: BaseViewHolder, item: ConcessionVoucherSubEntity) {
                // The rule text is always hidden in this list, and a null sku name shows as empty
                // text.
                holder.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_time, StringUtils.getString(R.string.formatExpiredAt, item.rev_time))
                        .setGone(R.id.tv_rule, true)
                        .setText(R.id.tv_sku, item.sku_name ?: "")
                val tvNum = holder.getView<TextView>(R.id.tv_num)
                // The count is drawn bold and red at 18sp, followed by the ticket-count label in
                // red at 10sp; the true flag makes both sizes sp.
                SpanUtils.with(tvNum)
                        .append(item.num.toString()).setBold()
                        .setForegroundColor(ColorUtils.getColor(R.color.main_red)).setFontSize(18, true)
                        .append(StringUtils.getString(R.string.ticket_count))
                        .setForegroundColor(ColorUtils.getColor(R.color.main_red)).setFontSize(10, true)
                        .create()
                val checkbox = holder.getView<AppCompatCheckBox>(R.id.checkbox)
                // The checkbox only mirrors checkStatus; clicks change the flag in handleItemClick
                // and rebind the row through notifyItemChanged.
                checkbox.isChecked = item.checkStatus
            }
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            handleItemClick(adapter, view, position)
        }
        recyclerView.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            handleRefresh(it)
        }
        findViewById<AppCompatButton>(R.id.btnUseVoucher).bindRxClick {
            adapter?.let {
                // Reads the row at selectedPosition; the button is only enabled after
                // handleItemClick has checked a row.
                val tmp = it.data[selectedPosition]
                ExchangeActivity.launchVoucher(this@ProxyConcessionVoucherActivity, 1, tmp, salesUid, shopId)
            }
        }
    }

    override fun preInit() {
        super.preInit()
        intent.extras?.let {
            shopId = it.getInt("shop_id", -1)
        }
    }

    // Only one voucher can be checked at a time; the previously checked one is unchecked first.
    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // With no earlier selection, or a second click on the same row, the row is just toggled;
        // for example, clicking row 2 twice first checks it and enables the button, then unchecks
        // it and disables the button, leaving selectedPosition at 2.
        if (selectedPosition < 0 || selectedPosition == position) {
            (adapter.data[position] as ConcessionVoucherSubEntity).apply {
                checkStatus = !checkStatus
            }.run {
                adapter.notifyItemChanged(position)
                selectedPosition = position
                findViewById<AppCompatButton>(R.id.btnUseVoucher).let {
                    if (this.checkStatus) {
                        it.isEnabled = true
                        it.text = StringUtils.getString(R.string.formatUseVoucher, num)
                    } else {
                        it.isEnabled = false
                        it.text = StringUtils.getString(R.string.useConditionVoucher)
                    }
                }
            }
        } else {
            // getOrNull returns null instead of throwing when the stored index is past the end of
            // the current list, for example after a reload with fewer vouchers.
            val oldNum = adapter.data.getOrNull(selectedPosition)
            // Only a previously checked row is cleared and redrawn.
            if (oldNum is ConcessionVoucherSubEntity) {
                if (oldNum.checkStatus) {
                    oldNum.checkStatus = false
                    adapter.notifyItemChanged(selectedPosition)
                }
            }
            (adapter.data[position] as ConcessionVoucherSubEntity).apply {
                // The newly clicked row was not the checked one, so toggling here checks it; that
                // is why the button below is enabled without testing the flag.
                checkStatus = !checkStatus
            }.run {
                adapter.notifyItemChanged(position)
                selectedPosition = position
                findViewById<AppCompatButton>(R.id.btnUseVoucher).let {
                    it.isEnabled = true
                    it.text = StringUtils.getString(R.string.formatUseVoucher, num)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list when the user comes back from
        // ExchangeActivity.
        loadVouchers()
    }

    private fun handleRefresh(it: RefreshLayout) {
        loadVouchers()
    }

    private fun loadVouchers() {
        // The loading indicator shown here is dismissed by the voucherEvent observer in loadData2.
        loading?.showWithDelay()
        viewModel?.loadVoucher(shopId)
    }

    override fun loadData2() {
        super.loadData2()
        // Every response dismisses the indicator and ends the pull-to-refresh before its content
        // is inspected.
        viewModel?.voucherEvent?.observe(this) {
            loading?.dismissWithDelay()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // Both an empty response and a response with a null or empty list clear the adapter,
            // show the empty-voucher layout and hide the button.
            if (ObjectUtils.isEmpty(it)) {
                adapter?.run {
                    setList(null)
                    setEmptyView(R.layout.layout_empty_voucher)
                }
                findViewById<AppCompatButton>(R.id.btnUseVoucher).let {
                    it.isEnabled = false
                    it.visibility = View.GONE
                }
            } else {
                salesUid = it.s_uid
                val list = it.list
                if (list.isNullOrEmpty()) {
                    adapter?.run {
                        setList(null)
                        setEmptyView(R.layout.layout_empty_voucher)
                    }
                    findViewById<AppCompatButton>(R.id.btnUseVoucher).let {
                        it.isEnabled = false
                        it.visibility = View.GONE
                    }
                } else {
                    // With vouchers present, the button is shown but stays disabled until a row is
                    // checked.
                    adapter?.setList(list)
                    findViewById<AppCompatButton>(R.id.btnUseVoucher).let {
                        it.isEnabled = false
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onBack(view: View) {
        finish()
    }
}

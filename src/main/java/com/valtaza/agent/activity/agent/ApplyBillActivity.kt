/*
 * Shows a list of bill bodies loaded through AgentViewModel, lets the user pick one and, on
 * confirm, opens ApplyBillSubActivity. onCreate builds the adapter first, then initView attaches
 * it, observeBills registers the observer and fetchBillBody starts the load. Selection state lives
 * only in each BillBodyBean's isSelected flag. The chosen bean is handed on by putting it on
 * LiveDataBusHelper under "bill_type_key".
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BillBodyBean
import com.valtaza.agent.viewmodel.AgentViewModel
import kotlinx.android.synthetic.main.activity_apply_bill.*
import app.util.LiveDataBusHelper
import app.util.nullToDefaultInt
import app.util.orDefault
import app.util.orEmptyString

class ApplyBillActivity : BaseExtendActivity() {
    private val viewModel: AgentViewModel by viewModels()

    class BillBodyAdapter :
        BaseQuickAdapter<BillBodyBean, BaseViewHolder>(R.layout.recyclerview_item_single_choice_18) {
        override fun convert(holder: BaseViewHolder, item: BillBodyBean) {
            // A selected row gets the shape_r12_g2 background with the check icon shown. Other
            // rows get shape_r12_g3 with the icon gone.
            if (item.isSelected) {
                holder.setBackgroundResource(R.id.mBackgroundView, R.drawable.shape_r12_g2)
                    .setGone(R.id.mIvSelected, false)
            } else {
                holder.setBackgroundResource(R.id.mBackgroundView, R.drawable.shape_r12_g3)
                    .setGone(R.id.mIvSelected, true)
            }

            // Only header types 1 and 2 set an icon. Any other value, including a null turned into
            // a default by nullToDefaultInt, sets no image.
            when (item.headerType.nullToDefaultInt()) {
                1 -> {
                    holder.setImageResource(R.id.mIvBillHeaderType, R.mipmap.ic_bill_header_type_0)
                }

                2 -> {
                    holder.setImageResource(R.id.mIvBillHeaderType, R.mipmap.ic_bill_header_type_1)
                }
            }

            holder.setText(R.id.mTvBillHeaderTitle, "开票抬头：${item.header.orEmptyString()}")
                .setText(R.id.mTvBillHeaderType, "抬头类型：${item.headerTypeName.orEmptyString()}")
                .setText(R.id.mTvBillTaxId, "纳税人识别号：${item.taxID.orEmptyString()}")
                .setGone(R.id.mTvBillTaxId, item.taxID.isNullOrEmpty())

        }

    }

    /**
     * Assigned in onCreate before initView runs, because initView and the click handlers read it.
     */
    private lateinit var innerAdapter: BillBodyAdapter

    /**
     * Returns the headerType of the first selected row, or -1 when no row is selected. A selected
     * row is also published on the bus.
     */
    fun getSelectedHeaderType(): Int {
        val item = innerAdapter.data.firstOrNull { item -> item.isSelected }
        if (item != null) {
            LiveDataBusHelper.setKeyValue("bill_type_key", BillBodyBean::class.java, item)
        }

        return item?.headerType.orDefault(-1)
    }

    /**
     * Keeps a single choice. With row 0 selected, tapping row 2 clears row 0 and selects row 2.
     * Tapping an already selected row leaves it selected rather than toggling it off.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        innerAdapter.data.forEachIndexed { index, item ->
            if (position == index) {
                if (!item.isSelected) {
                    item.isSelected = !item.isSelected
                }
            } else {
                item.isSelected = false
            }
        }

        innerAdapter.notifyDataSetChanged()
    }

    private fun observeBills() {
        viewModel.getBillBody().observe(this) {
            loading?.dismissWithDelay()

            // An empty or null result dismisses the loading view but keeps the current list.
            if (ObjectUtils.isEmpty(it)) {
                return@observe
            }

            it?.data?.let { data ->
                innerAdapter.setList(data.list)
            }
        }
    }

    fun initView() {
        bindRxClick(mBackLayout) {
            finish()
        }

        bindRxClick(bt_sure) {
            // A missing selection gives -1 and shows a toast instead of navigating.
            if (getSelectedHeaderType() > 0) {
                ActivityUtils.startActivity(ApplyBillSubActivity::class.java)
            } else {
                ToastUtils.showLong("请选择开票主体")
            }
        }

        bindRxClick(mApplyBillRecordLayout){
            ActivityUtils.startActivity(ApplyBillRecordActivity::class.java)
        }

        RvBillList.adapter = innerAdapter
        innerAdapter.setOnItemClickListener(this::onItemClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_bill)

        innerAdapter = BillBodyAdapter()
        initView()
        observeBills()

        viewModel.fetchBillBody()
    }
}

/*
 * Binds each AssetInfoBean to an asset_agent_item row and turns its status codes into one of three
 * displays: a status icon, a rejection message or an audit spinner. convert fills the fixed text
 * and the image, then bindStatus picks the display and hands off to bindStateIcon,
 * bindRejectedState or bindPendingState. The spinner and the batch-detail view depend on
 * isPendingStatus(). Spinner choices reach the host only through the listener given to
 * setItemSelectedListener, and choices made while it is null are dropped.
 */
package com.valtaza.agent.activity.kpi.visit

import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import app.clipboard.GlideImageLoader
import app.util.formatAmount
import app.util.CommonUtils.isPendingStatus
import app.util.safeInt
import app.util.safeText
import app.util.stringOrDefault

class VisitAssetAgentManagerListAdapter :
    BaseQuickAdapter<AssetInfoBean, BaseViewHolder>(R.layout.asset_agent_item), LoadMoreModule {

    /**
     * Only these two views report taps to setOnItemChildClickListener; taps on other views in the
     * row are not reported.
     */
    init {
        // 需要支持的所有子视图点击
        addChildClickViewIds(
            R.id.item_asset_agent_manager_image,
            R.id.item_asset_agent_manager_action
        )
    }

    /**
     * 绑定数据到视图
     */
    override fun convert(
        holder: BaseViewHolder,
        item: AssetInfoBean
    ) {
        // In the chain below, a null amount is shown as a formatted "0", and b_uid goes through
        // safeInt, so the shop line always has a number.
        holder.setText(R.id.item_asset_title, StringUtils.getString(R.string.visit_asset_agent_manager_refresh))
        // 绑定基础信息
        holder.setText(R.id.item_asset_name, item.asset_name.safeText())
            .setText(R.id.item_asset_number, item.asset_code.safeText())
            .setText(R.id.item_asset_type, item.y_name.safeText())
            .setText(
                R.id.item_shop_info,
                StringUtils.getString(R.string.item_shop_info, item.shop_name.safeText(), item.b_uid.safeInt().toString())
            )
            .setText(R.id.item_asset_binding_time, item.binding_time.safeText())
            .setText(
                R.id.item_asset_total_amount,
                StringUtils.getString(R.string.item_asset_total_amount, item.amount.stringOrDefault("0").formatAmount())
            )
            .setGone(R.id.item_fire_batch_detail, isPendingStatus())

        // 根据状态处理不同的审核状态
        bindStatus(holder, item)
        // 绑定图片
        holder.getViewOrNull<ImageView>(R.id.item_asset_agent_manager_image)?.setImageDrawable(null)
        // Holders are reused, so the image is cleared first; without that, a row with no img_url
        // would keep the picture of the item bound before it.
        item.img_url?.let {
            holder.getViewOrNull<ImageView>(R.id.item_asset_agent_manager_image)
                ?.let { imageView -> GlideImageLoader.loadUrlPlain(context, it, imageView) }
        }
    }

    /**
     * 处理不同状态
     */
    private fun bindStatus(holder: BaseViewHolder, item: AssetInfoBean){
        val pendingState = isPendingStatus()
        if (pendingState){
            holder.setGone(R.id.item_fire_batch_detail, true)
        }else {
            holder.setGone(R.id.item_fire_batch_detail, false)
        }
        // A null status fails this test and goes to the check_status branch, so status!! only runs
        // when status is exactly 0.
        if (item.status==0){
            bindStateIcon(holder, item.status!!)
        }else {
            // 审核状态
            when (item.check_status) {
                // check_status 1 uses the icon path, 2 the rejection display, and 3 or 0 the
                // pending display. Any other value changes none of the status views, so they keep
                // their current state.
                1 -> bindStateIcon(holder, 1)
                // 拒绝
                2-> bindRejectedState(holder, item)
                3,0 -> bindPendingState(holder, item)
                else -> {}
            }
        }

    }

    // 待审核状态
    private fun bindPendingState(holder: BaseViewHolder, item: AssetInfoBean) {
        holder.setGone(R.id.item_asset_reject_message, true)
            .setGone(R.id.item_asset_agent_manager_statu_icon, true)
            .setGone(R.id.processStateSpinner, !isPendingStatus())

        if (isPendingStatus()) {
            holder.getViewOrNull<NiceSpinner>(R.id.processStateSpinner)?.apply {
                // The spinner is reset and refilled on every bind so that a reused holder starts
                // fresh. The options are pass, reject and return, and the listener gets the chosen
                // index; for example, picking reject gives position 1.
                setPlaceholder(true, "")
                attachDataSource(
                    arrayListOf(
                        StringUtils.getString(R.string.all_visit_audit_status_pass), StringUtils.getString(R.string.all_visit_audit_status_reject), StringUtils.getString(R.string.all_visit_audit_status_return)
                    ),
                    true
                )
                // Set again on each bind so the lambda captures the item now in this holder. The
                // field is read when a choice is made, so a listener set later still receives the
                // choice.
                setOnSpinnerItemSelectedListener { _, _, position, _ ->
                    setTextColor(ColorUtils.getColor(R.color.color_00bf6f))
                    itemSelectedListener?.invoke(position, item)
                }
            }

        }
    }

    // 拒绝状态
    private fun bindRejectedState(holder: BaseViewHolder, item: AssetInfoBean) {
        // The message line is shown only when reason is non-null, with the reason after a fixed
        // label; the icon is hidden.
        holder.setGone(R.id.item_asset_reject_message, item.reason == null)
            .setGone(R.id.item_asset_agent_manager_statu_icon, true)
            .setGone(R.id.processStateSpinner, !isPendingStatus())
            .setText(R.id.item_asset_reject_message, "审核不通过：" + item.reason.safeText())
        if (isPendingStatus()) {
            holder.getViewOrNull<NiceSpinner>(R.id.processStateSpinner)?.apply {
                setPlaceholder(true, "")
                attachDataSource(
                    arrayListOf(
                        StringUtils.getString(R.string.all_visit_audit_status_pass), StringUtils.getString(R.string.all_visit_audit_status_reject), StringUtils.getString(R.string.all_visit_audit_status_return)
                    ),
                    true
                )
                setOnSpinnerItemSelectedListener { _, _, position, _ ->
                    setTextColor(ColorUtils.getColor(R.color.color_00bf6f))
                    itemSelectedListener?.invoke(position, item)
                }
            }
        }
    }

    // 绑定状态图标
    private fun bindStateIcon(holder: BaseViewHolder, bindState: Int) {
        // Shows only the icon. State 0 comes from status 0 and gets the wait-manager image; state
        // 1 comes from check_status 1 and gets the wait-approval image. Callers pass no other
        // value.
        holder.setGone(R.id.item_asset_reject_message, true)
            .setGone(R.id.item_asset_agent_manager_statu_icon, false)
            .setGone(R.id.processStateSpinner, true)
        when (bindState) {
            0 -> holder.setImageResource(R.id.item_asset_agent_manager_statu_icon, R.mipmap.icon_asset_agent_wait_manager)
            1 -> holder.setImageResource(R.id.item_asset_agent_manager_statu_icon, R.mipmap.icon_asset_agent_wait_approval)
        }
    }

    // 选择器选中事件的回调
    private var itemSelectedListener: ((position: Int, item: AssetInfoBean) -> Unit)? = null

    // 提供便捷的方式来设置监听器
    fun setItemSelectedListener(listener: (position: Int, item: AssetInfoBean) -> Unit) {
        itemSelectedListener = listener
    }
}

/*
 * Binds CheckLogList audit records into a list with load-more support. Each row shows the shop
 * name, the user name and the formatted time, plus a status label whose text, colour and left icon
 * come from check_status.
 */
package com.valtaza.agent.adapter

import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.CheckLogList

/**
 * 审核记录列表
 */
class AuditRecordAdapter : BaseQuickAdapter<CheckLogList, BaseViewHolder>(R.layout.item_audit_record_list),
  LoadMoreModule {

  override fun convert(holder: BaseViewHolder, item: CheckLogList) {

    holder.setText(R.id.tv_shop_name, item.shop_name)
    holder.setText(R.id.tv_username, item.y_name)
    holder.setText(R.id.tv_update_time, StringUtils.getString(R.string.audit_time,item.create_time))

    val text = holder.getView<AppCompatTextView>(R.id.tv_complete_approval)
    // Only approved (2) and pending (1) are styled. Any other check_status leaves the label
    // exactly as a recycled row left it.
    when (item.check_status) {
      CHECK_STATUS_APPROVED -> {
        text.text = StringUtils.getString(R.string.complete_approval)
        text.setTextColor(ColorUtils.getColor(R.color.partner_color))
        val drawable: Drawable? = AppCompatResources.getDrawable(
          text.context, R.mipmap.icon_success)
        // Bounds must be set before setCompoundDrawables or the icon will not draw.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        text.setCompoundDrawables(drawable, null, null, null)
      }
      CHECK_STATUS_PENDING -> {
        text.text = StringUtils.getString(R.string.approval_pending)
        text.setTextColor(ColorUtils.getColor(R.color.commission_refund_color))
        val drawable: Drawable? = AppCompatResources.getDrawable(
          text.context, R.mipmap.icon_under_review)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        text.setCompoundDrawables(drawable, null, null, null)
      }
    }

  }

}

/**
 * Values of check_status that convert compares against.
 */
private const val CHECK_STATUS_PENDING = 1
private const val CHECK_STATUS_APPROVED = 2

/*
 * Binds each CustomerBean into a row of a customer list that can load more pages. convert fills
 * the name, the masked mobile and the sid. It then sets a coloured shop-type tag from shop_type
 * and a binding badge from store_type and bind_status, and loads the picture. Last it sets the
 * deduction-point views: in offline mode they are hidden and onBindExtra runs, otherwise they show
 * invite_ticket and invite_price. The view ids registered in init send their clicks to the
 * adapter's child-click listener, not to the row-click listener. The store and bind codes are the
 * private constants at the end of the file.
 */
package com.valtaza.agent.adapter

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.network.R as NetworkR
import app.clipboard.GlideImageLoader

/**
 * 客户列表
 */
class AgentSalesListAdapter : BaseQuickAdapter<CustomerBean, BaseViewHolder>(R.layout.item_sales_list),
    LoadMoreModule {

  init {
    // Clicks on these views, and on the ids registered below, reach the item-child click listener
    // with the row position.
    addChildClickViewIds(R.id.iv_shop_in)
    addChildClickViewIds(R.id.tv_mobile, R.id.tv_del)
    addChildClickViewIds(R.id.tv_bind, R.id.tv_address, R.id.ll_address)
  }

  override fun convert(helper: BaseViewHolder, item: CustomerBean) {
    helper.setText(R.id.tv_merchant_name, item.name)
        .setText(R.id.tv_mobile, StringUtils.getString(R.string.text_wx, AppUtils2.maskPhone(item.mobile)))
        .setText(R.id.tv_address, StringUtils.getString(R.string.merchant_sid, "${item.sid}"))

    // Maps shop_type 1–5 to a tag background. Any other value gives 0, which is only ever used
    // when a label also exists.
    val store_type = when (item.shop_type) {
      1    -> R.drawable.concat_status_common_style
      2    -> R.drawable.concat_status_now_style
      3    -> R.drawable.concat_status_pass_style
      4    -> R.drawable.concat_status_speical_style
      5    -> R.drawable.concat_status_elp_style
      else -> 0
    }
    // Uses the same codes as the background choice. Null means an unknown type, and the check
    // below reads null as "hide the tag".
    val bindStatusText = when (item.shop_type) {
      1    -> "传统店铺"
      2    -> "现渠店铺"
      3    -> "通路店铺"
      4    -> "特渠店铺"
      5    -> "电子商务"
      else -> null
    }

    // The tag is hidden for 0 and for anything outside 1–5, e.g. shop_type 6 gives a null label
    // and so GONE. A zero drawable id therefore never reaches setBackgroundResource.
    if (item.shop_type == 0 || bindStatusText == null){
      helper.getView<AppCompatTextView>(R.id.tv_shop_type).visibility = View.GONE
    }else if (bindStatusText != null){
      // 仅已知的店铺类型显示标签
      helper.getView<AppCompatTextView>(R.id.tv_shop_type).visibility = View.VISIBLE
      // Because rows are recycled, the visible branch resets text colour, background and text
      // every time, so no value from an earlier row is left.
      helper.getView<AppCompatTextView>(R.id.tv_shop_type).setTextColor(ColorUtils.getColor(NetworkR.color.white))
      helper.getView<AppCompatTextView>(R.id.tv_shop_type).setBackgroundResource(store_type)
      helper.getView<AppCompatTextView>(R.id.tv_shop_type).text = bindStatusText
    }

    // store_type 1 hides the badge. Any other value shows it, styled by bind_status: 0 invite
    // (blue), 1 bound (orange), 2 linked by another user (blue). For other bind_status values the
    // badge stays visible but is not restyled here.
    when (item.store_type) {
      STORE_TYPE_BIND ->
            helper.setGone(R.id.tv_quantity, true)
      else -> {
        helper.setGone(R.id.tv_quantity, false)
        when (item.bind_status) {
          BIND_STATUS_INVITE -> helper.setBackgroundResource(R.id.tv_quantity, R.drawable.blue_circle_10)
              .setText(R.id.tv_quantity, StringUtils.getString(R.string.invite_bind))
              .setTextColor(R.id.tv_quantity, ColorUtils.getColor(R.color.white))
          BIND_STATUS_BOUND -> helper.setBackgroundResource(R.id.tv_quantity, R.drawable.orange_circle)
              .setText(R.id.tv_quantity, StringUtils.getString(R.string.bind_success))
              .setTextColor(R.id.tv_quantity, ColorUtils.getColor(R.color.text_ec7519))
          BIND_STATUS_OTHER_USER -> helper.setBackgroundResource(R.id.tv_quantity, R.drawable.blue_circle_10)
              .setText(R.id.tv_quantity, "他人关联")
              .setTextColor(R.id.tv_quantity, ColorUtils.getColor(R.color.white))
          else -> {}
        }
      }
    }
    val img: String? = item.picture
    // With a null picture nothing is loaded, so iv_store is not touched for this row. The last
    // argument 4 is passed to the loader as the rounding value.
    img?.let {
      GlideImageLoader.loadRoundedUrlWithDefault(context, it, helper.getView(R.id.iv_store), 4)
    }

    if (AppUtils2.isOfflineMode()) {
      onBindExtra(helper)
    }

    //隐藏扣点状态
    if (AppUtils2.isOfflineMode()) {
      // In offline mode both the deduction label and its icon are hidden whatever the item holds.
      helper.getView<AppCompatTextView>(R.id.tv_deduction_point).visibility = View.GONE
      helper.setGone(R.id.iv_deduction_point, true)
    }
    //显示扣点状态
    else {

      // A null invite_ticket counts as 0. The icon shows only for a positive count, e.g. 3 shows
      // it and 0 or null hides it.
      val count = item.invite_ticket ?: 0
      if (count > 0) {
        helper.setGone(R.id.iv_deduction_point, false)
      } else {
        helper.setGone(R.id.iv_deduction_point, true)
      }
      helper.getView<AppCompatTextView>(R.id.tv_deduction_point).visibility = View.VISIBLE
      val deductionPoint = helper.getView<AppCompatTextView>(R.id.tv_deduction_point)
      //未设置扣点
      if (item.invite_price == null) {
        // A null invite_price hides the label again right after it was made visible above.
        deductionPoint.visibility = View.GONE
      }
      //已设置扣点
      else {
        deductionPoint.visibility = View.VISIBLE
        // invite_price 0 picks the grey eye-x icon, the zdkd_y text and the empty background. Any
        // other non-null value picks the green eye icon, the zdkd_n text and the filled
        // background.
        if (item.invite_price == 0) {
          val drawable: Drawable? = AppCompatResources.getDrawable(
            context, R.mipmap.icon_show_eye_x
          )
          // setCompoundDrawables draws a drawable only within bounds already set, so the intrinsic
          // minimum size is applied first. Without this the icon would not appear.
          drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
          deductionPoint.setCompoundDrawables(
            drawable, null, null, null
          )
          deductionPoint.text = StringUtils.getString(R.string.zdkd_y_text)
          deductionPoint.setTextColor(ColorUtils.getColor(R.color.text_9E9E9E))
          deductionPoint.background = AppCompatResources.getDrawable(
            context, R.drawable.task_status_bg_empty
          )
        } else {
          val drawable: Drawable? = AppCompatResources.getDrawable(
            context, R.mipmap.icon_show_eye
          )
          drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
          deductionPoint.setCompoundDrawables(
            drawable, null, null, null
          )
          deductionPoint.text = StringUtils.getString(R.string.zdkd_n_text)
          deductionPoint.setTextColor(ColorUtils.getColor(R.color.text_00BB9E))
          deductionPoint.background = AppCompatResources.getDrawable(
            context, R.drawable.task_status_bg_filled
          )
        }
      }
    }
  }


  fun onBindExtra(holder: BaseViewHolder) {}

}
/**
 * store_type and bind_status values, file-private to this adapter.
 */
private const val STORE_TYPE_BIND = 1
/**
 * BIND_STATUS_BOUND and STORE_TYPE_BIND share the value 1 but are compared against different
 * fields.
 */
private const val BIND_STATUS_OTHER_USER = 2
private const val BIND_STATUS_BOUND = 1
private const val BIND_STATUS_INVITE = 0

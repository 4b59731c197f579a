/*
 * Binds asset record rows, using one of two layouts chosen by each item's type. Type 4 uses the
 * handling-record layout, which shows the handling way and note plus owner details that depend on
 * way. Every other type uses the plain record layout, which shows the shop owner, bind date,
 * refund amount, an optional select button and a picture. Both layouts first get the same title,
 * status, reason and status color. Only taps on the picture view are registered for item-child
 * clicks.
 */
package com.valtaza.agent.activity.kpi.visit

import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import app.clipboard.GlideImageLoader
import app.util.concatStrings
import app.util.formatAmount
import app.util.safeInt
import app.util.safeString
import app.util.CommonUtils.stringOrDefault

class VisitAssetManagerRecordAdapter :
    BaseDelegateMultiAdapter<AssetInfoBean, BaseViewHolder>(),
    LoadMoreModule {
    /**
     * Only non-type-4 rows read this. Changing it does not refresh rows already bound, so only
     * rows bound afterward show the change.
     */
    private var showCheckbox = false
    /**
     * The value 4 serves both as the item type it matches and as the view-type key for the detail
     * layout.
     */
    private val detailType = 4
    private var otherType = 0

    init {
        addChildClickViewIds(
            R.id.avi_image_view,
        )
        // Items whose type is 4 get the detail layout. Any other type, null included, gets
        // otherType, which is 0.
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<AssetInfoBean>() {
            override fun getItemType(data: List<AssetInfoBean>, position: Int): Int {
                return when (data[position].type) {
                    detailType -> {
                        detailType
                    }

                    else -> {
                        otherType
                    }
                }
            }
        })
        getMultiTypeDelegate()?.addItemType(detailType, R.layout.item_asset_handle_record_view)
            ?.addItemType(otherType, R.layout.item_record_list_view_layout)
    }

    /**
     * Each optional view is hidden when its source field is null. For example, a null reason shows
     * empty text and hides the result title.
     */
    override fun convert(holder: BaseViewHolder, item: AssetInfoBean) {
        holder.setText(R.id.ttv_title, item.type_name.safeString())
            .setGone(R.id.ttv_time, item.type_name == null)
            .setText(R.id.ttv_status, item.check_status_name.safeString())
            .setGone(R.id.status_layout, item.check_status_name == null)
            .setText(R.id.ttv_result, item.reason.safeString())
            .setGone(R.id.ttv_text_result_title, item.reason == null)

        // The color follows check_status. For example, 3 gives color_ffb632, 1 gives color_0aca70,
        // and null or any other unlisted value gives color_999999.
        val textColor = when (item.check_status) {
            // 2 is 审核不通过
            2 -> {
                ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b)
            }
            3 -> {
                ColorUtils.getColor(R.color.color_ffb632)
            }
            1 -> {
                ColorUtils.getColor(R.color.color_0aca70)
            }

            else -> ColorUtils.getColor(R.color.color_999999)
        }
        holder.setTextColor(R.id.ttv_status, textColor)

        when (item.type) {
            detailType -> {
                holder
                    .setText(R.id.ttv_asset_value, item.way_name.safeString())
                    .setText(R.id.ttv_asset_location, item.note.safeString())
                // With way 1, the row shows the owner name with b_uid, shows the address, and sets
                // the transaction label. With way 2, it shows the office name and hides the
                // address. Any other value sets none of the owner, address or handling-way views.
                when (item.way.safeInt()) {
                    1 -> {
                        holder
                            .setText(
                                R.id.ttv_asset_owner,
                                StringUtils.getString(
                                    R.string.asset_item_owner_hint,
                                    item.b_name.safeString(),
                                    "${item.b_uid.safeInt()}"
                                )
                            )
                            .setText(
                                R.id.ttv_address,
                                item.b_address.safeString()
                            )
                            .setGone(R.id.address_layout, false)
                            .setText(R.id.ttv_handle_way, R.string.transaction)
                    }

                    2 -> {
                        holder.setText(
                            R.id.ttv_asset_owner,
                            item.office_name.safeString()
                        )
                            .setGone(R.id.address_layout, true)
                            .setText(R.id.ttv_handle_way, R.string.to_be_scarped)
                    }

                    else -> {

                    }
                }
            }

            else -> {
                holder
                    .setText(
                        R.id.ttv_asset_owner,
                        StringUtils.getString(
                            R.string.asset_item_owner_hint,
                            item.shop_name.safeString(),
                            "${item.sid}"
                        )
                    )
                    .setText(R.id.ttv_asset_bind_date, item.binding_time.safeString())
                    .setText(
                        R.id.ttv_apply_value,
                        concatStrings(
                            StringUtils.getString(
                                R.string.refund_money
                            ),
                            stringOrDefault(item.amount, "0").formatAmount()
                        )
                    )
                    .setGone(R.id.select_btn, !showCheckbox)

                // The picture is loaded only when img_url is non-null. With a null img_url, the
                // view keeps whatever it showed before.
                item.img_url?.let {
                    holder.getViewOrNull<ImageView>(R.id.avi_image_view)?.let { imageView ->
                        GlideImageLoader.loadUrlPlain(context, it, imageView)
                    }
                }
            }
        }
    }

    /**
     * Sets the flag read by convert. The select button shows on plain rows bound after this call
     * when the flag is true.
     */
    fun setShowCheckbox(record: Boolean) {
        this.showCheckbox = record
    }
}

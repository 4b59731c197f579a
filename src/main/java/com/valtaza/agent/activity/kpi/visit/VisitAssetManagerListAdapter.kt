/*
 * Renders each asset row with its name, code, type, owner, bind date and formatted amount, then
 * chooses one of three check-state layouts and loads the row's picture. isPendingStatus() is read
 * on every bind and decides whether the record area and the status spinner appear. Clicks on the
 * picture and the record label go to whatever item-child listener the host sets. A spinner choice
 * reaches the host through the callback given to setOnSpinnerItemSelectListener. That callback is
 * read when the choice happens, so it can be set at any time after the adapter is built.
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
import app.util.safeString
import app.util.CommonUtils.stringOrDefault

class VisitAssetManagerListAdapter :
    BaseQuickAdapter<AssetInfoBean, BaseViewHolder>(R.layout.item_asset_manager_list_view),
    LoadMoreModule {
    /**
     * Registering these ids makes BaseQuickAdapter pass taps on the picture and the record label
     * to the item-child click listener rather than the whole-row listener.
     */
    init {
        addChildClickViewIds(R.id.avi_image_view, R.id.ttv_asset_record)
    }

    /**
     * While this is null, a spinner choice only changes the spinner's text color and tells no one.
     */
    private var onSpinnerItemSelectListener: ((position: Int, item: AssetInfoBean) -> Unit)? = null
    /**
     * Rows are recycled, so every text and visibility is set again on each bind and no value from
     * an earlier item stays.
     */
    override fun convert(holder: BaseViewHolder, item: AssetInfoBean) {
        (holder.setText(R.id.ttv_asset_name, item.asset_name.safeString())
            .setText(R.id.ttv_asset_code, item.asset_code.safeString())
            .setText(R.id.ttv_asset_type, item.y_name.safeString())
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
                StringUtils.getString(
                    R.string.apply_asset_value_hint,
                    stringOrDefault(item.amount, "0").formatAmount()
                )
            )
            .setGone(R.id.asset_record_layout, isPendingStatus()))

        // This runs after the text chain because it sets the record-area visibility again and then
        // sets the reason, icon and spinner views.
        bindCheckState(holder, item)

        // A null img_url loads nothing, which clears the picture a reused row still shows.
        holder.getViewOrNull<ImageView>(R.id.avi_image_view)?.let { imageView ->
            GlideImageLoader.loadUrlPlain(context, item.img_url, imageView)
        }

    }

    /**
     * The branch order sets precedence. For example, status 0 with check_status 2 shows the
     * checking icon, not the reason. If status is not 0 and check_status is null or outside 0 to
     * 3, no branch runs, and the reason, icon and spinner keep the state the recycled row last
     * had.
     */
    private fun bindCheckState(holder: BaseViewHolder, item: AssetInfoBean) {
        val isPending = isPendingStatus()

        if (isPending) {
            holder.setGone(R.id.asset_record_layout, true)
        } else {
            holder.setGone(R.id.asset_record_layout, false)
        }

        when {
            // Because the == 0 test has already passed, status is known to be non-null here and
            // the !! cannot throw.
            item.status == 0 -> bindStatusIcon(holder, item.status!!)

            item.check_status == 1 -> bindStatusIcon(holder, 1)

            item.check_status == 2 -> bindRejectedState(holder, item)

            item.check_status == 3 || item.check_status == 0 -> bindPendingState(holder, item)
        }
    }

    /**
     * Shows only the icon and hides the reason and the spinner. A status other than 0 or 1 leaves
     * the image the recycled view already held.
     */
    private fun bindStatusIcon(holder: BaseViewHolder, status: Int) {
        holder.setGone(R.id.ttv_check_reason, true)
            .setGone(R.id.avi_icon_check_status_image, false)
            .setGone(R.id.select_status_spinner, true)

        when (status) {
            0 -> {
                holder.setImageResource(
                    R.id.avi_icon_check_status_image,
                    R.drawable.ic_checking_icon
                )
            }

            1 -> {
                holder.setImageResource(
                    R.id.avi_icon_check_status_image,
                    R.drawable.ic_pass_icon
                )

            }
        }

    }

    /**
     * Hides the reason and the icon. The spinner appears only while isPendingStatus() is true.
     */
    private fun bindPendingState(holder: BaseViewHolder, item:  AssetInfoBean) {
        holder.setGone(R.id.ttv_check_reason, true)
            .setGone(R.id.avi_icon_check_status_image, true)
            .setGone(R.id.select_status_spinner, !isPendingStatus())

        if (isPendingStatus()) {
            // The items and the listener are set again on every bind, so the lambda captures this
            // row's item and not one left over from an earlier use of the holder.
            holder.getViewOrNull<NiceSpinner>(R.id.select_status_spinner)?.let {
                it.setPlaceholder(true, "")

                it.setItems(
                    arrayListOf(
                        StringUtils.getString(R.string.assess_tag_all_scope),
                        StringUtils.getString(R.string.select_asset_status_normal),
                        StringUtils.getString(R.string.select_asset_status_lost),
                        StringUtils.getString(R.string.select_asset_status_damage),
                    ), true
                )

                // The callback receives the spinner's position unchanged. The first entry is the
                // all-scope label, followed by three status labels.
                it.setOnSpinnerItemSelectedListener { _, _, position, _ ->
                    it.setTextColor(ColorUtils.getColor(R.color.color_333333))

                    onSpinnerItemSelectListener?.invoke(
                        position,
                        item
                    )
                }
            }

        }
    }


    /**
     * The reason view is hidden when reason is null. Otherwise it shows the reason after a fixed
     * prefix. The spinner is set up the same way as in bindPendingState.
     */
    private fun bindRejectedState(holder: BaseViewHolder, item:  AssetInfoBean) {
        holder.setGone(R.id.ttv_check_reason, item.reason == null)
            .setGone(R.id.avi_icon_check_status_image, true)
            .setGone(R.id.select_status_spinner, !isPendingStatus())
            .setText(R.id.ttv_check_reason, "审核不通过：${item.reason.safeString()}")



        if (isPendingStatus()) {


            holder.getViewOrNull<NiceSpinner>(R.id.select_status_spinner)?.let {
                it.setPlaceholder(true, "")

                it.setItems(
                    arrayListOf(
                        StringUtils.getString(R.string.assess_tag_all_scope),
                        StringUtils.getString(R.string.select_asset_status_normal),
                        StringUtils.getString(R.string.select_asset_status_lost),
                        StringUtils.getString(R.string.select_asset_status_damage),
                    ), true
                )

                it.setOnSpinnerItemSelectedListener { _, _, position, _ ->
                    it.setTextColor(ColorUtils.getColor(R.color.color_333333))

                    onSpinnerItemSelectListener?.invoke(
                        position,
                         item
                    )
                }
            }

        }
    }

    /**
     * Replaces any callback set before. The newest block is the one called on later selections.
     */
    fun setOnSpinnerItemSelectListener(block: ((position: Int, item: AssetInfoBean) -> Unit)) {
        onSpinnerItemSelectListener = block
    }
}

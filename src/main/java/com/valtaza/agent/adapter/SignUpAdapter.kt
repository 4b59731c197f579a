/*
 * Binds ShopProNewDataItemBean rows of a load-more list: a title, a shortened date range and a
 * type tag, then a status block picked by flow_status. The user mode, read once into mode, decides
 * through setStatusDrawable and setArrowDrawable which compound icons the status and check-info
 * texts get. Only flow_status 4 and 5 show the time, the sign-up type, a review text chosen by
 * status and the distribution rows built by bindPurDisList; the other handled states hide those
 * views. The check reason is set last for every row, whatever its flow_status.
 */
package com.valtaza.agent.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import app.util.CommonUtils

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopProNewDataItemBean
import com.valtaza.agent.utils.PrefsCache

/**
 * showSignEntry only matters for flow_status 0 and 3: when it is false, those rows hide tv_sign_up
 * entirely.
 */
class SignUpAdapter(var storeType: Int,val showSignEntry:Boolean) :
    BaseQuickAdapter<ShopProNewDataItemBean, BaseViewHolder>(R.layout.item_sign_up),
    LoadMoreModule {
    /**
     * Read from PrefsCache once, when the adapter is created; later changes to the stored user do
     * not reach an adapter that already exists.
     */
    val mode: Int = PrefsCache.getUser()

    /**
     * Registering these ids makes BaseQuickAdapter route taps on the check-info area and the
     * distribution block to the item-child click listener that the host sets.
     */
    init {
        addChildClickViewIds(R.id.cl_check_info)
        addChildClickViewIds(R.id.ll_pur_dis)
    }

    override fun convert(holder: BaseViewHolder, item: ShopProNewDataItemBean) {
        (holder.getView<View>(R.id.tv_title) as AppCompatTextView).text = item.title
        // Each time string has "-" turned into "." and its first five characters dropped, so a
        // "yyyy-MM-dd" value becomes "MM.dd". A non-null time shorter than five characters shows
        // as empty.
        holder.setText(
            R.id.tv_time,
            StringUtils.getString(
                R.string.text_date_,
                item.start_time?.replace("-", ".")?.drop(5),
                item.end_time?.replace("-", ".")?.drop(5)
            )
        )
        // Only types 1 to 5 set a tag background; any other type gets no background.
        when (item.type) {
            1 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_month)
            2 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_week)
            3 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_quarter)
            4 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_holiday)
            5 -> holder.setBackgroundResource(R.id.tv_type_02,R.drawable.bg_tag_special)
            else -> holder.setBackgroundResource(R.id.tv_type_02, 0)
        }
        holder.setText(R.id.tv_type_02, item.type_name)

        // status is read only in the 4 and 5 branches, where it selects the tv_check_info text.
        val status = item.status
        (holder.getView<View>(R.id.tv_sign_up) as AppCompatTextView).visibility = if (!showSignEntry && (item.flow_status==0 || item.flow_status ==3)) View.GONE else View.VISIBLE
        // Each handled branch sets the title text, color and icon and the visibility of the time,
        // distribution and sign-up-type views. There is no else, so a flow_status outside 0 to 6
        // leaves those views as the previous item in this holder left them.
        when (item.flow_status) {
            0,3 -> {
                val title: AppCompatTextView = holder.getView(R.id.tv_sign_up)
                title.setTextColor(ColorUtils.getColor(R.color.black_2D313B))
                title.text = StringUtils.getString(R.string.not_sign_up)
                // The padding between the icon and the text is given in pixels.
                title.compoundDrawablePadding = 10
                //图标样式
                val titleDrawable = ResourceUtils.getDrawable(R.drawable.ic_status_gray)
                if (titleDrawable != null) {
                    // Bounds are required because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, draws a drawable only at the bounds already set
                    // on it; without them the icon would have zero size.
                    titleDrawable.setBounds(
                        0,
                        0,
                        titleDrawable.minimumWidth,
                        titleDrawable.minimumHeight
                    )
                }
                setStatusDrawable(titleDrawable, title)

                (holder.getView<View>(R.id.tv_sign_up_time) as AppCompatTextView).visibility =
                    View.GONE
                (holder.getView<View>(R.id.ll_pur_dis) as ConstraintLayout).visibility =
                    View.GONE
                (holder.getView<View>(R.id.tv_sign_up_status) as AppCompatTextView).visibility =
                    View.GONE
            }

            // States 1 and 2 share the orange not-yet-signed look and hide the same extra views as
            // states 0 and 3.
            1,2 -> {
                val title: AppCompatTextView = holder.getView(R.id.tv_sign_up)
                title.setTextColor(ColorUtils.getColor(R.color.orange_FFAA3C))
                title.text = StringUtils.getString(R.string.un_sign_up)
                title.compoundDrawablePadding = 10
                //图标样式
                val titleDrawable = ResourceUtils.getDrawable(R.drawable.ic_status_orange)
                if (titleDrawable != null) {
                    titleDrawable.setBounds(
                        0,
                        0,
                        titleDrawable.minimumWidth,
                        titleDrawable.minimumHeight
                    )
                }
                setStatusDrawable(titleDrawable, title)

                (holder.getView<View>(R.id.tv_sign_up_time) as AppCompatTextView).visibility =
                    View.GONE
                (holder.getView<View>(R.id.ll_pur_dis) as ConstraintLayout).visibility =
                    View.GONE
                (holder.getView<View>(R.id.tv_sign_up_status) as AppCompatTextView).visibility =
                    View.GONE
            }

            // Signed state: besides the green title, it shows flow_time, the distribution block
            // and the sign-up type, then fills the check-info text and the distribution rows.
            4 -> {
                val title: AppCompatTextView = holder.getView(R.id.tv_sign_up)
                title.setTextColor(ColorUtils.getColor(R.color.greenLight))
                title.text = StringUtils.getString(R.string.already_sign_up)
                title.compoundDrawablePadding = 10
                //图标样式
                val titleDrawable = ResourceUtils.getDrawable(R.drawable.ic_status_green)
                if (titleDrawable != null) {
                    titleDrawable.setBounds(
                        0,
                        0,
                        titleDrawable.minimumWidth,
                        titleDrawable.minimumHeight
                    )
                }
                setStatusDrawable(titleDrawable, title)

                (holder.getView<View>(R.id.tv_sign_up_time) as AppCompatTextView).apply {
                    visibility = View.VISIBLE
                    text = item.flow_time
                }
                (holder.getView<View>(R.id.ll_pur_dis) as ConstraintLayout).visibility =
                    View.VISIBLE
                (holder.getView<View>(R.id.tv_sign_up_status) as AppCompatTextView).apply {
                    visibility = View.VISIBLE
                    // flow_type 0 shows the sign-up label; every other value shows the apply
                    // label.
                    var typeString = if (item.flow_type == 0) {
                        StringUtils.getString(R.string.sign_up_type_sign_up)
                    } else {
                        StringUtils.getString(R.string.sign_up_type_apply)
                    }
                    text = typeString
                }
                // status 0 gives the black in-review text and 1 or 3 the orange check-info text.
                // Any other status, such as 2, leaves tv_check_info with whatever text and arrow
                // it had before.
                when (status) {
                    0 -> {
                        val tvCheck = holder.getView<AppCompatTextView>(R.id.tv_check_info)
                        tvCheck.setTextColor(ColorUtils.getColor(R.color.black_2D313B))
                        tvCheck.text = StringUtils.getString(R.string.the_review_ing)
                        setArrowDrawable(tvCheck)
                    }
                    1,3 -> {
                        val tvCheck = holder.getView<AppCompatTextView>(R.id.tv_check_info)
                        tvCheck.setTextColor(ColorUtils.getColor(R.color.orange_F86A04))
                        tvCheck.text = StringUtils.getString(R.string.check_info)
                        setArrowDrawable(tvCheck)
                    }

                }

                // Rebuilt on every bind so the rows match this item and not one bound earlier to
                // the same holder.
                bindPurDisList(holder, item)
            }

            // Same layout as state 4, but the title is the in-review text with a gray icon, and
            // the time shown is apply_time instead of flow_time.
            5 -> {//审核中
                val title: AppCompatTextView = holder.getView(R.id.tv_sign_up)
                title.setTextColor(ColorUtils.getColor(R.color.black_2D313B))
                title.text = "审核中"
                title.compoundDrawablePadding = 10
                //图标样式
                val titleDrawable = ResourceUtils.getDrawable(R.drawable.ic_status_gray)
                if (titleDrawable != null) {
                    titleDrawable.setBounds(
                        0,
                        0,
                        titleDrawable.minimumWidth,
                        titleDrawable.minimumHeight
                    )
                }
                setStatusDrawable(titleDrawable, title)
                (holder.getView<View>(R.id.tv_sign_up_time) as AppCompatTextView).apply {
                    visibility = View.VISIBLE
                    text = item.apply_time
                }
                (holder.getView<View>(R.id.ll_pur_dis) as ConstraintLayout).visibility =
                    View.VISIBLE
                (holder.getView<View>(R.id.tv_sign_up_status) as AppCompatTextView).apply {
                    visibility = View.VISIBLE
                    var typeString = if (item.flow_type == 0) {
                        StringUtils.getString(R.string.sign_up_type_sign_up)
                    } else {
                        StringUtils.getString(R.string.sign_up_type_apply)
                    }
                    text = typeString
                }
                when (status) {
                    0 -> {
                        val tvCheck = holder.getView<AppCompatTextView>(R.id.tv_check_info)
                        tvCheck.setTextColor(ColorUtils.getColor(R.color.black_2D313B))
                        tvCheck.text = StringUtils.getString(R.string.the_review_ing)
                        setArrowDrawable(tvCheck)
                    }
                    1,3 -> {
                        val tvCheck = holder.getView<AppCompatTextView>(R.id.tv_check_info)
                        tvCheck.setTextColor(ColorUtils.getColor(R.color.orange_F86A04))
                        tvCheck.text = StringUtils.getString(R.string.check_info)
                        setArrowDrawable(tvCheck)
                    }

                }

                bindPurDisList(holder, item)
            }
            // Rejected state: red title and ic_status_ed icon, with the time, the distribution
            // block and the sign-up type hidden as in states 0 to 3.
            6 -> {
                val title: AppCompatTextView = holder.getView(R.id.tv_sign_up)
                title.setTextColor(ColorUtils.getColor(R.color.red_FD5147))
                title.text = StringUtils.getString(R.string.check_and_no)
                title.compoundDrawablePadding = 10
                //图标样式
                val titleDrawable = ResourceUtils.getDrawable(R.drawable.ic_status_ed)
                if (titleDrawable != null) {
                    titleDrawable.setBounds(
                        0,
                        0,
                        titleDrawable.minimumWidth,
                        titleDrawable.minimumHeight
                    )
                }
                setStatusDrawable(titleDrawable, title)

                (holder.getView<View>(R.id.tv_sign_up_time) as AppCompatTextView).visibility =
                    View.GONE
                (holder.getView<View>(R.id.ll_pur_dis) as ConstraintLayout).visibility =
                    View.GONE
                (holder.getView<View>(R.id.tv_sign_up_status) as AppCompatTextView).visibility =
                    View.GONE

            }


        }

        // INVISIBLE, unlike GONE, keeps the view's space in the layout when there is no reason to
        // show.
        if (item.check_reason.isNullOrEmpty()) {
            holder.getView<AppCompatTextView>(R.id.tv_refresh_tip).visibility = View.INVISIBLE
        } else {
            holder.getView<AppCompatTextView>(R.id.tv_refresh_tip).apply {
                visibility = View.VISIBLE
                text = item.check_reason
            }
        }


    }

    /**
     * Modes 7, 8 and 81 to 84 clear every compound drawable of the check-info text; any other mode
     * puts the arrow on its right. Either way, the left, top and bottom drawables are replaced
     * with null.
     */
    fun setArrowDrawable(tvCheck: AppCompatTextView) {
        when (mode) {
            7, 8, 81, 82, 83, 84 -> {
                tvCheck.setCompoundDrawables(null, null, null, null)
            }

            else -> {
                //箭头样式
                var arrowDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.icon_arrow)
                if (arrowDrawable != null) {
                    arrowDrawable.setBounds(
                        0,
                        0,
                        arrowDrawable.minimumWidth,
                        arrowDrawable.minimumHeight
                    )
                }
                tvCheck.setCompoundDrawables(null, null, arrowDrawable, null)
            }
        }

    }

    /**
     * Modes 0 and 4 get the status icon on the left and the arrow on the right, and modes 7, 8 and
     * 81 to 84 get only the icon. Any other mode, say 5, sets nothing, so the title keeps the
     * drawables it already had, from the layout or an earlier bind.
     */
    fun setStatusDrawable(titleDrawable: Drawable, title: AppCompatTextView) {
        when (mode) {
            0, 4 -> {
                //箭头样式
                var arrowDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.icon_arrow)
                if (arrowDrawable != null) {
                    arrowDrawable.setBounds(
                        0,
                        0,
                        arrowDrawable.minimumWidth,
                        arrowDrawable.minimumHeight
                    )
                }
                title.setCompoundDrawables(
                    titleDrawable,
                    null,
                    arrowDrawable,
                    null
                )
            }

            7, 8, 81, 82, 83, 84 -> {
                title.setCompoundDrawables(
                    titleDrawable,
                    null,
                    null,
                    null
                )
            }


        }
    }

    /**
     * Fills container_distribution with one inflated item_pur_dis row per pur_dis_list entry, in
     * list order. If the layout has no such container it returns at once; a null list leaves the
     * container empty after clearing.
     */
    @SuppressLint("InflateParams")
    fun bindPurDisList(holder: BaseViewHolder, item: ShopProNewDataItemBean) {
        val purDisList = item.pur_dis_list
        val childViewContainer =
            holder.getViewOrNull<LinearLayoutCompat>(R.id.container_distribution) ?: return
        childViewContainer.removeAllViews()

        purDisList?.forEach {

            val context = childViewContainer.context
            // Inflating with a null parent drops the layout_ params on the row's root, so addView
            // gives the row the container's default layout params; the lint check about this is
            // suppressed above.
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_pur_dis, null)
            itemView.findViewById<TextView>(R.id.tv_distribution_name).text =
                "${it.name ?: ""}"
            // When need_num is empty (such as null), only the completed count shows, e.g. 3;
            // otherwise both are joined, so 3 done of 10 needed gives 3/10. A null completed_num
            // counts as 0.
            itemView.findViewById<TextView>(R.id.tv_distribution_number).text =
                if (ObjectUtils.isEmpty(it.need_num)) {
                    "${it.completed_num ?: 0}"
                } else {
                    CommonUtils.concatStrings("${it.completed_num ?: 0}", "/", "${it.need_num ?: 0}")
                }

            childViewContainer.addView(itemView)
        }

    }


}

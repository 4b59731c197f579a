/*
 * Binds each DisIndexBean of a paged list into item_dis_index through BaseQuickAdapter, and
 * LoadMoreModule turns on its load-more support. convert first fills the fixed views: the header,
 * the product label, the progress span and the status chip. It then rebuilds a column of numbered
 * rule rows inside contentWrap on every bind, one row for the item and one for each dis_list
 * entry. Tapping any rule row hands that row's dis_id to the DisIdCallback. starts, iconMode and
 * mIsDistributor are read on every bind together with PrefsCache.getUser(), so changing them only
 * affects rows bound afterwards.
 */
package com.valtaza.agent.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.clipboard.onClickThrottled
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DisIndexBean
import com.valtaza.agent.utils.PrefsCache
import callback.DisIdCallback

/**
 * mListener receives the dis_id of tapped rule rows. starts and mIsDistributor feed the check-icon
 * and progress-text choices, and iconMode 1 removes the icon from all rule rows. These are vars,
 * but rows already on screen keep their old look until they are bound again.
 */
class DisIndexAdapter(
    var mListener: DisIdCallback,
    var starts: Int,
    var pro_status: Int,
    var iconMode:Int = 0,
    var mIsDistributor:Int = 0
) : BaseQuickAdapter<DisIndexBean, BaseViewHolder>(R.layout.item_dis_index), LoadMoreModule {

    /**
     * Holders are reused across items, so most checks below set the view in both branches to avoid
     * leftovers from the item shown before.
     */
    override fun convert(holder: BaseViewHolder, item: DisIndexBean) {
        // The info header shows only when indexOf returns 0. indexOf compares with equals, so any
        // item equal to the first one also shows it.
        if (data.indexOf(item) == 0) {
            holder.getView<ConstraintLayout>(R.id.info_layout).visibility = View.VISIBLE
        } else {
            holder.getView<ConstraintLayout>(R.id.info_layout).visibility = View.GONE
        }
        // A null type_id becomes -1, so it counts as non-zero and gets the subsidy label. Only
        // exactly 0 gets the award label.
        holder.setText(R.id.product_text,
            if (AppUtils2.nullToDefaultInt(item.type_id, -1) != 0) {
                StringUtils.getString(R.string.process_goods_subsidy)
            } else StringUtils.getString(R.string.lh_widget_award))
        // cbHui is hidden in that same type_id == 0 case and shown otherwise, including when
        // type_id is null.
        holder.setGone(R.id.cbHui, AppUtils2.nullToDefaultInt(item.type_id, -1) == 0)

        holder.setText(R.id.dis_name, item.dis_name)
        // The totals add the item's own counts to those of each dis_list entry, and a null
        // shop_num counts as 0. Example: a parent at 2 of 5 with children at 1 of 3 and 0 of 2
        // gives num 3 and needNum 10, shown as "3/10" in the non-distributor branch.
        var num = item.dis_completed_num
        var needNum = item.dis_need_num
        var shopNUm = item.shop_num ?: 0

        // 统计子集活动 已完成+需要 的数量
        item.dis_list?.forEach {
            num += it.dis_completed_num
            needNum += it.dis_need_num
            shopNUm += it.shop_num ?: 0
        }
        // Distributors see the completed label, the goods-sold text and the summed shop count
        // passed through formatWithDefault. num and needNum are not shown in this branch.
        if (mIsDistributor == 1) {
            holder.getView<AppCompatTextView>(R.id.store_info).visibility = View.VISIBLE
            SpanUtils.with(holder.getView(R.id.store_info))
                .append(StringUtils.getString(R.string.dis_completed_num))
                .setForegroundColor(ColorUtils.getColor(R.color.ff9613))
                .setFontSize(14, true)
                .append(StringUtils.getString(R.string.goods_sell))
                .setForegroundColor(ColorUtils.getColor(R.color.a4a4a4))
                .setFontSize(14, true)
                .append(AppUtils2.formatWithDefault(shopNUm.toString()))
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                .setFontSize(18, true)
                .setBold()
                .create()
        } else {
            // Everyone else sees the completed label, a colon, then num and "/needNum" in larger
            // red text. setBold applies only to the last appended span.
            holder.getView<AppCompatTextView>(R.id.store_info).visibility = View.VISIBLE
            SpanUtils.with(holder.getView(R.id.store_info))
                .append(StringUtils.getString(R.string.dis_completed_num))
                .setForegroundColor(ColorUtils.getColor(R.color.ff9613))
                .setFontSize(14, true)
                .append(":")
                .setForegroundColor(ColorUtils.getColor(R.color.ff9613))
                .setFontSize(14, true)
                .append(num.toString())
                .setForegroundColor(ColorUtils.getColor(R.color.dialog_red))
                .setFontSize(18, true)
                .append("/${needNum}")
                .setForegroundColor(ColorUtils.getColor(R.color.dialog_red))
                .setFontSize(18, true)
                .setBold()
                .create()
        }
        // The status chip shows only for a non-null, non-empty status_text, so null or "" hides
        // it.
        if (item.status_text?.isNotEmpty() == true){
            holder.getView<AppCompatTextView>(R.id.p_status).visibility = View.VISIBLE
            holder.getView<AppCompatTextView>(R.id.p_status).text = item.status_text

        }else{
            holder.getView<AppCompatTextView>(R.id.p_status).visibility = View.GONE

        }


        val contentWrap =
            holder.getView<androidx.appcompat.widget.LinearLayoutCompat>(R.id.contentWrap)
        // A reused holder's contentWrap still holds the rows of the last item it showed, so it is
        // emptied first. Without this, rule rows from several items would stack up.
        if (contentWrap.childCount > 0) {
            contentWrap.removeAllViews()
        }
        // This single right-aligned vertical column holds every rule row and award box for the
        // item, in display order.
        val layout =
            androidx.appcompat.widget.LinearLayoutCompat(contentWrap.context)
        layout.layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.gravity =
            Gravity.RIGHT or Gravity.CENTER_VERTICAL
        layout.orientation = androidx.appcompat.widget.LinearLayoutCompat.VERTICAL
        contentWrap.addView(layout)
        // Row 1 has 10dp top and 5dp bottom padding.
        val textView =
            AppCompatTextView(contentWrap.context)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )


        textView.setPadding(
            0,
            SizeUtils.dp2px(10f),
            0,
            SizeUtils.dp2px(5f)
        )

        textView.textSize = 14f
        textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

        textView.setTextColor(ColorUtils.getColor(R.color.ffheee8e8))
        layout.addView(textView)
        // The item's own rule is always row 1, and child rules continue from 2.
        val name = "1." + item.type_name + ":" + item.dis_label
        if (iconMode == 1){
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }else{
            // The check icon shows when the PrefsCache user value is 0 or 4, or starts is 3. The
            // condition is written negated, so 0 selects no icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (PrefsCache.getUser() != 0 && PrefsCache.getUser() != 4 && starts != 3) 0 else R.mipmap.ic_check_true,
                0
            )

        }
        textView.text = name
        // The throttled click reports the parent's dis_id, so row 1 always refers to the item
        // itself.
        textView.onClickThrottled {
            mListener.onDisClick(item.dis_id)
        }

        // dis_award_type 1 shows one award summary in lHot for the whole item. Any other value
        // hides lHot and instead draws an award box under each rule row.
        val haveMore = item.dis_award_type == 1
        if (haveMore) {
            holder.getView<androidx.appcompat.widget.LinearLayoutCompat>(R.id.lHot)
                .visibility = View.VISIBLE
            // Child rows use 5dp padding above and below, and they are added straight to the
            // column with no award boxes between them.
            item.dis_list?.forEachIndexed { index, data ->
                val textView =
                    AppCompatTextView(
                        contentWrap.context
                    )
                textView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textView.setPadding(
                    0,
                    SizeUtils.dp2px(5f),
                    0,
                    SizeUtils.dp2px(5f)
                )

                textView.textSize = 14f
                textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

                textView.setTextColor(ColorUtils.getColor(R.color.ffheee8e8))
                layout.addView(textView)
                // index + 2 keeps numbering after row 1, so the first child is "2.", the second
                // "3.", and so on.
                val name = "${index + 2}." + data.type_name + ":" + data.dis_label

                textView.text = name
                if (iconMode == 1){
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }else{
                    // Unlike row 1, child rows also get the check icon when mIsDistributor is 1.
                    val showVerification =
                        (mIsDistributor == 1 || PrefsCache.getUser() == 0 || PrefsCache.getUser() == 4 || starts == 3)
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (showVerification) R.mipmap.ic_check_true else 0,
                        0
                    )
                }
                // Each child row reports its own dis_id, not the parent's.
                textView.onClickThrottled {
                    mListener.onDisClick(data.dis_id)
                }
            }
            // When award_goods is null, discount_text is cleared.
            holder.setText(R.id.discount_text, item.award_goods?.let {
                StringUtils.getString(R.string.dis_containt, it.name)
            } ?: "")
            // tvWinCount shows only the parent's dis_award_num. Child award numbers are not added
            // in.
            holder.setText(R.id.tvWinCount, item.dis_award_num.toString())

        } else {
            // lHot is hidden here, and its discount_text and tvWinCount are not written in this
            // branch.
            holder.getView<androidx.appcompat.widget.LinearLayoutCompat>(R.id.lHot)
                .visibility = View.GONE

            //父类层
            val parentLayout2 =
                androidx.appcompat.widget.LinearLayoutCompat(contentWrap.context)
            // Row 1's award box is 42dp tall, takes the shape_cccc_1 background, and centres the
            // award name next to the parent's dis_award_num. It is added right after row 1, so it
            // sits beneath it.
            parentLayout2.layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                SizeUtils.dp2px(42f),
            )
            parentLayout2.setBackgroundResource(R.drawable.shape_cccc_1)

            parentLayout2.gravity = Gravity.CENTER
            parentLayout2.orientation = androidx.appcompat.widget.LinearLayoutCompat.HORIZONTAL

            layout.addView(parentLayout2)
            // 奖品type
            var awardTypeText = AppCompatTextView(contentWrap.context)
            awardTypeText.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            awardTypeText.textSize = 14f

            awardTypeText.setPadding(0, 0, SizeUtils.dp2px(10f), 0);


            awardTypeText.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            parentLayout2.addView(awardTypeText)
            // If award_goods is null, the new name view keeps no text and only the count shows.
            item.award_goods?.let {
                awardTypeText.text = StringUtils.getString(R.string.dis_containt, it.name)
            }

            var awardCountText = AppCompatTextView(contentWrap.context)
            awardCountText.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            awardCountText.textSize = 18f
            awardCountText.paint.setFakeBoldText(true);

            awardCountText.setPadding(0, 0, SizeUtils.dp2px(10f), 0);


            awardCountText.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            parentLayout2.addView(awardCountText)

            // The parent box shows the parent's own dis_award_num, without any child amounts.
            awardCountText.text = item.dis_award_num.toString()

            // Each child adds its rule row and then its own award box, so the column alternates
            // row, box, row, box. Example: two children give row 1, box, row 2, box, row 3, box.
            item.dis_list?.forEachIndexed { index, data ->
                val textView =
                    AppCompatTextView(
                        contentWrap.context
                    )
                textView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Child rows in this branch use 10dp padding above and below, more than in the
                // dis_award_type 1 branch.
                textView.setPadding(
                    0,
                    SizeUtils.dp2px(10f),
                    0,
                    SizeUtils.dp2px(10f)
                )
                textView.textSize = 14f
                textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

                textView.setTextColor(ColorUtils.getColor(R.color.ffheee8e8))
                layout.addView(textView)
                val name = "${index + 2}." + data.type_name + ":" + data.dis_label

                textView.text = name
                if (iconMode == 1){
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }else{
                    val showVerification =
                        (mIsDistributor == 1 || PrefsCache.getUser() == 0 || PrefsCache.getUser() == 4 || starts == 3)
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (showVerification) R.mipmap.ic_check_true else 0,
                        0
                    )
                }


                // The click goes only to the text row, and the award box under it has no listener.
                textView.onClickThrottled {
                    mListener.onDisClick(data.dis_id)
                }
                // This shadows the outer parentLayout2 and is a fresh box for each child.
                val parentLayout2 =
                    androidx.appcompat.widget.LinearLayoutCompat(contentWrap.context)
                parentLayout2.layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp2px(42f),
                )
                parentLayout2.setBackgroundResource(R.drawable.shape_cccc_1)

                parentLayout2.gravity = Gravity.CENTER
                parentLayout2.orientation =
                    androidx.appcompat.widget.LinearLayoutCompat.HORIZONTAL
                layout.addView(parentLayout2)

                // 奖品type
                var awardTypeText = AppCompatTextView(contentWrap.context)
                awardTypeText.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                awardTypeText.textSize = 14f

                awardTypeText.setPadding(0, 0, SizeUtils.dp2px(10f), 0);


                awardTypeText.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                parentLayout2.addView(awardTypeText)
                // Child boxes show the parent's award_goods name but the child's own
                // dis_award_num.
                item.award_goods?.let {
                    awardTypeText.text = StringUtils.getString(R.string.dis_containt, it.name)
                }

                var awardCountText = AppCompatTextView(contentWrap.context)
                awardCountText.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                awardCountText.textSize = 18f
                awardCountText.paint.setFakeBoldText(true);

                awardCountText.setPadding(0, 0, SizeUtils.dp2px(10f), 0);


                awardCountText.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                parentLayout2.addView(awardCountText)

                awardCountText.text = data.dis_award_num.toString()
            }


        }


        // Goods names, two per line, separated by "、"
        val goods = item.goods_list
        // Worked cases: A, B, C, D gives "A、B\nC、D". A, B, C gives "A、B\nC". A single A gives "A",
        // and an empty list leaves "".
        var goodsNames = ""
        goods.forEachIndexed { index, im ->

            goodsNames += if (index == 0) {
                if (goods.size == 1) {

                    im.name
                } else {
                    im.name + "、"

                }
            } else {
                // Even indexes after 0 start a new line and add "、" unless they are last. Odd
                // indexes end the line with no separator.
                if (index % 2 == 0) {
                    if (index == goods.size - 1) {
                        "\n" + im.name
                    } else {
                        "\n" + im.name + "、"
                    }
                } else im.name
            }

        }
        // condition_text is written on every bind, so an empty goods_list clears whatever the
        // holder showed before.
        holder.setText(R.id.condition_text, goodsNames)

    }

}

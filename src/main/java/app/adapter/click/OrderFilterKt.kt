/*
 * Shared order-screen helpers: a three-row popup that highlights the current choice and reports
 * taps by index, mappings from type codes to the unit letters "d", "w" or "m", a condition
 * resolver that consults the cached login, and sort-header highlighting. The only state kept is
 * the default title, read once from R.string.all.
 */
package app.adapter.click

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.valtaza.agent.R
import com.valtaza.agent.order.adapter.OrderDataAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.popWindow.CommonPopWindow
import app.clipboard.onClickThrottled

//默认标题
private val defaultTitle = StringUtils.getString(R.string.all).toString()

fun Context.createTrendPopWindow(
    trendType: Int, block: (Int) -> Unit
): CommonPopWindow {
    val builder = CommonPopWindow.PopupWindowBuilder(this)

    val view = ViewUtils.layoutId2View(R.layout.popup_trend)

    // Exactly one row gets bg_input and the other two go transparent; a trendType outside 0 to 2
    // matches no branch, so no background is set.
    when (trendType) {
        0 -> {
            view.findViewById<ConstraintLayout>(R.id.cl_single).setBackgroundColor(
                ColorUtils.getColor(R.color.bg_input)

            )
            view.findViewById<ConstraintLayout>(R.id.cl_double)
                .setBackgroundColor(ColorUtils.getColor(R.color.transparent))
            view.findViewById<ConstraintLayout>(R.id.cl_down)
                .setBackgroundColor(ColorUtils.getColor(R.color.transparent))
        }

        1 -> {
            view.findViewById<ConstraintLayout>(R.id.cl_single)
                .setBackgroundColor(ColorUtils.getColor(R.color.transparent))
            view.findViewById<ConstraintLayout>(R.id.cl_double)
                .setBackgroundColor(ColorUtils.getColor(R.color.bg_input))
            view.findViewById<ConstraintLayout>(R.id.cl_down)
                .setBackgroundColor(ColorUtils.getColor(R.color.transparent))
        }

        2 -> {
            view.findViewById<ConstraintLayout>(R.id.cl_single)
                .setBackgroundColor(ColorUtils.getColor(R.color.transparent))
            view.findViewById<ConstraintLayout>(R.id.cl_double)
                .setBackgroundColor(ColorUtils.getColor(R.color.transparent))
            view.findViewById<ConstraintLayout>(R.id.cl_down)
                .setBackgroundColor(ColorUtils.getColor(R.color.bg_input))
        }
    }

    // Taps are throttled and report 0, 1 and 2, the same codes trendType uses, so a chosen index
    // can be passed back as trendType.
    view.findViewById<ConstraintLayout>(R.id.cl_single).onClickThrottled {
        block(0)
    }
    view.findViewById<ConstraintLayout>(R.id.cl_double).onClickThrottled {
        block(1)
    }
    view.findViewById<ConstraintLayout>(R.id.cl_down).onClickThrottled {
        block(2)
    }
    return builder.setView(view).create()
}

/**
 * 0 and 1 give "d", 2 and 3 give "w"; any other value, including negatives, gives "m".
 */
fun periodUnitCode(type: Int): String {
    return when (type) {
        0, 1 -> "d"
        2, 3 -> "w"
        else -> "m"
    }
}

/**
 * Same idea in groups of four: 0 to 3 give "d", 4 to 7 give "w", everything else gives "m".
 */
fun timeUnitCode(type: Int): String {
    return when (type) {
        0, 1, 2, 3 -> "d"
        4, 5, 6, 7 -> "w"
        else -> "m"
    }
}

//条件为 0 或 4 时结果取决于用户自身的条件
fun resolveConditionType(
    curCondition: Int
): Int = when (curCondition) {
    // Codes 0 and 4 give 2 only when the user's stored condition is 4, otherwise 1; 7 gives 3 and
    // every other code gives 4. With no cached login the stored condition reads as 0, so code 0
    // gives 1.
    0, 4 -> if (getUserCondition() == 4) 2 else 1
    7 -> 3
    else -> 4
}

fun getUserCondition(): Int {
    return PrefsCache.getLoginBean()?.user_info?.condition ?: 0
}

fun getDefaultTitle(): String {
    // The title is read once when the file is loaded, so later locale changes are not picked up.
    return defaultTitle
}

//排序项选中处理
fun Activity.OrderListSortItemSelected(
    sortID: TextView,
    adapter: OrderDataAdapter,
    lastSelectID: Int,
): Int {
    // The adapter's selected id is updated and the list redrawn before the header TextViews in
    // this Activity are restyled.
    val list = adapter.getSortViewIds()
    val id = sortID.id
    LogUtils.e("==list = $list==id$id")
    adapter.updateSortSelectedId(id)
    adapter.notifyDataSetChanged()

    val drawable = AppCompatResources.getDrawable(this, R.mipmap.icon_select)

    //highlight selected + reset last selected
    for (i in list.indices) {
        // Only the tapped id and lastSelectID are touched; if they are equal, the first branch
        // wins and the header stays selected. A null drawable skips the icon but the colors are
        // still set.
        if (list[i] == id) {
            sortID.setTextColor(ColorUtils.getColor(R.color.key_text_color))
            drawable?.let { CommonUtils.setSortDrawable(it, this, id, true) }
        } else if (list[i] == lastSelectID) {
            val textViewSelect = findViewById<TextView>(list[i])
            textViewSelect.setTextColor(ColorUtils.getColor(R.color.txt_text_main))
            drawable?.let { CommonUtils.setSortDrawable(it, this, list[i], false) }
        }
    }

    // Returning the tapped id lets it be passed as lastSelectID on the next call.
    return id
}

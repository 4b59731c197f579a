package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.util.Log
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.viewpager2.widget.ViewPager2
import app.text.watcher.CustomerServeUiState
import app.theme.ColorPalette
import app.theme.TextSizes
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.api.data.DisRequestInfo
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.modules.ExtendModel
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.modules.PermissionBean
import com.valtaza.agent.order.bean.BoardOutSpaceObj
import com.valtaza.agent.order.bean.HR2Shop
import com.valtaza.agent.order.bean.HRFlowShop
import com.valtaza.agent.order.event.ShopPayTypeBean
import com.valtaza.agent.order.event.ShopVisitSelectBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.LiveDataBus
import config.ServerUrls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import app.clipboard.DateUtils
import session.UserSession
import storage.SpHelper
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.pow

/**
 * 业务辅助函数
 */

val maxNineDigitsRegex: Regex by lazy(LazyThreadSafetyMode.NONE) {
    // Each regex below is built on its first access, and LazyThreadSafetyMode.NONE adds no
    // locking. This one accepts zero to nine ASCII digits, so "" and "123456789" match but
    // "1234567890" does not.
    Regex("^[0-9]{0,9}\$")
}
/**
 * Accepts an empty string or any run of digits with no length cap, so "" and "007" both match.
 */
val digitsRegex: Regex by lazy(LazyThreadSafetyMode.NONE) {
    Regex("^(\\d+)?\$")
}
/**
 * Accepts the same strings as digitsRegex: empty, or digits only, of any length.
 */
val numberRegex: Regex by lazy(LazyThreadSafetyMode.NONE) {
    Regex("^[0-9]*\$")
}
/**
 * An optional integer part, then either an optional lone dot or a dot with one or two digits. "",
 * ".", "12.", ".45" and "12.34" match, while "12.345" fails.
 */
val twoDecimalRegex: Regex by lazy(LazyThreadSafetyMode.NONE) {
    Regex("^(\\d+)?([.]?|[.]\\d{1,2})?\$")
}
/**
 * Up to seven integer digits, then an optional dot with up to four digits. "1234567.1234" and "."
 * match, while "12345678" fails.
 */
val fourDecimalRegex: Regex by lazy(LazyThreadSafetyMode.NONE) {
    Regex("^(\\d{0,7})?([.]\\d{0,4})?\$")
}
/**
 * \w already covers letters, digits and underscore, and the hyphen is added. Up to 50 such
 * characters are allowed, so "AB-12_x" matches and any space fails.
 */
val codeRegex: Regex by lazy(LazyThreadSafetyMode.NONE) {
    Regex("^[\\w\\d\\-_]{0,50}\$")
}
/**
 * The dot does not match line terminators, so text of any length that contains a newline fails.
 * Single-line text matches only up to 200 characters.
 */
val textLengthRegex: Regex by lazy(LazyThreadSafetyMode.NONE) {
    Regex("^.{0,200}\$")
}
val defaultText: String by lazy(LazyThreadSafetyMode.NONE) {
    concatStrings("0", ".", "00")
}
/**
 * The integer part is a single digit or digits with no leading zero, followed by an optional dot
 * and up to two decimals. "0.5", "10." and "12.34" match, while "", "01", ".5" and "1.234" fail.
 */
val decimalRegex: Regex by lazy(LazyThreadSafetyMode.NONE) {
    Regex("^(\\d|([1-9]\\d{1,}))(\\.\\d{0,2})?\$")
}

/** 客服入口卡片状态计算 */
fun createCustomerServiceCard(title: String? = null): CustomerServeUiState {
    // toConditionGroup only returns 1, 2 or 3. Groups 1 and 2 share the styled title and icon, and
    // group 3 adds the subtitle. A null title falls back to the same literal in both built
    // branches.
    return when (PrefsCache.getCondition().toConditionGroup()) {
        1, 2 ->
            CustomerServeUiState(
                title = title ?: "客服",
                titleStyle = TextStyle(
                    color = ColorPalette.argb4292401368,
                    fontSize = TextSizes.sp14,
                    fontWeight = FontWeight.SemiBold
                ),
                icon = R.mipmap.icon_customer_service_red_circle
            )
        3 ->
            CustomerServeUiState(title = title ?: "客服", subtitle = "(30问30答)")
        else -> CustomerServeUiState()
    }
}

fun Double?.hasValue(): Boolean = this != null

/** 安全解析为 Int，为空或非法时返回默认值 */
fun String?.parseIntOrDefault(i: Int = 0): Int = this?.toIntOrNull() ?: i

/**
 * A null receiver is read as 0.0, so null returns false.
 */
fun Double?.isNotZero(): Boolean = this.orDefault() != 0.0

/** 身份状态原样返回 */
fun identityState(state: Int): Int = state

fun Int?.isNull(): Boolean = this == null

/** 保存权限说明 */
fun savePermissionMap() {
    // Only these two permissions are stored. Readers must ask LiveDataBusHelper for
    // "permission_map_key" with HashMap as the type to get this map back.
    val map = HashMap<String, PermissionBean>()
    map["android.permission.CALL_PHONE"] =
        PermissionBean("android.permission.CALL_PHONE", "拨打电话", "拨打电话服务")
    map["android.permission.ACCESS_FINE_LOCATION"] =
        PermissionBean("android.permission.ACCESS_FINE_LOCATION", "位置信息", "用于地图定位相关服务")
    LiveDataBusHelper.setKeyValue("permission_map_key", HashMap::class.java, map)
}

/** 商品编码转名称 */
fun String?.toProductName(): String {
    // A null receiver or any unlisted code gives the R.string.unknown text. toSkuName lists the
    // same codes and differs only in the "ND2-1" text.
    return when (this) {
        "ND2-11" -> "战马罐装(夏日柠檬)"
        "ND1-1" -> "红牛原味型"
        "ND1-2" -> "红牛强化型"
        "ND2-1" -> "战马罐装(旧)"
        "ND2-2" -> "战马瓶装"
        "ND2-3" -> "战马罐装(原味)"
        "ND2-7" -> "战马罐装(菠萝西柚)"
        "ND2-9" -> "战马罐装(春日白桃)"
        "ND3-1" -> "芙丝矿泉水330ml"
        "ND3-2" -> "芙丝矿泉水500ml"
        "ND3-3" -> "芙丝矿泉水375ml"
        else -> StringUtils.getString(R.string.unknown)
    }
}

/**
 * Null, zero and negative values all return true.
 */
fun Int?.isNullOrNonPositive(): Boolean = this == null || this <= 0

/** 预留，当前为空实现 */
fun Activity.checkActivity() {
}

/** 商品编码转名称（含 PET 瓶） */
fun String?.toShortProductName(): String {
    // Covers fewer codes than toProductName. "ND2-3" and the "ND3-" codes fall to the unknown text
    // here, and "ND2-1" and "ND2-2" use different texts.
    return when (this) {
        "ND2-11" -> "战马罐装(夏日柠檬)"
        "ND1-1" -> "红牛原味型"
        "ND1-2" -> "红牛强化型"
        "ND2-1" -> "战马罐装原味"
        "ND2-2" -> "战马PET瓶"
        "ND2-7" -> "战马罐装(菠萝西柚)"
        "ND2-9" -> "战马罐装(春日白桃)"
        else -> StringUtils.getString(R.string.unknown)
    }
}

/**
 * True for exactly four values. inExtendedConditionGroup accepts these four plus 83 and 84.
 */
fun Int.inConditionGroup(): Boolean = this == 7 || this == 8 || this == 81 || this == 82

/** 设置/清除底部图标 */
fun Drawable.setBottomDrawable(context: Activity, id: Int, bottom: Boolean) {
    // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to the
    // minimum size first. Without this the icon would have empty bounds and show nothing.
    setBounds(0, 0, minimumWidth, minimumHeight)
    // The view is looked up in the activity's own layout, and if the id is not there both branches
    // do nothing.
    val view: TextView? = context.findViewById(id)
    if (bottom) {
        view?.setCompoundDrawables(null, null, null, this)
    } else {
        // Clearing removes the drawables from all four sides, not only the bottom.
        view?.setCompoundDrawables(null, null, null, null)
    }
}

/** 商品编码转名称 */
fun String?.toSkuName(): String {
    return when (this) {
        "ND2-11" -> "战马罐装(夏日柠檬)"
        "ND1-1" -> "红牛原味型"
        "ND1-2" -> "红牛强化型"
        "ND2-1" -> "战马罐装"
        "ND2-2" -> "战马瓶装"
        "ND2-3" -> "战马罐装(原味)"
        "ND2-7" -> "战马罐装(菠萝西柚)"
        "ND2-9" -> "战马罐装(春日白桃)"
        "ND3-1" -> "芙丝矿泉水330ml"
        "ND3-2" -> "芙丝矿泉水500ml"
        "ND3-3" -> "芙丝矿泉水375ml"
        else -> StringUtils.getString(R.string.unknown)
    }
}

fun Int.inExtendedConditionGroup(): Boolean =
    this == 7 || this == 8 || this == 81 || this == 82 || 83 == this || 84 == this

/** 保存 到货状态 */
fun saveExchangeTicketType(type: Int) {
    // Writes the key that getExchangeTicketType reads; that reader returns 0 when nothing is
    // stored.
    LiveDataBus.setValue("exChangeTicketType", Int::class.java, type)
}

/** 手机号脱敏（仅本地展示） */
fun String?.toMaskPhone(): String {
    val phone = this ?: ""
    // replaceRange(3, 7) replaces characters 3 to 6, so "13812345678" becomes "138****5678".
    // Strings shorter than 11 characters come back unmasked, and longer ones still mask only those
    // four positions.
    return if (phone.isNotEmpty() && phone.length >= 11) {
        phone.replaceRange(3, 7, "****")
    } else {
        phone
    }
}

fun isDefaultUserType(): Boolean = PrefsCache.getUserType() == 0

/**
 * Requires stored condition 304 and any state except 6. isLimitedForStatus below uses the same
 * condition but excludes state 4 instead.
 */
fun isLimitedForState(state: Int): Boolean = PrefsCache.getCondition() == 304 && state != 6

/** 金额转中文大写 */
fun toChineseAmount(n: Double): String {
    // The fraction digits come first, then the integer part is added in groups of four digits. For
    // example, 12.34 gives "叁角肆分", then "零仟零佰壹拾贰元叁角肆分", and the cleanup turns that into
    // "壹拾贰元叁角肆分".
    val fraction = arrayOf("角", "分")
    val digit = arrayOf("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")
    val unit = arrayOf(arrayOf("元", "万", "亿"), arrayOf("", "拾", "佰", "仟"))
    // The sign is taken off here and put back only at the end, so every later step works on the
    // absolute value.
    val head = if (n < 0.0) "负" else ""
    val num = abs(n)
    var s = ""
    // BigDecimal.valueOf keeps the decimal text of the Double, and the floored remainder picks the
    // tenths digit and then the hundredths digit. A zero digit, such as "零分", is removed, and if
    // both are zero s stays empty.
    for (i in fraction.indices) {
        val part = digit[BigDecimal.valueOf(num).movePointRight(i + 1).setScale(0, RoundingMode.FLOOR)
            .remainder(BigDecimal.TEN).toInt()] + fraction[i]
        s += part.replace(Regex("(零.)+"), "")
    }
    if (s.isEmpty()) {
        s = "整"
    }
    // floor(num).toInt() saturates at Int.MAX_VALUE, and at most three groups of four digits are
    // read, one per unit in unit[0].
    var integerPart = floor(num).toInt()
    var i = 0
    while (i < unit[0].size && integerPart > 0) {
        var p = ""
        var j = 0
        // This loop tests num, not integerPart, so every group gets all four positions. A short
        // group is padded with leading "零仟零佰"-style pairs, which the replaceFirst below strips.
        while (j < unit[1].size && num > 0.0) {
            p = digit[integerPart % 10] + unit[1][j] + p
            integerPart /= 10
            j++
        }
        // Trailing zero pairs are removed, so "壹仟零佰零拾零" becomes "壹仟". A group of all zeros becomes
        // "" and then "零" before its unit.
        val trimmed = p.replace(Regex("(零.)*零$"), "")
        s = trimmed.replace(Regex("^$"), "零") + unit[0][i] + s
        i++
    }
    // Tracing 10000: s is "零仟零佰零拾壹万零元整". The first replace turns "零元" into "元", and replaceFirst
    // strips the leading "零仟零佰零拾", which leaves "壹万元整".
    val result = s.replace(Regex("(零.)*零元"), "元")
        .replaceFirst(Regex("(零.)+"), "")
        .replace(Regex("(零.)+"), "零")
    // An amount of 0 reaches here as just "整", because neither loop added anything, and it is
    // returned as "零元整".
    return head + result.replace(Regex("^整$"), "零元整")
}

/** 按条件判断是否高亮 */
fun isConditionMatch(curCondition: Int): Boolean {
    // For stored conditions 8 and 81 to 84 the answer is always true. For any other stored
    // condition it is true only when that condition differs from curCondition.
    return when (PrefsCache.getCondition()) {
        8, 81, 82, 83, 84 -> true
        else -> PrefsCache.getCondition() != curCondition // 其它：不相等则匹配
    }
}

fun ViewPager2.setCurrentPage(index: Int, smoothScroll: Boolean = false) {
    setCurrentItem(index, smoothScroll)
}

/** 图片保存目录 */
fun getPictureFilesDir(): String {
    // clearPictureCache deletes the files under this directory.
    return PathUtils.join(PathUtils.getExternalAppFilesPath(), "Pictures")
}

/** 检查用户操作认证状态 */
fun isOperateVerified(): Boolean {
    val loginBean = PrefsCache.getLoginBean()
    // A missing login bean, user_info or operate_verify is read as 0, which means not verified.
    return loginBean?.user_info?.operate_verify.intOrDefault() > 0
}

val Long.toThousandSeparator: String
    get() {
        // A new DecimalFormat is built on every read, using the default locale's grouping symbol.
        // 1234567 gives "1,234,567".
        val format = DecimalFormat("#,###")
        return format.format(this)
    }

fun isOfficeSalesMatch(curCondition: Int, officeSalesID: Int, compareID: Int): Boolean {
    val condition = PrefsCache.getCondition()
    // Tracing the rule: with stored condition 7, curCondition 7 and IDs 3 and 5, the result is
    // false. With stored condition 8 it is always true. With stored 0 or 4, curCondition must be 0
    // and the IDs must be equal.
    return if (condition != 0 && condition != 4) {
        condition != 7 || curCondition != 7 || officeSalesID == compareID
    } else {
        curCondition == 0 && officeSalesID == compareID
    }
}

/** 设置左侧或右侧图标，helper 为空时从 activity 查找控件 */
fun Drawable.setSideDrawable(context: Activity, helper: BaseViewHolder?, id: Int, right: Boolean) {
    setBounds(0, 0, minimumWidth, minimumHeight)
    // With a holder, the view is looked up through helper.getView. Otherwise it is looked up in
    // the activity's layout. right picks the end slot over the start slot, and the other three
    // slots are cleared.
    val view: TextView? = if (helper == null) context.findViewById(id) else helper.getView(id)
    if (right) {
        view?.setCompoundDrawables(null, null, this, null)
    } else {
        view?.setCompoundDrawables(this, null, null, null)
    }
}

/** 拼接规格名称 */
fun checkBrand(list: List<List<String>>?): String {
    // Takes element [1] of each inner list and joins these with single spaces. A null or empty
    // list gives "", and an inner list with fewer than two entries throws
    // IndexOutOfBoundsException.
    val sb = StringBuffer("")
    if (list != null) {
        for (i in list.indices) {
            val brandNames = list[i]
            if (i != list.size - 1) {
                sb.append(brandNames[1])
                sb.append(" ")
            } else {
                sb.append(brandNames[1])
            }
        }
    }
    return sb.toString()
}

fun isCommonCondition(): Boolean {
    val condition = PrefsCache.getCondition()
    return condition == 0 || condition == 4
}

/** 显示「随货搭赠」tip */
fun setFollowTip(helper: BaseViewHolder, list: List<HRFlowShop>?) {
    // Null or empty lists hide the view. Otherwise each entry adds its name (null becomes empty)
    // and awarded_num followed by "罐", joined by "，". Items A with 2 and B with 1 give
    // "随货搭赠：A2罐，B1罐".
    if (list.isNullOrEmpty()) {
        helper.setGone(R.id.tv_follow_gift, true)
    } else {
        helper.setGone(R.id.tv_follow_gift, false)
        val followTip = StringBuffer("随货搭赠：")
        list.forEachIndexed { index, shop ->
            if (index == list.size - 1) {
                followTip.append("${shop.name ?: ""}${shop.awarded_num}罐")
            } else {
                followTip.append("${shop.name ?: ""}${shop.awarded_num}罐")
                followTip.append("，")
            }
        }
        helper.setText(R.id.tv_follow_gift, followTip.toString())
            .setTextColor(R.id.tv_follow_gift, ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
    }
}

/** 获取 到货状态 */
fun getExchangeTicketType(): Int {
    // Reads the key written by saveExchangeTicketType, giving 0 when nothing is stored.
    return LiveDataBus.getValue("exChangeTicketType", Int::class.java) ?: 0
}

/** 订单筛选条件是否生效 */
fun isOrderFilterChecked(type: Int): Boolean {
    // type 1 reads the check filter and any other value reads the return filter. With no stored
    // bean the filter counts as inactive.
    val value = LiveDataBus.getValue(
        if (type == 1) "ORDER_FILTER_CHECK" else "ORDER_FILTER_RETURN",
        ShopVisitSelectBean::class.java
    ) ?: return false
    // The filter is active when sortTime is set or either time string is non-empty. Empty strings
    // count as unset.
    if (value.sortTime == null && value.startTime.isNullOrEmpty() && value.endTime.isNullOrEmpty()) {
        return false
    }
    return true
}

fun isLimitedForStatus(state: Int): Boolean = PrefsCache.getCondition() == 304 && state != 4

/** 审核状态文字 */
fun getCheckStateText(status: Int): String {
    // Statuses outside 0 to 3 give an empty string.
    val checkState = when (status) {
        0 -> StringUtils.getString(R.string.check_state_pending)
        1 -> StringUtils.getString(R.string.check_state_passed)
        2 -> StringUtils.getString(R.string.check_state_rejected)
        3 -> StringUtils.getString(R.string.check_state_invalid)
        else -> ""
    }
    return checkState
}

fun isStateNine(state: Int): Boolean = state == 9

/** 设置左侧图标，为空则清除 */
fun setLeftDrawable(drawable: Drawable?, helper: BaseViewHolder, id: Int) {
    // A null drawable clears all four sides of the view, not just the left.
    val view = helper.getView<TextView>(id)
    if (drawable == null) {
        view.setCompoundDrawables(null, null, null, null)
    } else {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view.setCompoundDrawables(drawable, null, null, null)
    }
}

/** 权限用途标题 */
fun getPermissionTitle(even: String): String {
    // Unlisted keys give an empty title.
    return when (even) {
        "phone_info" -> StringUtils.getString(R.string.pic_call_back)
        "bank_info" -> StringUtils.getString(R.string.string_collection_title)
        "document_type_info" -> StringUtils.getString(R.string.string_id_card)
        "direction_sensor_info" -> StringUtils.getString(R.string.direction_sensor_info)
        "local_info" -> StringUtils.getString(R.string.location_info)
        else -> ""
    }
}

/**
 * A null receiver is read as 0.0, so null returns false.
 */
fun Double?.isPositive(): Boolean = this.orDefault() > 0.0

/** 设置左右图标，右侧为空时只设置左侧 */
fun setLeftRightDrawable(left: Drawable, drawable: Drawable?, helper: BaseViewHolder, id: Int) {
    val view = helper.getView<TextView>(id)
    // When the right drawable is null, only the left is shown and the other slots are cleared.
    // Both drawables get bounds because setCompoundDrawables uses them as they are.
    if (drawable == null) {
        left.setBounds(0, 0, left.minimumWidth, left.minimumHeight)
        view.setCompoundDrawables(left, null, null, null)
    } else {
        left.setBounds(0, 0, left.minimumWidth, left.minimumHeight)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view.setCompoundDrawables(left, null, drawable, null)
    }
}

/** 添加图标名称文字 */
fun ViewGroup.addIconTextView(
    iconItems: List<IconItem>? = null,
    textSizeValue: Float = 14f,
    color: Int = ColorUtils.getColor(R.color.color_291914),
    gravityValue: Int = Gravity.TOP or Gravity.START,
    pdLeft: Int = 0,
    pdTop: Int = 0,
    pdRight: Int = 0,
    pdBottom: Int = 0,
    params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
) {
    // The new view is appended after the ViewGroup's existing children. Its textSize setter takes
    // sp, while the padding values are raw pixels.
    val view = AppCompatTextView(context)
    view.layoutParams = params
    view.textSize = textSizeValue
    view.gravity = gravityValue
    view.setTextColor(color)
    view.setPadding(pdLeft, pdTop, pdRight, pdBottom)
    addView(view)
    // The names are joined with "、", and a null name becomes "" before being formatted into
    // R.string.goods_names.
    view.text = StringUtils.getString(R.string.goods_names, iconItems?.joinToString("、") { it.name.orEmpty() })
}

/** 拜访筛选条件是否生效 */
fun isShopVisitFiltered(): Boolean {
    // Uses the same rule as isOrderFilterChecked, but for the "ShopVisitSelectFlag" bean.
    val value = LiveDataBus.getValue("ShopVisitSelectFlag", ShopVisitSelectBean::class.java) ?: return false
    if (value.startTime.isNullOrEmpty() && value.endTime.isNullOrEmpty() && value.sortTime == null) {
        return false
    }
    return true
}

/** 保存 条件值 */
fun saveOptKey(opt: Int) {
    // getOptKey reads this same key and returns -1 when it is unset.
    LiveDataBus.setValue("opt_key", Int::class.java, opt)
}

/**
 * A null receiver is read as 0.0, so null returns true.
 */
fun Double?.isZero(): Boolean = this.orDefault() == 0.0

/** 设置右侧图标，为空则清除 */
fun setRightDrawable(drawable: Drawable?, helper: BaseViewHolder, id: Int) {
    val view = helper.getView<TextView>(id)
    // A null drawable clears all four sides of the view.
    if (drawable == null) {
        view.setCompoundDrawables(null, null, null, null)
    } else {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view.setCompoundDrawables(null, null, drawable, null)
    }
}

/** 获取格式化的时间字符串（为空返回空） */
fun formatStartDate(startTime: String?): String {
    // Null or empty input returns "" before DateUtils is called.
    if (startTime.isNullOrEmpty()) return ""
    val date = DateUtils.stringToDate(startTime)
    return DateUtils.dateToDateStr1(date)
}

/** 限制输入为数字和小数 */
fun EditText.setDecimalInput() {
    // The key listener allows only digits and the dot. The filter then rebuilds the text as it
    // would be after the edit and checks it against decimalRegex.
    keyListener = DigitsKeyListener.getInstance("0123456789.")
    //设置输入框小数位数
    filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
        val result = (dest.subSequence(0, dstart).toString() + source.subSequence(
            start,
            end
        ) + dest.subSequence(dend, dest.length).toString())
        // A mismatch returns "", which drops the typed text, while null keeps it. For a deletion
        // the source is already empty, so the deletion goes through whatever the result.
        if (decimalRegex.matches(
                result
            )
        ) null else ""
    })
}

/** 商品单位：瓶 / 罐 */
fun String?.toUnitName(): String {
    // Only these four codes use the bottle unit; every other code, null included, uses the can
    // unit.
    return when (this) {
        "ND2-2", "ND3-1", "ND3-2", "ND3-3" -> StringUtils.getString(R.string.unit_bottle)
        else -> StringUtils.getString(R.string.string_unit_can)
    }
}

/** 本月第一天 */
fun getMonthFirstDay(format: String = "yyyy-MM-dd"): String {
    val calendar = Calendar.getInstance()
    // The day is set to the month's minimum, 1, and the current time of day is kept; the default
    // pattern shows only the date.
    calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH))
    return TimeUtils.date2String(calendar.time, TimeUtils.getSafeDateFormat(format))
}

/** 转为 BigDecimal，为空或非法时取默认值 */
fun String?.toDecimal(def: String = "0.00"): BigDecimal {
    val str = this ?: ""
    // Null or "" uses def. Text that does not parse also falls back to def, and if def does not
    // parse either the result is ZERO. So "12.5" gives 12.5, while "" and "abc" give 0.00.
    return (if (str.isEmpty()) def else str).toBigDecimalOrNull()
        ?: def.toBigDecimalOrNull()
        ?: BigDecimal.ZERO
}

/** 退出登录时清理数据 */
fun clearLoginData() {
    // Clears the bus first, then the session, then blanks the stored login key and commits it.
    // Last, it stops the socket service, which is named by its class-name string.
    clearLiveDataBus()
    UserSession.clear()
    SpHelper.putString(ServerUrls.getLoginKey(), "")
    SpHelper.commit()
    ServiceUtils.stopService("com.valtaza.agent.service.WebSocketClientService")
}

fun String.toMd5(): String {
    // toByteArray uses UTF-8, and the hex digest is lowercased with Locale.ROOT, giving 32
    // lowercase hex characters.
    return EncryptUtils.encryptMD5ToString(this.toByteArray()).lowercase(Locale.ROOT)
}

val Any?.jsonParams: String
    get() = if (this != null) GsonUtils.toJson(this) else "NULL"

/** 本月最后一天 */
fun getMonthLastDay(format: String = "yyyy-MM-dd"): String {
    val calendar = Calendar.getInstance()
    // The day is set to the current month's actual maximum, so a leap-year February gives the
    // 29th.
    calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH))
    return TimeUtils.date2String(calendar.time, TimeUtils.getSafeDateFormat(format))
}

/** 数值减一，最小为 0 */
fun String.minusOne(): String {
    // The string is parsed with default "0", so "abc" counts as 0. "3" gives "2" and "3.00" gives
    // "2.00", because BigDecimal keeps the scale. "0" and "-5" both give "0".
    val value = this.toDecimal("0") - BigDecimal.ONE
    return if (value >= BigDecimal.ZERO) {
        value.toString()
    } else {
        BigDecimal.ZERO.toString()
    }
}

/** 整数金额除以 1000 后保留两位小数 */
fun Int?.formatFenToYuan(): String {
    val fen: Int = this.intOrDefault()
    return when {
        // Division by 1000 is exact, then HALF_EVEN rounds to two places: 12345 gives 12.345,
        // which becomes "12.34". Zero and negatives skip the division and go through
        // formatWithPattern, so 0 gives "0.00" and -1500 gives "-1,500.00".
        fen > 0 -> BigDecimal(fen).divide(BigDecimal("1000")).setScale(2, RoundingMode.HALF_EVEN).toString()
        else -> fen.toString().formatWithPattern()
    }
}

/** 银行卡号按 4 位分组 */
fun String.formatBankCardNo(split: String): String {
    // Spaces and split are removed first. The longest length rule that matches then decides how
    // many groups of four digits get the separator.
    val cardNo = replace(" ", "").replace(split, "")
    return when {
        // With 17 or more digits, four groups are split off and the rest stays together. With
        // split " ", 19 digits become "xxxx xxxx xxxx xxxx xxx".
        Pattern.matches("^\\d{17,}\$", cardNo) ->
            Regex("(\\d{4})(\\d{4})(\\d{4})(\\d{4})(\\d*)")
                .replace(cardNo, "\$1$split\$2$split\$3$split\$4$split\$5")
        // Sixteen digits fall here and become four groups of four. Text with non-digits, or with
        // fewer than five digits, reaches the else branch, which returns the stripped text
        // unchanged.
        Pattern.matches("^\\d{13,}\$", cardNo) ->
            Regex("(\\d{4})(\\d{4})(\\d{4})(\\d*)")
                .replace(cardNo, "\$1$split\$2$split\$3$split\$4")
        Pattern.matches("^\\d{9,}\$", cardNo) ->
            Regex("(\\d{4})(\\d{4})(\\d*)").replace(cardNo, "\$1$split\$2$split\$3")
        Pattern.matches("^\\d{5,}\$", cardNo) ->
            Regex("(\\d{4})(\\d*)").replace(cardNo, "\$1$split\$2")
        else -> Regex("(\\d*)").replace(cardNo, "\$1")
    }
}

@Composable
fun Dp.toPxByLocalDensity(): Float = with(LocalDensity.current) { this@toPxByLocalDensity.toPx() }

/** 带顶部间距的布局参数 */
fun getTopMarginParams(top: Float = 0f): LinearLayout.LayoutParams {
    val params = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    // top is taken as dp and converted to pixels. Both dimensions wrap their content.
    params.topMargin = SizeUtils.dp2px(top)
    return params
}

/** 安全解析双精度，空/异常时默认0 */
fun String?.parseDoubleOrZero(): Double {
    // Null and "" both become "0.0", and text that does not parse gives 0.0.
    return orDefault("0.0").ifEmpty { "0.0" }.toDoubleOrNull() ?: 0.0
}

fun getNowString(format: String): String {
    return TimeUtils.getNowString(TimeUtils.getSafeDateFormat(format))
}

fun Double?.orDefault(def: Double = 0.0): Double = this ?: def

/** 可拖拽按钮，拖动后自动吸附左右边缘，单击触发 block */
fun ImageView.makeDraggableButton(block: () -> Unit) {
    // The screen size is read once, when the listener is installed. These values set the drag
    // bounds and the snapping midpoint.
    val screenWidth = ScreenUtils.getAppScreenWidth()
    val screenHeight = ScreenUtils.getAppScreenHeight()
    setOnTouchListener(object : View.OnTouchListener {
        // The offsets keep the grab point under the finger, and downX and downY are where the
        // touch started. These fields live in this listener object, so the state carries across
        // events for this view.
        var offsetX = 0f
        var offsetY = 0f
        var downX = 0f
        var downY = 0f
        var isDragging = false
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    offsetX = v.x - event.rawX; offsetY = v.y - event.rawY
                    downX = event.rawX; downY = event.rawY; isDragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // A move of more than 10 px on either axis turns the gesture into a drag. It
                    // stays a drag until the next ACTION_DOWN, so coming back near the start point
                    // does not make it a tap again.
                    if (!isDragging && (abs(event.rawX - downX) > 10 || abs(event.rawY - downY) > 10)) isDragging = true
                    if (isDragging) {
                        // The new position is clamped to between 0 and the screen size minus the
                        // view size. Duration 0 makes the view jump with the finger.
                        v.animate().x((event.rawX + offsetX).coerceIn(0f, (screenWidth - v.width).toFloat()))
                            .y((event.rawY + offsetY).coerceIn(0f, (screenHeight - v.height).toFloat()))
                            .setDuration(0).start()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // A gesture that never became a drag runs block as the click.
                    if (!isDragging) block()
                    else {
                        // The view snaps to the side nearer its centre. With a screen width of
                        // 1080, a width of 100 and x = 600, the centre is 650, which is at least
                        // 540, so the view moves to 980.
                        val edgeX = if (v.x + v.width / 2 < screenWidth / 2) 0 else screenWidth - v.width
                        v.animate().x(edgeX.toFloat()).setDuration(300).start()
                    }
                }
            }
            // Every event is consumed, so the view's own click listener never receives the
            // gesture; block is the only click path.
            return true
        }
    })
}

/** 指定月份的首尾日期 */
fun getMonthRange(yyyyMM: String): Pair<String, String> {
    val format = SimpleDateFormat("yyyy-MM", Locale.getDefault())
    val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val calendar = Calendar.getInstance()
    // Both formats use the default locale. The day is set to 1 for the start, then to that month's
    // actual maximum for the end.
    calendar.time = format.parse(yyyyMM) ?: Date()
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    val start = dayFormat.format(calendar.time)
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    return start to dayFormat.format(calendar.time)
}

fun Float?.orDefault(def: Float = 0f): Float = this ?: def

/** 身份状态分组 */
fun Int.toConditionGroup(): Int {
    return when (this) {
        // Every input maps to 1, 2 or 3, and unlisted values go to 3. For example, 6 gives 1, 304
        // gives 2 and 82 gives 3.
        0, 4, 5, 7, 8 -> 3
        1, 2, 6, 9 -> 1
        3 -> 2
        81, 82, 83, 84 -> 3
        301, 302, 303 -> 1
        304, 305 -> 2
        else -> 3
    }
}

/** 名称后追加 ID */
fun appendId(id: Int, name: String): String {
    // id 12 with name "A" gives "A(ID:12)". Zero or negative ids leave the name as it is.
    return if (id > 0) concatStrings(name, "(ID:$id)") else name
}

fun Int?.orDefault(def: Int = 0): Int = this ?: def

/** 读取控件 tag 中的 BigDecimal */
fun View.tagToFloat(): Float {
    // The tag must be a BigDecimal or null, and null is read as 0. Any other tag type throws
    // ClassCastException.
    return ((tag as BigDecimal?) ?: BigDecimal("0")).toFloat()
}

/** 获取 条件值 */
fun getOptKey(): Int {
    return LiveDataBus.getValue("opt_key", Int::class.java) ?: -1
}

fun Boolean?.orDefault(defaultValue: Boolean = false): Boolean = this ?: defaultValue

/** 本周一 */
fun getWeekFirstDay(format: String = "yyyy-MM-dd"): String {
    val calendar = Calendar.getInstance(Locale.getDefault())
    // firstDayOfWeek is set before DAY_OF_WEEK so the week runs Monday to Sunday. On a Sunday the
    // result is the Monday six days earlier.
    calendar.firstDayOfWeek = Calendar.MONDAY
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    return SimpleDateFormat(format, Locale.getDefault()).format(calendar.time)
}

/** 千分位整数格式 */
fun String?.toThousandFormat(def: String = "0"): String {
    val decimalFormat: NumberFormat = DecimalFormat(",###")
    // The input is trimmed before parsing. The ",###" pattern drops decimals with HALF_EVEN
    // rounding, so "1234.5" gives "1,234" and "1235.5" gives "1,236".
    val number = this?.trim()?.toDoubleOrNull() ?: def.toDoubleOrNull() ?: 0.0
    return decimalFormat.format(number)
}

/** 越界时取最后一个元素 */
fun <T> List<T>.getOrLast(index: Int): T {
    // An index outside the list, including a negative one, gives the last element. A null element
    // at a valid index also falls through to the last element, and an empty list throws.
    return getOrNull(index) ?: this[lastIndex]
}

/** 读取缓存的看板数据，无则返回默认对象 */
fun getBoardOutSpace(): BoardOutSpaceObj {
    // A missing "board_data_rate_key" entry gives a newly built default object.
    return LiveDataBusHelper.getValueByKey("board_data_rate_key", BoardOutSpaceObj::class.java)
        ?: BoardOutSpaceObj()
}

/** 本周日 */
fun getWeekLastDay(format: String = "yyyy-MM-dd"): String {
    val calendar = Calendar.getInstance(Locale.getDefault())
    calendar.firstDayOfWeek = Calendar.MONDAY
    // With Monday as the week start, Sunday closes the current week, so on a Monday the result is
    // six days later.
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
    return SimpleDateFormat(format, Locale.getDefault()).format(calendar.time)
}

/** 按给定格式（如 "###,##0.0"）格式化 */
fun Double.formatDecimal(pattern: String): String = DecimalFormat(pattern).format(this)

/** 按原有小数位数（最多两位）格式化千分位 */
fun String.formatDecimal(): String {
    val dotIndex = indexOf(".")
    // The number of decimals is taken from the input, capped at two, and DecimalFormat rounds
    // half-even: "1234.5" gives "1,234.5", "1234.567" gives "1,234.57" and "1234." gives "1,234.".
    // A leading dot (dotIndex == 0) counts as no decimals, so ".5" gives "0".
    val format: NumberFormat = if (dotIndex > 0) {
        val decimals = length - dotIndex - 1
        when (decimals) {
            0 -> DecimalFormat("###,##0.")
            1 -> DecimalFormat("###,##0.0")
            else -> DecimalFormat("###,##0.00")
        }
    } else {
        DecimalFormat("###,##0")
    }

    val value = try {
        this.toDouble()
    } catch (ex: Exception) {
        0.0
    }
    return format.format(value)
}

/** 取 订单条件值 */
fun getShopPayType(): Int? {
    return LiveDataBus.getValue("ShopPayTypeFlag", ShopPayTypeBean::class.java)?.let {
        // Any negative payType counts as unset, and so does a missing bean; both give null.
        if (it.payType < 0) {
            null
        } else {
            it.payType
        }
    }
}

/** 数量显示，超过万用 w */
fun String.formatCountShort(): String {
    // Non-integer text such as "12.5" counts as 0. Values from 10000 up are multiplied by 0.0001,
    // given one fraction digit and the suffix "w". Smaller values are shown as grouped integers.
    val v = this.toIntOrNull() ?: 0
    return if (v >= 10000) {
        NumberUtils.format(v * 0.0001, 1, false) + "w"
    } else {
        DecimalFormat(",###").format(v)
    }
}

/** 解析推送参数：id、type、other_list */
fun parsePushInfo(intent: Intent?): Triple<String, String, String> {
    // A null intent returns "-1", "" and "".
    var id = "-1"
    var type = ""
    var otherList = ""
    if (intent != null) {
        val idExtra = intent.getStringExtra("id") ?: "-1"
        val typeExtra = intent.getStringExtra("type") ?: ""
        val otherExtra = intent.getStringExtra("other_list") ?: ""
        otherList = if (otherExtra.isEmpty()) {
            intent.extras?.getString("other_list") ?: ""
        } else {
            otherExtra
        }
        // The id extra is kept only when it parses as a positive integer. Otherwise it is read
        // again from the extras bundle, still defaulting to "-1".
        id = if (idExtra.isNotEmpty() && (idExtra.toIntOrNull() ?: -1) > 0) {
            idExtra
        } else {
            intent.extras?.getString("id") ?: "-1"
        }
        LogUtils.e("push info id=$id type=$typeExtra other_type=$otherList")
        type = typeExtra
    }
    return Triple(id, type, otherList)
}

/** 数值加一 */
fun String.plusOne(): String {
    // Unparsable text counts as 0, so "abc" gives "1", while "2.50" gives "3.50" because the scale
    // is kept.
    return this.toDecimal("0").add(BigDecimal.ONE).toString()
}

fun Int?.isPositiveOr(def: Boolean): Boolean = if (this != null) this > 0 else def

/** 补零："x" -> "0x"，其它保持 */
fun String.padZero(): String = if (length == 1) "0$this" else this

/** 转为整数字符串，非正数时返回默认值 */
fun String?.toIntString(def: String = "0"): String {
    if (!this.isNullOrEmpty()) {
        val decimal = (if (this.isEmpty()) def else this).toBigDecimalOrNull()
        // BigDecimal.toInt drops the fraction, so "12.9" gives "12". Results of zero or below,
        // such as from "0.5", return def, and text that does not parse uses def's own integer
        // value.
        val number = decimal?.toInt() ?: def.toIntOrNull() ?: 0
        if (number > 0) {
            return number.toStringOr(def)
        }
    }
    return def
}

/** 数量显示，超过十万用 w */
fun String.formatFloatShort(): String {
    // The threshold here is 100000, not 10000. Large values get no fraction digits, so "150000"
    // gives "15w".
    val f = this.toFloatOrNull() ?: 0f
    return if (f >= 100000f) {
        NumberUtils.format(f * 0.0001, 0, false) + "w"
    } else {
        NumberUtils.format(f, 0, false)
    }
}

/** 按指定格式格式化数字 */
fun String.formatWithPattern(formatDes: String = "###,##0.00"): String {
    // "1234.5" gives "1,234.50". Text that does not parse gives "0.00".
    val df: NumberFormat = DecimalFormat(formatDes)
    val number = try {
        this.toDouble()
    } catch (ex: Exception) {
        0.0
    }
    return df.format(number)
}

fun Int?.intOrDefault(def: Int = 0): Int = this ?: def

/** 按指定小数位格式化 */
fun String.formatWithDecimal(decimal: Int): String {
    // A decimal of 2 builds "###,##0.00", so "1234.5" gives "1,234.50". A decimal of zero or below
    // gives no decimal point at all. DecimalFormat rounds HALF_EVEN.
    val suffix = if (decimal > 0) "." + "0".repeat(decimal) else ""
    val df: NumberFormat = DecimalFormat("###,##0$suffix")
    return df.format(this.toDoubleOrNull() ?: 0.0)
}

fun Double?.toText(def: Double = 0.0): String = (this ?: def).toString()

/** 按指定小数位和舍入方式格式化 */
fun String.formatWithScale(decimal: Int = 2, model: RoundingMode = RoundingMode.DOWN): String {
    val suffix = if (decimal > 0) "." + "0".repeat(decimal) else ""
    val df = DecimalFormat("###,##0$suffix")
    // The value is cut to scale before formatting, so DOWN turns "1.239" into "1.23" and "-1.239"
    // into "-1.23". Unparsable text goes through toDecimal and gives "0.00".
    return df.format(this.toDecimal().setScale(decimal, model))
}

/** 获取复产送标志 */
fun getRelationFlag(): Int? {
    return LiveDataBus.getValue("ShopPayTypeFlag", ShopPayTypeBean::class.java)?.let {
        // A null is_relation is read as -1, so null and negative values both give null, as does a
        // missing bean.
        if (it.is_relation.orDefault(-1) < 0) {
            null
        } else {
            it.is_relation
        }
    }
}

fun Float?.toStringOr(def: String): String = this?.toString() ?: def

fun getShopPayTypeBean(): ShopPayTypeBean? {
    // Returns the stored bean as it is, without the negative-value checks of getShopPayType and
    // getRelationFlag.
    return LiveDataBus.getValue("ShopPayTypeFlag", ShopPayTypeBean::class.java)
}

fun Int?.toStringOr(def: String = ""): String = this?.toString() ?: def

/** 保留三位小数格式化 */
fun String.formatThreeDecimal(): String {
    // "1234.5" gives "1,234.500". Text that does not parse gives "0.000".
    val df: NumberFormat = DecimalFormat("###,##0.000")
    val number = try {
        this.toDouble()
    } catch (ex: Exception) {
        0.0
    }
    return df.format(number)
}

/** 拼接字符串，null 视为空串 */
fun concatStrings(vararg str: String?): String {
    val builder = StringBuffer()
    for (s in str) {
        // concatStrings("a", null, "b") gives "ab".
        builder.append(s ?: "")
    }
    return builder.toString()
}

fun String?.orDefault(def: String = ""): String = this ?: def

/** 卡号后四位 */
fun lastFourDigits(cardNo: String?): String {
    val cardNoStr = cardNo.orEmpty()

    // Input of four characters or fewer gives "", so "123456" gives "3456". Any characters are
    // kept, not only digits.
    if (cardNoStr.isEmpty() || cardNoStr.length <= 4) {
        return ""
    }
    return cardNoStr.takeLast(4)
}

/** 刷新水印文字 */
fun Context.refreshUserPhone() {
    // The watermark is switched on first. Its text is the sales id when one is stored, otherwise
    // the login mobile, otherwise the fixed fallback string.
    WaterMarkHelper.watermarkEnabled = true
    val slsId = PrefsCache.getSalesId()
    if (slsId.isNullOrEmpty()) {
        val mobile = PrefsCache.getLoginBean()?.user_info?.mobile ?: "示例公司"
        WaterMarkHelper.watermarkText = mobile
    } else {
        WaterMarkHelper.watermarkText = slsId
    }
}

/** 发起微信登录授权 */
fun Context.loginWechat() {
    val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
    // When the client app is missing, the user gets a toast and no request is sent.
    if (!api.isWXAppInstalled) {
        Log.w("osh", "您的设备未安装微信客户端")
        ToastUtils.showLong("您的设备未安装微信客户端")
    } else {
        // AppConstants.isEnabled is set before the auth request goes out. sendReq only dispatches
        // the request, and nothing here waits for a result.
        AppConstants.isEnabled = true
        val reqSend = SendAuth.Req()
        reqSend.scope = "snsapi_userinfo"
        reqSend.state = "diandi_wx_login"
        api.sendReq(reqSend)
    }
}

/** 指定日期在当月的第几周（周一为一周第一天） */
fun weekOfMonth(year: Int, month: Int, day: Int): Int {
    val instance = Calendar.getInstance()
    instance.time = TimeUtils.string2Date("$year-$month-$day", "yyyy-MM-dd")
    instance.firstDayOfWeek = Calendar.MONDAY
    // WEEK_OF_MONTH also depends on the default locale's minimal days in the first week, so early
    // days can report week 0, which gives -1 here.
    val week = instance.get(Calendar.WEEK_OF_MONTH)
    var weekY = 1
    // In week 1 the result stays 1 unless DateUtils.getMonth disagrees with month. In that case it
    // becomes the previous month's maximum week minus one. Calendar weeks 1 and 2 both give 1 in
    // the common path.
    if (week == 1) {
        if (DateUtils.getMonth(TimeUtils.string2Date("$year-$month-$day", "yyyy-MM-dd")) != month) {
            //当前月份
            val currentMonth = instance.get(Calendar.MONTH) + 1
            //上个月
            instance.add(Calendar.MONTH, -1)
            val previousMonth = instance.get(Calendar.MONTH) + 1
            val previousYear = instance.get(Calendar.YEAR)
            weekY = instance.getActualMaximum(Calendar.WEEK_OF_MONTH) - 1
            LogUtils.d(
                "osh",
                previousYear.toString() + "年 " + previousMonth.toString() + "月 " + currentMonth.toString() + "月（久的月份） 第" + weekY.toString() + "周"
            )
        }
    } else {
        weekY = week - 1
    }
    return weekY
}

fun Boolean?.toIntFlag(def: Int? = null): Int? {
    // true gives 1, false gives 0, and null gives def.
    return if (this != null) (if (this) 1 else 0) else def
}

/** 指定日期所在周的周一和周日 */
fun getWeekRange(dateStr: String): Pair<String, String> {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val calendar = Calendar.getInstance()
    calendar.time = format.parse(dateStr) ?: Date()
    calendar.firstDayOfWeek = Calendar.MONDAY
    val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 2 - dayOfWeek moves back to Monday:
    // Wednesday (4) moves by -2. Sunday moves by -6, and adding 6 then gives the Sunday that ends
    // the week.
    calendar.add(Calendar.DAY_OF_MONTH, if (dayOfWeek == Calendar.SUNDAY) -6 else 2 - dayOfWeek)
    val start = format.format(calendar.time)
    calendar.add(Calendar.DAY_OF_MONTH, 6)
    return start to format.format(calendar.time)
}

fun Float?.toText(def: String = "0.0"): String = this.toStringOr(def)

/** 根据身份条件换算请求条件 */
fun getRequestCondition(requestCondition: Boolean = true, condition: Int): Int {
    return if (requestCondition) {
        // In request mode, 0 and 4 give 0, 100 stays 100, and 7, 8 and 81 to 84 give 7. Every
        // other value, including any unlisted condition, gives 0.
        when (condition) {
            0, 4 -> 0
            100 -> 100
            7, 8, 81, 82, 83, 84 -> 7
            else -> 0
        }
    } else {
        // In the other mode, 0 and 4 give 100, 7 gives 0, and 8 and 81 to 84 give 7. Here 100
        // itself falls to 0.
        when (condition) {
            0, 4 -> 100
            7 -> 0
            8, 81, 82, 83, 84 -> 7
            else -> 0
        }
    }
}

/** 支付方式筛选条件是否生效 */
fun isPayTypeFiltered(tab: Int): Boolean {
    val value = LiveDataBus.getValue("ShopPayTypeFlag", ShopPayTypeBean::class.java)
    // A stored bean for another tab, or no bean at all, counts as inactive. A payType of -1 means
    // no pay-type filter.
    if (value != null && value.tab == tab) {
        val hasTime = !(value.startTime.isNullOrEmpty() && value.endTime.isNullOrEmpty())
        return value.payType != -1 || value.orderType > 0 || hasTime || value.time_sort != null
    }
    return false
}

fun Int?.toText(def: String = "0"): String = this.toStringOr(def)

/** 获取「随货搭赠」tip */
fun buildFollowTip(list: List<HRFlowShop>?): String = if ((list == null) || list.isEmpty()) "" else {
    val nameMaxL = StringBuffer("随货搭赠：")
    list.forEachIndexed { index, hrFlowShop ->
        if (index == list.size - 1) {
            nameMaxL.append("${hrFlowShop.name ?: ""}${hrFlowShop.awarded_num}罐")
        } else {
            nameMaxL.append("${hrFlowShop.name ?: ""}${hrFlowShop.awarded_num}罐")
            nameMaxL.append("，")
        }
    }
    nameMaxL.toString()
}

/** 在 IO 线程清空图片缓存目录 */
fun CoroutineScope.clearPictureCache() {
    // Returns at once without a handle, so callers cannot wait for the deletion. Only the files
    // inside the two directories are deleted, not the directories.
    launch(Dispatchers.IO) {
        FileUtils.deleteFilesInDir(getPictureCacheDir())
        FileUtils.deleteFilesInDir(getPictureFilesDir())
    }
}

/** 获取「随货搭赠」tip，无搭赠时按 hr 列表显示 */
fun buildFollowTipWithHr(list: List<HRFlowShop>?, hr: List<HR2Shop>?): String {
    val followTip = StringBuffer("")
    // The gift list is checked first. When it has entries the hr list is ignored, and when both
    // are empty the result is "".
    if (list.isNullOrEmpty()) {
        if (hr.isNullOrEmpty()) {
            return ""
        }
        followTip.append(StringUtils.getString(R.string.follow_gift_none))
    } else {
        val names = StringBuffer("")
        list.forEachIndexed { index, shop ->
            if (index == list.size - 1) {
                names.append("${shop.name ?: ""}${shop.awarded_num}罐")
            } else {
                names.append("${shop.name ?: ""}${shop.awarded_num}罐")
                names.append("，")
            }
        }
        followTip.append(StringUtils.getString(R.string.follow_gift_names, names.toString()))
    }
    return followTip.toString()
}

fun clearLiveDataBus() {
    LiveDataBus.clearAllEven()
}

/** 按周期类型显示拍照要求 */
fun addPeriodViews(item: DisRequestInfo?, parent: LinearLayout, context: Context) {
    // Existing children are removed first, so repeated calls replace the rows instead of adding to
    // them. A null item, or one with a null type, follows the type 0 branch with zeros; any type
    // other than 0, 1 or 2 leaves the parent empty.
    parent.removeAllViews()
    when (item?.periodic_type ?: 0) {
        0 -> {
            val view = TextView(context)
            val params = getTopMarginParams()
            SpanUtils.with(view)
                .append("共${item?.periodic ?: 0}个周期，").setForegroundColor(ColorUtils.getColor(R.color.C000018))
                .append("每个周期").setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .append("内需成功拍照").setForegroundColor(ColorUtils.getColor(R.color.C000018))
                .append("${item?.periodic_times ?: 0}次")
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .append("即可").setForegroundColor(ColorUtils.getColor(R.color.C000018))
                .create()
            // Sizes are in dp, not sp, so these rows ignore the user's font scaling.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            view.gravity = Gravity.CENTER
            view.layoutParams = params
            parent.addView(view)
        }
        1 -> {
            val view = TextView(context)
            val params = getTopMarginParams()
            SpanUtils.with(view)
                .append("${item?.date_num ?: 0}天").setForegroundColor(ColorUtils.getColor(R.color.C666666))
                .append("内需合格拍照").setForegroundColor(ColorUtils.getColor(R.color.C666666))
                .append("${item?.need_num ?: 0}次，").setForegroundColor(ColorUtils.getColor(R.color.C666666))
                .append("每隔${item?.periodic_date ?: 0}天")
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .append("合格").setForegroundColor(ColorUtils.getColor(R.color.C666666))
                .append("${item?.periodic_times ?: 0}次")
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                .append("即可").setForegroundColor(ColorUtils.getColor(R.color.C666666))
                .create()
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            view.gravity = Gravity.CENTER
            view.layoutParams = params
            parent.addView(view)
        }
        2 -> {
            val view = TextView(context)
            val params = getTopMarginParams()
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            view.text = "共${item?.periodic ?: 0}个周期${item?.date_num ?: 0}天，需合格拍照${item?.periodic_times ?: 0}次"
            view.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            view.typeface = Typeface.DEFAULT_BOLD
            view.gravity = Gravity.CENTER
            view.layoutParams = params
            parent.addView(view)
            // Each period entry adds a centred row with a 3 dp top margin. Entries with
            // interval_days 0 get the short text ending in ";", and the others add the interval
            // clause.
            item?.period_list?.forEach { bean ->
                val periodView = TextView(context)
                val periodParams = getTopMarginParams(3f)
                periodView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                if (bean.interval_days == 0) {
                    SpanUtils.with(periodView)
                        .append("第${bean.week}周期${bean.days}天：")
                        .setForegroundColor(ColorUtils.getColor(R.color.C000018))
                        .append("需合格拍照${bean.need_num}次;")
                        .setForegroundColor(ColorUtils.getColor(R.color.C666666))
                        .create()
                } else {
                    SpanUtils.with(periodView)
                        .append("第${bean.week}周期${bean.days}天：")
                        .setForegroundColor(ColorUtils.getColor(R.color.C000018))
                        .append("需合格拍照${bean.need_num}次,")
                        .setForegroundColor(ColorUtils.getColor(R.color.C666666))
                        .append("每间隔${bean.interval_days}天")
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                        .append("合格").setForegroundColor(ColorUtils.getColor(R.color.C666666))
                        .append("1次")
                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                        .append("即可;").setForegroundColor(ColorUtils.getColor(R.color.C666666))
                        .create()
                }
                periodView.gravity = Gravity.CENTER
                periodView.layoutParams = periodParams
                parent.addView(periodView)
            }
        }
    }
}

/**
 * Values 0 to 9 get a leading zero, so 5 gives "05".
 */
fun Int.toTwoDigits(): String = if (this >= 10) this.toString() else "0$this"

/** 将空或非数字字符串安全转为 Int */
fun String?.toIntSafely(def: Int = 0): Int {
    val str = this ?: ""
    // Anything that is not a plain integer, such as "12.5" or "", gives def.
    return (if (str.isEmpty()) def.toString() else str).toIntOrNull() ?: def
}

/** 拍照缓存目录 */
fun getPictureCacheDir(): String {
    return PathUtils.join(PathUtils.getInternalAppCachePath(), "Picture")
}

/** 8 位数字日期按格式输出，日期不合法时取当月最后一天 */
@Throws(IOException::class)
fun formatDigitsDate(input: String, format: String): String {
    // Non-digits are dropped first, so "2020/01/05"-style input reduces to eight digits. Any other
    // digit count returns the input unchanged.
    val digits = input.filter { it.isDigit() }
    if (digits.length != 8) {
        return input
    }
    val year = digits.substring(0, 4).toInt()
    val month = digits.substring(4, 6).toInt()
    val day = digits.substring(6, 8).toInt()
    val safeMonth = month.coerceIn(1, 12)
    val safeDay = day.coerceIn(1, 31)
    val calendar = Calendar.getInstance()
    // With leniency off, reading calendar.time throws IllegalArgumentException when the day is
    // past the month's end. The catch below then rebuilds the date using the month's last day;
    // month 2 with day 30 gives the 28th or 29th.
    calendar.isLenient = false
    calendar.set(Calendar.YEAR, year)
    calendar.set(Calendar.MONTH, safeMonth - 1)
    calendar.set(Calendar.DAY_OF_MONTH, safeDay)
    return try {
        // 校验日期合法性
        SimpleDateFormat(format, Locale.CHINA).format(calendar.time)
    } catch (e: IllegalArgumentException) {
        // 日期超出当月天数时取当月最后一天
        val fixedCalendar = Calendar.getInstance()
        // This calendar is lenient and starts on day 1, so getActualMaximum reports the target
        // month's length before the day is set.
        fixedCalendar.set(year, safeMonth - 1, 1)
        fixedCalendar.set(
            Calendar.DAY_OF_MONTH,
            min(safeDay, fixedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        )
        SimpleDateFormat(format, Locale.CHINA).format(fixedCalendar.time)
    }
}

fun isEmail(email: String): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

/** 8 位数字日期按格式输出，月、日限制在合法范围内 */
fun formatDigitsDateClamped(input: String, format: String): String {
    val digits = input.filter { it.isDigit() }
    if (digits.length != 8) {
        return input
    }
    val year = digits.substring(0, 4).toInt()
    val month = digits.substring(4, 6).toInt().coerceIn(1, 12)
    val day = digits.substring(6, 8).toInt()
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, year)
    calendar.set(Calendar.MONTH, month - 1)
    // The day is set to 1 before the maximum is read, so a current day such as 31 cannot roll the
    // month over. Day 31 in month 4 is then clamped to 30.
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar.set(Calendar.DAY_OF_MONTH, day.coerceIn(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
    return SimpleDateFormat(format, Locale.CHINA).format(calendar.time)
}

/** 倒计时，每秒回调一次剩余秒数 */
fun startCountDown(
    total: Int,
    scope: CoroutineScope,
    onTick: (Int) -> Unit,
    onStart: (() -> Unit)?,
    onFinish: (() -> Unit)?
): Job {
    // Emits total down to 0, which is total + 1 ticks, each followed by a one-second delay. A
    // total of 3 ticks 3, 2, 1, 0 over about four seconds, and a negative total emits nothing.
    return flow {
        for (i in total downTo 0) {
            emit(i)
            delay(1000)
        }
    }.flowOn(Dispatchers.Main)
        .onStart { onStart?.invoke() }
        .onCompletion { onFinish?.invoke() }
        .onEach { onTick.invoke(it) }
        .launchIn(scope)
}

/** 判空后执行（非空执行 block，空执行 empty） */
fun String?.ifNotEmpty(empty: () -> Unit = {}, block: (String) -> Unit) {
    if (this.isNullOrEmpty()) {
        empty()
    } else {
        // The receiver is passed to block only after it has been checked to be non-null and
        // non-empty.
        block(this)
    }
}

/** 更新本地登录信息中的扩展字段 */
fun String.updateUserExtend() {
    // With no stored bean or user_info, nothing is saved. Otherwise the copies keep every other
    // field and only the avatar changes.
    val bean = PrefsCache.getLoginBean() ?: return
    val userInfo = bean.user_info ?: return
    val model = userInfo.extend?.copy(avatar = this) ?: ExtendModel(avatar = this)
    PrefsCache.saveLoginBean(bean.copy(user_info = userInfo.copy(extend = model)))
}

/** 客服中心页面 */
fun getCustomerCenterIntent(): Intent {
    val token = PrefsCache.getLoginBean()?.token
    val condition = PrefsCache.getCondition().toConditionGroup()
    // A null token is concatenated as the text "null". The group number comes from
    // toConditionGroup, so it is 1, 2 or 3.
    val url = ServerUrls.getBaseUrl() + "h5/#/actData/customerCenter?token=" + token + "&condition=" + condition
    val intent = Intent(Utils.getApp(), ProtocolActivity::class.java)
    // The intent is built on the application context. The caller starts it, and the page reads the
    // URL from the "protocol_url" extra.
    intent.putExtra("protocol_url", url)
    return intent
}

/** 搜索类型为 6 时清空关键字 */
fun clearSearchKeyword() {
    val value = LiveDataBus.getValue("search_keyword", SearchKeyWordBean::class.java)
    // Changes keyWord on the bean returned by the bus, and posts no new value back; other search
    // types are left untouched.
    if (value != null && value.search_type == 6) {
        value.keyWord = ""
    }
}

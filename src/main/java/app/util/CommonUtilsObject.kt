/*
 * Collects the app's shared formatting, null-default, condition, date, file and view helpers in
 * one stateless object. Java calls them as CommonUtils.xxx(), and other code can also use the
 * AppUtils and AppUtils2 aliases. Most members forward to top-level helpers in app.util or to
 * utilcode and Gson. Many names are aliases of one base helper, so changing that helper changes
 * the output of every alias. Values enter as Any? and go through text(), which keeps null as null
 * so each helper chooses its own fallback. isOfflineMode reads PrefsCache on every access.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.AppUtils as BlankjAppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.DisRequestInfo
import com.valtaza.agent.order.bean.BoardOutSpaceObj
import com.valtaza.agent.order.bean.HRFlowShop
import com.valtaza.agent.utils.PrefsCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.math.BigDecimal
import java.text.DecimalFormat

/** The same helpers are called under three names. */
typealias AppUtils2 = CommonUtils
/**
 * Both aliases name this same object, so any member is reachable under all three names. utilcode's
 * AppUtils is imported as BlankjAppUtils so that it does not collide with this alias.
 */
typealias AppUtils = CommonUtils

/**
 * 通用工具：数字/金额格式化、空值默认值、条件判断，供 Java 风格的 CommonUtils.xxx() 调用。
 */
object CommonUtils {

    /**
     * Keeps null as null, so each caller picks its own fallback ("", "0", "--" or a default)
     * instead of getting the text "null".
     */
    private fun text(v: Any?): String? = v?.toString()

    // ── 数字与金额 ─────────────────────────────────────────────

    /** 千分位整数："12345" -> "12,345"，无法解析为 0 */
    fun formatNumber(v: Any?): String = text(v).toThousandFormat()
    /**
     * Every name from here to getPrice returns formatNumber's text. formatNumber passes null on to
     * toThousandFormat rather than replacing it.
     */
    fun formatCount(v: Any?): String = formatNumber(v)
    fun formatDigits(v: Any?): String = formatNumber(v)
    fun formatInteger(v: Any?): String = formatNumber(v)
    fun formatIntString(v: Any?): String = formatNumber(v)
    fun formatIntCount(v: Any?): String = formatNumber(v)
    fun formatThousands(v: Any?): String = formatNumber(v)
    fun formatThousandsInt(v: Any?): String = formatNumber(v)
    fun formatNum(v: Any?): String = formatNumber(v)
    fun formatNumberText(v: Any?): String = formatNumber(v)
    fun formatWithDefault(v: Any?): String = formatNumber(v)
    fun formatOrderCount(v: Any?): String = formatNumber(v)
    fun formatAxisLabel(v: Any?): String = formatNumber(v)
    fun addComma(v: Any?): String = formatNumber(v)
    fun numText(v: Any?): String = formatNumber(v)
    fun getPrice(v: Any?): String = formatNumber(v)

    /** 金额两位小数："1234.5" -> "1,234.50" */
    fun formatAmount(v: Any?): String = (text(v) ?: "0").formatWithPattern()
    /**
     * All five forward to formatAmount, so null reaches the formatter as "0".
     */
    fun formatMoney(v: Any?): String = formatAmount(v)
    fun formatPrice(v: Any?): String = formatAmount(v)
    fun formatAmountText(v: Any?): String = formatAmount(v)
    fun formatDecimalAmount(v: Any?): String = formatAmount(v)
    fun toDisplayAmount(v: Any?): String = formatAmount(v)

    /** 保留原有小数位（最多两位）的千分位 */
    fun formatQuantity(v: Any?): String = (text(v) ?: "0").formatDecimal()
    /**
     * formatPercent and formatRate give the same text as formatQuantity. Only the two-argument
     * formatPercent goes to formatDecimalPlaces.
     */
    fun formatDecimal(v: Any?): String = formatQuantity(v)
    fun formatPercent(v: Any?): String = formatQuantity(v)
    fun formatPercent(v: Any?, decimal: Int): String = formatDecimalPlaces(v, decimal)
    fun formatRate(v: Any?): String = formatQuantity(v)
    fun format1(v: Any?): String = formatQuantity(v)

    /**
     * With no pattern given, this uses "###,##0.00"; null becomes "0" before formatting.
     */
    fun formatWithPattern(v: Any?, pattern: String = "###,##0.00"): String = (text(v) ?: "0").formatWithPattern(pattern)
    /**
     * decimal defaults to 2, and null becomes "0" first.
     */
    fun formatDecimalPlaces(v: Any?, decimal: Int = 2): String = (text(v) ?: "0").formatWithDecimal(decimal)
    fun formatRounded(v: Any?, decimal: Int): String = formatDecimalPlaces(v, decimal)
    fun formatThreeDecimals(v: Any?): String = (text(v) ?: "0").formatThreeDecimal()
    fun formatCountShort(v: Any?): String = (text(v) ?: "0").formatCountShort()
    fun formatWan(v: Any?): String = formatCountShort(v)
    fun formatFloatShort(v: Any?): String = (text(v) ?: "0").formatFloatShort()
    /**
     * formatWhole hands null on to toIntString rather than turning it into "0", unlike the decimal
     * formatters.
     */
    fun formatWhole(v: Any?): String = text(v).toIntString()
    fun toWhole(v: Any?): String = formatWhole(v)
    fun formatFenToYuan(v: Int?): String = v.formatFenToYuan()
    /**
     * Parses the text as a Double and formats it with exactly six decimals, so "116.4" gives
     * "116.400000"; null or unparsable text gives "". DecimalFormat rounds half-even and uses the
     * default locale's decimal separator.
     */
    fun formatCoordinate(v: Any?): String = text(v)?.toDoubleOrNull()?.let { DecimalFormat("0.000000").format(it) } ?: ""
    fun toChineseCapitalMoney(v: Double): String = toChineseAmount(v)
    /**
     * Null input gives null here rather than "".
     */
    fun formatBankCard(v: String?, split: String): String? = v?.formatBankCardNo(split)
    fun formatCardNo(v: String?): String = lastFourDigits(v)
    /**
     * Qualified so the call reaches the top-level lastFourDigits. Unqualified, Kotlin would pick
     * this member over the top-level function, and the method would call itself.
     */
    fun lastFourDigits(v: String?): String = app.util.lastFourDigits(v)

    // ── 空值与默认值 ───────────────────────────────────────────

    fun nullToDefaultInt(v: Int?, def: Int = 0): Int = v ?: def
    fun intOrDefault(v: Int?, def: Int = 0): Int = v ?: def
    fun intOrZero(v: Int?): Int = v ?: 0
    fun orDefaultInt(v: Int?): Int = v ?: 0
    fun nullToInt(v: Int?): Int = v ?: 0
    fun getInt(v: Int?, def: Int = 0): Int = v ?: def
    fun valueOr(v: Int?, def: Int): Int = v ?: def
    fun valueOrDefault(v: Int?, def: Int): Int = v ?: def
    /**
     * This overload takes Any? and returns text: null gives "0", and anything else gives its
     * toString().
     */
    fun valueOrDefault(v: Any?): String = text(v) ?: "0"
    fun numOrDefault(v: Int?, def: Int = 0): Int = v ?: def
    fun numOrZero(v: Int?): Int = v ?: 0
    fun orZero(v: Int?): Int = v ?: 0
    fun nullToZero(v: Int?): Int = v ?: 0
    fun nullToZero(v: Double?): Double = v ?: 0.0
    /**
     * Accepts any Number, so Int, Long and Float values are widened to Double; null gives 0.0.
     */
    fun nullToZeroDouble(v: Number?): Double = v?.toDouble() ?: 0.0
    fun orDefaultDecimal(v: Number?): Double = v?.toDouble() ?: 0.0
    fun toNumber(v: Number?): Double = v?.toDouble() ?: 0.0
    fun doubleOrZero(v: Double?): Double = v ?: 0.0
    fun orZeroFloat(v: Float?): Float = v ?: 0f
    /**
     * Replaces only null. Any parsing has to happen before this call, as the toFloatOrDefault
     * extension does.
     */
    fun toFloatOrDefault(v: Float?, def: Float = 0f): Float = v ?: def
    /**
     * Text that does not parse as a Float, such as "", gives 0f.
     */
    fun toFloatOrZero(v: Any?): Float = text(v)?.toFloatOrNull() ?: 0f
    fun toDoubleOrZero(v: Any?): Double = text(v)?.toDoubleOrNull() ?: 0.0
    fun toDoubleOrZeroValue(v: Any?): Double = toDoubleOrZero(v)
    fun parseDoubleOrZero(v: Any?): Double = toDoubleOrZero(v)
    /**
     * "1.50" gives 1.50 with its scale kept; "abc" and null give ZERO.
     */
    fun toBigDecimalOrZero(v: Any?): BigDecimal = text(v)?.toBigDecimalOrNull() ?: BigDecimal.ZERO
    fun toDecimal(v: Any?): BigDecimal = toBigDecimalOrZero(v)

    /**
     * A Number is truncated with toInt() and never uses def, so 4.9 gives 4, and a Long outside
     * the Int range keeps only its low 32 bits. Other values are trimmed and parsed as whole
     * numbers, so " 12 " gives 12, while "12.0" or "" gives def.
     */
    fun toIntOrDefault(v: Any?, def: Int = 0): Int = when (v) {
        null -> def
        is Number -> v.toInt()
        else -> v.toString().trim().toIntOrNull() ?: def
    }
    fun toIntOrZero(v: Any?): Int = toIntOrDefault(v)
    fun toIntOr(v: Any?, def: Int = 0): Int = toIntOrDefault(v, def)
    fun toSafeInt(v: Any?): Int = toIntOrDefault(v)
    fun toIntSafely(v: Any?): Int = toIntOrDefault(v)
    fun strToIntOr(v: Any?, def: Int = 0): Int = toIntOrDefault(v, def)
    /**
     * Takes only String? and goes to the parseIntOrDefault extension rather than through
     * toIntOrDefault.
     */
    fun parseIntOrDefault(v: String?, def: Int = 0): Int = v.parseIntOrDefault(def)

    /**
     * Null gives def, but a blank string is kept as it is; orDefaultText is the form that also
     * replaces blanks.
     */
    fun stringOrDefault(v: Any?, def: String = ""): String = text(v) ?: def
    /**
     * Every alias from here to formatDateTime ends in this method, so dates, titles and units pass
     * through as plain toString() text with no formatting.
     */
    fun stringOrEmpty(v: Any?): String = text(v) ?: ""
    fun textOrEmpty(v: Any?): String = stringOrEmpty(v)
    fun nullToEmpty(v: Any?): String = stringOrEmpty(v)
    fun nullToDefault(v: Any?): String = stringOrEmpty(v)
    fun orEmpty(v: Any?): String = stringOrEmpty(v)
    fun safeText(v: Any?): String = stringOrEmpty(v)
    fun safeName(v: Any?): String = stringOrEmpty(v)
    fun stringOf(v: Any?): String = stringOrEmpty(v)
    fun toSafeString(v: Any?): String = stringOrEmpty(v)
    fun defaultString(v: Any?): String = stringOrEmpty(v)
    fun displayText(v: Any?): String = stringOrEmpty(v)
    fun toDisplayText(v: Any?): String = stringOrEmpty(v)
    fun formatValue(v: Any?): String = stringOrEmpty(v)
    fun formatText(v: Any?): String = stringOrEmpty(v)
    fun formatDisplay(v: Any?): String = stringOrEmpty(v)
    fun formatTitle(v: Any?): String = stringOrEmpty(v)
    fun formatReason(v: Any?): String = stringOrEmpty(v)
    fun formatRange(v: Any?): String = stringOrEmpty(v)
    fun formatUnit(v: Any?): String = stringOrEmpty(v)
    fun formatDate(v: Any?): String = stringOrEmpty(v)
    fun formatDateTime(v: Any?): String = stringOrEmpty(v)
    /**
     * Trimming happens after null becomes "", so null and "  " both give "".
     */
    fun formatTrimmed(v: Any?): String = stringOrEmpty(v).trim()
    fun normalizeText(v: String): String = v.trim()
    /**
     * Unlike its neighbours, this goes to formatNumber rather than stringOrEmpty.
     */
    fun formatWithUnit(v: Any?): String = formatNumber(v)
    /**
     * Null gives "" here, while intToStringOr lets the caller choose the fallback.
     */
    fun intToString(v: Int?): String = v?.toString() ?: ""
    fun intToStringOr(v: Int?, def: String): String = v?.toString() ?: def
    fun toStringOrDefault(v: Any?, def: String = ""): String = text(v) ?: def
    /**
     * Null becomes 0 before formatNumber, so a missing count shows the same as zero.
     */
    fun formatAwardNum(v: Int?): String = formatNumber(v ?: 0)
    fun toAwardNum(v: Int?): String = formatAwardNum(v)
    /**
     * Only null or "" becomes "0"; "  " is returned unchanged.
     */
    fun zeroIfEmpty(v: String?): String = if (v.isNullOrEmpty()) "0" else v

    /** 空或空白时显示默认占位 "--" */
    fun orDefaultText(v: Any?): String = text(v)?.takeIf { it.isNotBlank() } ?: "--"
    /**
     * The same as orDefaultText but with a placeholder the caller chooses; blank text also counts
     * as missing.
     */
    fun textOrDefault(v: Any?, def: String = "--"): String = text(v)?.takeIf { it.isNotBlank() } ?: def
    /**
     * A String? argument without def resolves to this Any? form and gives "--" for null or blank
     * text. Passing def selects orDefault(String?, String), which replaces only null.
     */
    fun orDefault(v: Any?): String = orDefaultText(v)
    fun orDefault(v: Int?, def: Int = 0): Int = v ?: def
    fun orDefault(v: Double?, def: Double = 0.0): Double = v ?: def
    fun orDefault(v: String?, def: String): String = v ?: def
    fun getDefaultText(): String = defaultText

    fun isNull(v: Any?): Boolean = v == null
    fun hasValue(v: Any?): Boolean = v != null
    fun isNullOrNonPositive(v: Int?): Boolean = v.isNullOrNonPositive()
    /**
     * Compares the Double value, so 0, 0L, 0.0f and -0.0 all count as zero, while NaN does not.
     */
    fun isNullOrZero(v: Number?): Boolean = v == null || v.toDouble() == 0.0
    fun isZeroValue(v: Number?): Boolean = isNullOrZero(v)
    fun isEmptyValue(v: Number?): Boolean = isNullOrZero(v)
    fun isNonZero(v: Number?): Boolean = !isNullOrZero(v)
    /**
     * Null, zero, negative values and NaN all give false.
     */
    fun isPositive(v: Number?): Boolean = v != null && v.toDouble() > 0.0
    fun isInvalidRank(v: Int?): Boolean = v.isNullOrNonPositive()

    /**
     * These three qualify the call with the package because member resolution would otherwise pick
     * this function and recurse. The spread operator passes the vararg array on.
     */
    fun concatStrings(vararg str: String?): String = app.util.concatStrings(*str)
    fun joinText(vararg str: String?): String = app.util.concatStrings(*str)
    fun concatText(vararg str: String?): String = app.util.concatStrings(*str)
    /**
     * A null id becomes 0 and a null name becomes "" before appendId.
     */
    fun nameWithId(id: Int?, name: String?): String = appendId(id ?: 0, name.orEmpty())
    fun twoDigitString(v: Int): String = v.toTwoDigits()
    fun padZero(v: String): String = v.padZero()
    fun maskPhone(v: String?): String = v.toMaskPhone()
    /**
     * Lowercases whatever toMd5 returns, so callers get lowercase text whatever case that helper
     * uses.
     */
    fun md5Lower(v: String): String = v.toMd5().lowercase()
    fun <T> getOrLast(list: List<T>, index: Int): T = list.getOrLast(index)
    fun toJson(v: Any?): String = GsonUtils.toJson(v)
    /**
     * Null returns null without calling Gson, whereas toJson hands null to GsonUtils.toJson.
     */
    fun toJsonOrNull(v: Any?): String? = v?.let { GsonUtils.toJson(it) }
    fun isEmailValid(email: String): Boolean = isEmail(email)

    // ── 商品 ───────────────────────────────────────────────────

    fun productNameOf(v: String?): String = v.toProductName()
    fun productNameShortOf(v: String?): String = v.toShortProductName()
    fun getSkuName(v: String?): String = v.toSkuName()
    fun getNameBySpuNo(v: String?): String = v.toProductName()
    fun normalizeSkuNo(v: String?): String = v.toSkuName()
    fun normalizeSku(v: String?): String = v.toSkuName()
    fun normalizeName(v: String?): String = v.toProductName()
    /**
     * Null inner lists are dropped before checkBrand, while a null outer list reaches checkBrand
     * as null.
     */
    fun joinSkuNames(v: List<List<String>?>?): String = checkBrand(v?.filterNotNull())
    fun buildFollowShopTip(list: List<HRFlowShop>?): String = buildFollowTip(list)
    fun bindGiftShops(helper: BaseViewHolder, list: List<HRFlowShop>?) = setFollowTip(helper, list)

    // ── 用户与条件 ─────────────────────────────────────────────

    /** 离线模式：登录时记下的 operate_order 为 0 的账号不经营线上订单 */
    @get:JvmName("offlineMode") val isOfflineMode: Boolean get() = PrefsCache.getOnLineType() == 0
    /**
     * The property's getter is renamed offlineMode because its default JVM name, isOfflineMode(),
     * would clash with this function. The getter has no backing field, so each read asks
     * PrefsCache again.
     */
    fun isOfflineMode(): Boolean = isOfflineMode

    /**
     * bag has a default but comes before code, so a Kotlin caller that leaves out bag must pass
     * code by name. getAccountType gives the same result with both arguments given.
     */
    fun resolveCondition(bag: Boolean = true, code: Int): Int = getRequestCondition(bag, code)
    fun getAccountType(bag: Boolean, code: Int): Int = getRequestCondition(bag, code)
    fun isExtendedCondition(v: Int): Boolean = v.inExtendedConditionGroup()
    fun isSpecialCondition(v: Int): Boolean = v.inConditionGroup()
    /**
     * This member and the other members that qualify with app.util call the top-level helper of
     * the same name; unqualified, the member would be chosen and would call itself.
     */
    fun isConditionMatch(v: Int): Boolean = app.util.isConditionMatch(v)
    fun isOfficeSalesMatch(cur: Int, officeSalesID: Int, compareID: Int): Boolean =
        app.util.isOfficeSalesMatch(cur, officeSalesID, compareID)
    fun identityState(v: Int): Int = app.util.identityState(v)
    fun getOptKey(): Int = app.util.getOptKey()
    fun getExchangeTicketType(): Int = app.util.getExchangeTicketType()
    fun saveExchangeTicketType(type: Int) = app.util.saveExchangeTicketType(type)
    fun getShopPayType(): Int? = app.util.getShopPayType()
    fun getRelationFlag(): Int? = app.util.getRelationFlag()
    fun hasShopPayTab(tab: Int): Boolean = isPayTypeFiltered(tab)
    fun hasShopVisitFilter(tab: Int): Boolean = isOrderFilterChecked(tab)
    fun orderStatusText(status: Int): String = getCheckStateText(status)
    /**
     * Only status 6 gives true; null and every other value give false.
     */
    fun isCancelledState(status: Int?): Boolean = status == 6
    fun isPendingRefund(status: Int): Boolean = isLimitedForState(status)
    fun isPendingStatus(): Boolean = isDefaultUserType()
    /**
     * The getter is renamed boardOutSpaceValue because getBoardOutSpace() below takes the default
     * name. Both call app.util.getBoardOutSpace on each access.
     */
    @get:JvmName("boardOutSpaceValue") val boardOutSpace: BoardOutSpaceObj get() = app.util.getBoardOutSpace()
    fun getBoardOutSpace(): BoardOutSpaceObj = app.util.getBoardOutSpace()
    fun clearSearchKeyword() = app.util.clearSearchKeyword()
    /**
     * title defaults to null. defaultCustomerServeState calls the top-level helper with no
     * argument, so that helper's own default applies instead.
     */
    fun createCustomerServiceCard(title: String? = null) = app.util.createCustomerServiceCard(title)
    fun defaultCustomerServeState() = app.util.createCustomerServiceCard()
    /**
     * All four return getCustomerCenterIntent().
     */
    fun buildCustomerCenterIntent(): Intent = getCustomerCenterIntent()
    fun customerServiceIntent(): Intent = getCustomerCenterIntent()
    fun customerServeIntent(): Intent = getCustomerCenterIntent()
    fun defaultCustomer(): Intent = getCustomerCenterIntent()
    fun refreshUserPhone(context: Context) = context.refreshUserPhone()
    fun updateUserExtend(v: String) = v.updateUserExtend()
    fun logoutAndStopServices() = clearLoginData()

    // ── 日期 ───────────────────────────────────────────────────

    fun formatStartDate(v: String?): String = app.util.formatStartDate(v)
    fun weekOfMonth(year: Int, month: Int, day: Int): Int = app.util.weekOfMonth(year, month, day)
    fun nowString(pattern: String): String = getNowString(pattern)
    /**
     * todayDate, defaultEndDate, defaultEndTime and endDefault all give
     * getNowString("yyyy-MM-dd").
     */
    fun todayDate(): String = getNowString("yyyy-MM-dd")
    fun defaultStartDate(): String = getMonthFirstDay()
    fun defaultEndDate(): String = getNowString("yyyy-MM-dd")
    fun defaultStartTime(): String = getMonthFirstDay()
    fun defaultEndTime(): String = getNowString("yyyy-MM-dd")
    fun startDefault(): String = getMonthFirstDay()
    fun endDefault(): String = getNowString("yyyy-MM-dd")
    /**
     * These return what getMonthFirstDay and getMonthLastDay return, not a pattern. The end form
     * differs from endDefault, which gives today through getNowString.
     */
    fun startDatePattern(): String = getMonthFirstDay()
    fun endDatePattern(): String = getMonthLastDay()
    fun monthStartDate(): String = getMonthFirstDay()
    fun monthEndDate(): String = getMonthLastDay()
    /**
     * pattern is passed on and defaults to "yyyy-MM-dd".
     */
    fun firstDayOfMonth(pattern: String = "yyyy-MM-dd"): String = getMonthFirstDay(pattern)
    fun lastDayOfMonth(pattern: String = "yyyy-MM-dd"): String = getMonthLastDay(pattern)
    fun weekStartDate(): String = getWeekFirstDay()
    fun weekEndDate(): String = getWeekLastDay()
    /**
     * onStart and onFinish default to null. The Job from startCountDown is handed back so the
     * caller can cancel it.
     */
    fun countdownFlow(total: Int, scope: CoroutineScope, onTick: (Int) -> Unit, onStart: (() -> Unit)? = null, onFinish: (() -> Unit)? = null): Job =
        startCountDown(total, scope, onTick, onStart, onFinish)

    // ── 文件与应用 ─────────────────────────────────────────────

    fun getPictureCacheDir(): String = app.util.getPictureCacheDir()
    fun getPictureDir(): String = getPictureFilesDir()
    fun getImageCacheDir(): String = app.util.getPictureCacheDir()
    /**
     * Returns utilcode's internal app cache path, not the picture cache.
     */
    fun getTempFileDir(): String = PathUtils.getInternalAppCachePath()
    fun getAppVersionName(): String = BlankjAppUtils.getAppVersionName()
    fun getAppPackageName(): String = BlankjAppUtils.getAppPackageName()
    fun isAppInstalled(pkg: String): Boolean = BlankjAppUtils.isAppInstalled(pkg)
    /**
     * Formats the string resource with args through utilcode's StringUtils.
     */
    fun getString(id: Int, vararg args: Any?): String = StringUtils.getString(id, *args)

    // ── 视图 ───────────────────────────────────────────────────

    fun checkActivity(activity: Activity) = activity.checkActivity()
    /**
     * setupActivity is checkActivity under another name.
     */
    fun setupActivity(activity: Activity) = activity.checkActivity()
    /**
     * Despite the name, no colour is set: it switches the status bar to light mode through
     * BarUtils.
     */
    fun setStatusBarColor(activity: Activity) = BarUtils.setStatusBarLightMode(activity, true)
    /**
     * Calls utilcode's workaround for the soft keyboard not resizing a full-screen activity's
     * content.
     */
    fun fixImeResize(activity: Activity) = KeyboardUtils.fixAndroidBug5497(activity)
    fun setLeftDrawable(drawable: Drawable?, helper: BaseViewHolder, id: Int) = app.util.setLeftDrawable(drawable, helper, id)
    fun setRightDrawable(drawable: Drawable?, helper: BaseViewHolder, id: Int) = app.util.setRightDrawable(drawable, helper, id)
    /**
     * The same call as setRightDrawable.
     */
    fun setRightDrawableOnly(drawable: Drawable?, helper: BaseViewHolder, id: Int) = app.util.setRightDrawable(drawable, helper, id)
    fun setLeftRightDrawables(left: Drawable, drawable: Drawable?, helper: BaseViewHolder, id: Int) =
        setLeftRightDrawable(left, drawable, helper, id)
    /**
     * The bottom flag and id are passed to setBottomDrawable on the drawable itself.
     */
    fun setSortDrawable(drawable: Drawable, context: Activity, id: Int, bottom: Boolean) = drawable.setBottomDrawable(context, id, bottom)
    fun setRightDrawableWithHolder(drawable: Drawable, context: Activity, helper: BaseViewHolder?, id: Int, right: Boolean) =
        drawable.setSideDrawable(context, helper, id, right)
    fun setPagerItem(pager: ViewPager2, index: Int) = pager.setCurrentPage(index)
    fun renderPeriodInfo(item: DisRequestInfo?, parent: LinearLayout, context: Context) = addPeriodViews(item, parent, context)
}

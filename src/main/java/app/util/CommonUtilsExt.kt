/*
 * Gives Kotlin callers receiver-style and short top-level forms of the CommonUtils helpers and of
 * top-level helpers in app.util. Most are one-line forwards, so each name returns exactly what its
 * target returns. A few carry their own logic inline instead: notEmptyOrElse, toBool,
 * toFloatOrDefault, the Boolean defaults, paidAmount and unpaidAmount. Nothing here holds state,
 * so the functions can be called in any order from any screen. Where a plain top-level function
 * and an extension in this file would compile to the same static JVM method, @JvmName gives the
 * plain one its own Java name.
 */
package app.util

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ClipboardUtils
import com.valtaza.agent.order.bean.HR2Shop
import com.valtaza.agent.order.bean.HRFlowShop
import java.math.BigDecimal

/**
 * The CommonUtils helpers in the receiver form the Kotlin callers write (`x.formatAmount()`).
 * Each one gives the same result as the CommonUtils member of the same name.
 */

// ── 文本：空值转空串或默认值 ────────────────────────────────

fun Any?.stringOrDefault(def: String = ""): String = CommonUtils.stringOrDefault(this, def)
/**
 * Each form here that ends in stringOrEmpty returns toString() of a non-null value and "" only for
 * null, so blank or whitespace-only text passes through unchanged.
 */
fun Any?.stringOrEmpty(): String = CommonUtils.stringOrEmpty(this)
fun Any?.textOrEmpty(): String = CommonUtils.textOrEmpty(this)
fun Any?.nullToEmpty(): String = CommonUtils.nullToEmpty(this)
fun Any?.safeText(): String = CommonUtils.safeText(this)
fun Any?.safeString(): String = CommonUtils.stringOrEmpty(this)
fun Any?.displayText(): String = CommonUtils.displayText(this)
fun Any?.toDisplayText(): String = CommonUtils.toDisplayText(this)
fun Any?.formatText(): String = CommonUtils.formatText(this)
fun Any?.toSafeString(): String = CommonUtils.toSafeString(this)
fun Any?.toStringOrDefault(def: String = ""): String = CommonUtils.toStringOrDefault(this, def)
fun Any?.orEmptyText(): String = CommonUtils.stringOrEmpty(this)
fun Any?.orEmptyString(): String = CommonUtils.stringOrEmpty(this)
fun Any?.nullToDefaultString(def: String = ""): String = CommonUtils.stringOrDefault(this, def)
fun Any?.valueOrEmpty(): String = CommonUtils.stringOrEmpty(this)
fun Any?.toTextOrEmpty(): String = CommonUtils.stringOrEmpty(this)
fun Any?.toNotNull(): String = CommonUtils.stringOrEmpty(this)
fun Any?.ifNullToEmpty(): String = CommonUtils.stringOrEmpty(this)
fun Any?.toNonNullString(): String = CommonUtils.stringOrEmpty(this)
/**
 * textOrDefault and orDefaultText differ from the forms above: blank text falls back as well as
 * null, so "  " gives "--".
 */
fun Any?.textOrDefault(def: String = "--"): String = CommonUtils.textOrDefault(this, def)
fun Any?.orDefaultText(): String = CommonUtils.orDefaultText(this)
/**
 * Trimming happens after null becomes "", so null and "  " both give "".
 */
fun String?.trimmed(): String = CommonUtils.formatTrimmed(this)
fun String?.trimOrEmpty(): String = CommonUtils.formatTrimmed(this)
/**
 * Only null or "" gives def; " " is returned as it is, unlike textOrDefault.
 */
fun String?.notEmptyOrElse(def: String): String = if (this.isNullOrEmpty()) def else this
/**
 * A non-null string is returned untrimmed and only null gives def, so "" stays "".
 */
fun String?.valueOrDefault(def: String = "0"): String = CommonUtils.stringOrDefault(this, def)

/** The plain forms some callers write: `nonNullString(item.name)`. */
fun nonNullString(v: Any?): String = CommonUtils.stringOrEmpty(v)
/**
 * Without the Java name, this plain function and the extension Any?.toNonNullString() above would
 * both compile to a static toNonNullString(Object) in the same file class.
 */
@JvmName("toNonNullStringOf")
fun toNonNullString(v: Any?): String = CommonUtils.stringOrEmpty(v)
fun formatAddress(v: Any?): String = CommonUtils.stringOrEmpty(v)
fun Any?.formatName(): String = CommonUtils.stringOrEmpty(this)

// ── 数字格式化 ─────────────────────────────────────────────

/** Thousands grouping; with [decimal] the number keeps that many decimal places. */
fun Any?.formatNumber(decimal: Int? = null): String =
    if (decimal == null) CommonUtils.formatNumber(this) else CommonUtils.formatDecimalPlaces(this, decimal)
/**
 * formatCount, formatNum, formatWithDefault and addComma reach CommonUtils.formatNumber through
 * aliases there, so all of them give the same text as formatValue.
 */
fun Any?.formatCount(): String = CommonUtils.formatCount(this)
fun Any?.formatNum(): String = CommonUtils.formatNum(this)
fun Any?.formatValue(): String = CommonUtils.formatNumber(this)
fun Any?.formatWithDefault(): String = CommonUtils.formatWithDefault(this)
fun Any?.addComma(): String = CommonUtils.addComma(this)
fun Any?.formatDisplayNumber(): String = CommonUtils.formatNumber(this)
fun Any?.formatOrDefault(): String = CommonUtils.formatNumber(this)
/**
 * Java sees this as formatOrDefaultOf, because the extension formatOrDefault() above already takes
 * the static formatOrDefault(Object) slot.
 */
@JvmName("formatOrDefaultOf")
fun formatOrDefault(v: Any?): String = CommonUtils.formatNumber(v)
fun Any?.formatTotal(): String = CommonUtils.formatNumber(this)
/**
 * formatAmount, formatMoney and formatPrice all end in CommonUtils.formatAmount, which turns null
 * into "0" before formatting. formatNumber, by contrast, hands null on to its formatter unchanged.
 */
fun Any?.formatAmount(): String = CommonUtils.formatAmount(this)
fun Any?.formatMoney(): String = CommonUtils.formatMoney(this)
fun Any?.formatPrice(): String = CommonUtils.formatPrice(this)
fun Any?.formatBalance(): String = CommonUtils.formatAmount(this)
fun Any?.formatDecimalPlaces(decimal: Int = 2): String = CommonUtils.formatDecimalPlaces(this, decimal)
fun Any?.keepDecimals(decimal: Int): String = CommonUtils.formatDecimalPlaces(this, decimal)
fun Any?.formatThreeDecimals(): String = CommonUtils.formatThreeDecimals(this)
fun Any?.formatQuantity(): String = CommonUtils.formatQuantity(this)
/**
 * This goes to the one-argument CommonUtils.formatPercent, which takes the same path as
 * formatQuantity.
 */
fun Any?.formatPercent(): String = CommonUtils.formatPercent(this)
/**
 * Passes decimal to the extension formatNumber above. Null keeps grouping-only formatting, and any
 * count goes to formatDecimalPlaces.
 */
fun Any?.formatBoxCount(decimal: Int? = null): String = formatNumber(decimal)

/** Whole number without grouping: "1234.0" -> "1234". */
fun Any?.formatPlainNumber(): String = CommonUtils.formatWhole(this)
fun Any?.formatPlain(): String = CommonUtils.formatWhole(this)
/**
 * Unlike formatPlainNumber, these two give the value's raw toString() with no number handling.
 * Only null becomes "0", so "abc" stays "abc".
 */
fun Any?.toDecimalText(): String = CommonUtils.stringOrDefault(this, "0")
fun Any?.toNumberText(): String = CommonUtils.stringOrDefault(this, "0")

/**
 * Java sees this as formatBoxCountOf. It always takes the grouping-only path, matching the
 * extension called with no decimal.
 */
@JvmName("formatBoxCountOf")
fun formatBoxCount(v: Any?): String = CommonUtils.formatNumber(v)

// ── 数字：空值转默认值 ─────────────────────────────────────

fun Int?.nullToDefaultInt(def: Int = 0): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.orZero(): Int = CommonUtils.orZero(this)
/**
 * Long has no CommonUtils counterpart, so the null default is written inline.
 */
fun Long?.orZero(): Long = this ?: 0L
fun Double?.orZero(): Double = CommonUtils.nullToZero(this)
fun Float?.orZero(): Float = CommonUtils.orZeroFloat(this)
/**
 * nullToZero and orZero are overloaded by receiver type, and each form replaces only null, so
 * negative values pass through.
 */
fun Int?.nullToZero(): Int = CommonUtils.nullToZero(this)
fun Double?.nullToZero(): Double = CommonUtils.nullToZero(this)
fun Int?.nullToDefault(def: Int = 0): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.orDefaultInt(): Int = CommonUtils.orDefaultInt(this)
fun Int?.intOrZero(): Int = CommonUtils.intOrZero(this)
fun Int?.intValue(): Int = CommonUtils.intOrZero(this)
fun Int?.intValueOr(def: Int): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.integerOrDefault(def: Int = 0): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.nullToDefaultInteger(def: Int = 0): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.nullToZeroInt(): Int = CommonUtils.nullToZero(this)
fun Int?.withDefault(def: Int = 0): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.defaultInt(def: Int = 0): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.idOrZero(): Int = CommonUtils.intOrZero(this)
fun Int?.nextOrZero(): Int = CommonUtils.intOrZero(this)
fun Int?.totalOrZero(): Int = CommonUtils.intOrZero(this)
fun Int?.orNumberDefault(def: Int = 0): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.orValue(def: Int): Int = CommonUtils.nullToDefaultInt(this, def)
fun Int?.orElse(def: Int): Int = CommonUtils.nullToDefaultInt(this, def)
/**
 * A present Int is widened to Long; only null takes def.
 */
fun Int?.nullToDefaultLong(def: Long = 0L): Long = this?.toLong() ?: def
fun Double?.nullToDefaultDouble(def: Double = 0.0): Double = this ?: def
fun Double?.doubleOrZero(): Double = CommonUtils.doubleOrZero(this)
/**
 * Numbers convert directly, and any other value is parsed from its text. A failed parse becomes
 * null, so CommonUtils.toFloatOrDefault returns def: 3 gives 3.0f, "2.5" gives 2.5f and "abc"
 * gives def.
 */
fun Any?.toFloatOrDefault(def: Float = 0f): Float = CommonUtils.toFloatOrDefault(
    if (this is Number) this.toFloat() else this?.toString()?.toFloatOrNull(), def
)

/** `x.notNull(Int.MAX_VALUE)`: the value, or [def] when it is null. */
fun <T : Any> T?.notNull(def: T): T = this ?: def

/**
 * Java sees this as valueOrZeroOf; null gives 0.
 */
@JvmName("valueOrZeroOf")
fun valueOrZero(v: Int?): Int = CommonUtils.intOrZero(v)
@JvmName("intOrOf")
fun intOr(v: Int?, def: Int): Int = CommonUtils.nullToDefaultInt(v, def)
@JvmName("doubleOrDefaultOf")
fun doubleOrDefault(v: Double?, def: Double = 0.0): Double = v ?: def

// ── 数字：解析文本 ─────────────────────────────────────────

fun Any?.toIntOrDefault(def: Int = 0): Int = CommonUtils.toIntOrDefault(this, def)
/**
 * All these parse through CommonUtils.toIntOrDefault. A Number is truncated with toInt(), so 4.9
 * gives 4. Other values are trimmed and parsed, so " 12 " gives 12, but "12.0" gives the default.
 */
fun Any?.toIntOrZero(): Int = CommonUtils.toIntOrZero(this)
fun Any?.toSafeInt(): Int = CommonUtils.toSafeInt(this)
fun Any?.safeInt(): Int = CommonUtils.toSafeInt(this)
fun Any?.toIntSafe(): Int = CommonUtils.toSafeInt(this)
fun Any?.strToIntOr(def: Int = 0): Int = CommonUtils.strToIntOr(this, def)
fun Any?.stringToIntOrDefault(def: Int = 0): Int = CommonUtils.toIntOrDefault(this, def)
fun Any?.parseIntOrZero(): Int = CommonUtils.toIntOrZero(this)
fun Any?.parseIdOrZero(): Int = CommonUtils.toIntOrZero(this)
/**
 * Trims before parsing, so " 7 " gives 7. "", "7.5" and null give null rather than a default.
 */
fun String?.toNullableInt(): Int? = this?.trim()?.toIntOrNull()
fun Any?.toDoubleSafe(): Double = CommonUtils.toDoubleOrZero(this)
fun Any?.toDoubleOr(def: Double = 0.0): Double = this?.toString()?.toDoubleOrNull() ?: def
/**
 * Null, or text that BigDecimal cannot parse, gives BigDecimal.ZERO.
 */
fun Any?.parseDecimal(): BigDecimal = CommonUtils.toBigDecimalOrZero(this)

// ── 数字转文本 ─────────────────────────────────────────────

fun Int?.intToStringOr(def: String): String = CommonUtils.intToStringOr(this, def)
/**
 * Null gives "" here but "0" through intToStringDefault, so choose by what the screen should show
 * for a missing count.
 */
fun Int?.intToString(): String = CommonUtils.intToString(this)
fun Int?.intToStringDefault(def: String = "0"): String = CommonUtils.intToStringOr(this, def)
fun Int.intText(): String = this.toString()
fun Int.twoDigitString(): String = CommonUtils.twoDigitString(this)
/**
 * Despite the name, this returns an Int rather than text; null gives 0.
 */
fun Int?.formatIntOrZero(): Int = CommonUtils.intOrZero(this)
fun Int?.formatIntOrEmpty(): String = CommonUtils.intToString(this)

/**
 * Java sees this as intToStringDefaultOf, because the extension Int?.intToStringDefault(String)
 * above already takes the static (Integer, String) signature.
 */
@JvmName("intToStringDefaultOf")
fun intToStringDefault(v: Int?, def: String = "0"): String = CommonUtils.intToStringOr(v, def)
fun intToStringOrEmpty(v: Int?): String = CommonUtils.intToString(v)
fun intToText(v: Int?): String = CommonUtils.intToString(v)
/**
 * countText(null) passes null to CommonUtils.formatNumber, which gives the same text as
 * formatCount.
 */
fun countText(v: Any?): String = CommonUtils.formatCount(v)

// ── 布尔 ───────────────────────────────────────────────────

fun Boolean?.booleanOrDefault(def: Boolean = false): Boolean = this ?: def
fun Boolean?.orFalse(): Boolean = this ?: false
fun Boolean?.orDefaultBoolean(def: Boolean = false): Boolean = this ?: def
fun Boolean?.isCheckedOrDefault(def: Boolean = false): Boolean = this ?: def

/**
 * Java sees this as booleanOrDefaultOf, because the extension Boolean?.booleanOrDefault(Boolean)
 * compiles to the same static signature.
 */
@JvmName("booleanOrDefaultOf")
fun booleanOrDefault(v: Boolean?, def: Boolean = false): Boolean = v ?: def
fun nullToDefaultBool(v: Boolean?, def: Boolean = false): Boolean = v ?: def
fun boolOrDefault(v: Boolean?, def: Boolean = false): Boolean = v ?: def

/** A 0/1 flag as a Boolean; null gives [def]. */
fun Int?.toBool(def: Boolean = false): Boolean = if (this == null) def else this == 1

fun Number?.isNullOrZero(): Boolean = CommonUtils.isNullOrZero(this)
fun Number?.isZeroValue(): Boolean = CommonUtils.isZeroValue(this)
fun Int?.isUnsetId(): Boolean = CommonUtils.isNullOrNonPositive(this)

// ── 条件与商品 ─────────────────────────────────────────────

fun Int.isExtendedCondition(): Boolean = CommonUtils.isExtendedCondition(this)
fun Int.isSpecialCondition(): Boolean = CommonUtils.isSpecialCondition(this)
fun String?.productNameOf(): String = CommonUtils.productNameOf(this)
fun String?.skuNoToName(): String = CommonUtils.getSkuName(this)
fun String?.normalizeName(): String = CommonUtils.normalizeName(this)
/** A count as whole-number text; null, empty and non-positive give "0". */
fun String?.normalizeNumber(): String = this.toIntString()
fun String?.unitNameOf(): String = this.toUnitName()
fun String?.maskPhone(): String = CommonUtils.maskPhone(this)
/**
 * A null id becomes 0 and a null name becomes "" before appendId joins them.
 */
fun Int?.nameWithId(name: String?): String = CommonUtils.nameWithId(this, name)
/**
 * toJsonOrNull returns null for a null receiver without calling Gson. toJsonString always hands
 * the value to GsonUtils.toJson.
 */
fun Any?.toJsonOrNull(): String? = CommonUtils.toJsonOrNull(this)
fun Any?.toJsonString(): String = CommonUtils.toJson(this)

// ── 号码与日期 ─────────────────────────────────────────────

fun mobile(v: String?): String = CommonUtils.maskPhone(v)
fun String?.formatPhone(): String = CommonUtils.maskPhone(this)
fun formatDisplayValue(v: Any?): String = CommonUtils.formatNumber(v)
fun Int?.orDef(def: Int = 0): Int = CommonUtils.nullToDefaultInt(this, def)
/**
 * yyyyMM is passed through untouched, and the Pair comes straight from getMonthRange.
 */
fun monthRange(yyyyMM: String): Pair<String, String> = getMonthRange(yyyyMM)
fun weekRange(date: String): Pair<String, String> = getWeekRange(date)

// ── 视图 ───────────────────────────────────────────────────

/** A click that ignores repeats within utilcode's debounce window. */
fun <T : View> T.throttleClick(block: (T) -> Unit) = ClickUtils.applySingleDebouncing(this) { block(this) }
/**
 * These two forward to throttleClick. Its block gets the clicked view typed as T, so the caller
 * needs no cast.
 */
fun <T : View> T.singleClick(block: (T) -> Unit) = throttleClick(block)
fun <T : View> T.setThrottledClickListener(block: (T) -> Unit) = throttleClick(block)
fun View.getTagAsFloat(): Float = tagToFloat()
fun ViewPager2.switchPage(index: Int) = setCurrentPage(index)
fun ViewPager2.selectPage(index: Int) = setCurrentPage(index)
/**
 * The plain form for callers that hold the pager as an argument; it does the same as switchPage.
 */
fun setCurrentItem(pager: ViewPager2, index: Int) = pager.setCurrentPage(index)

// ── 其他页面的简写 ─────────────────────────────────────────

/** A notice switch as the 0/1 status the server takes. */
fun Boolean.orDef(): Int = if (this) 1 else 0
/**
 * Only null and exactly 0.0 are rejected. Any other value is accepted, including one outside the
 * latitude or longitude range.
 */
fun isValidCoordinate(v: Double?): Boolean = v != null && v != 0.0
fun getBoardOutSpaceObj() = getBoardOutSpace()
fun getShopPayTypeFlag(): Int? = getShopPayType()
/**
 * The hr list is passed on to buildFollowTipWithHr, unlike CommonUtils.buildFollowShopTip, which
 * takes only the shop list.
 */
fun buildGiftTip(list: List<HRFlowShop>?, hr: List<HR2Shop>?): String = buildFollowTipWithHr(list, hr)
fun pictureCacheDir(): String = getPictureCacheDir()
/**
 * cacheDir and pictureCacheDir return the same path.
 */
fun cacheDir(): String = getPictureCacheDir()
fun clearLiveEvents() = clearLiveDataBus()
fun getMonthStartDate(): String = getMonthFirstDay()
fun getMonthEndDate(): String = getMonthLastDay()
fun getWeekStartDate(): String = getWeekFirstDay()
fun getWeekEndDate(): String = getWeekLastDay()
/**
 * A null text copies "" to the clipboard.
 */
fun copyToClipboard(context: android.content.Context, text: String?) {
    ClipboardUtils.copyText(text.orEmpty())
}
/**
 * Both lambdas are passed to ifNotEmpty; empty defaults to doing nothing.
 */
fun String?.whenNotEmpty(empty: () -> Unit = {}, block: (String) -> Unit) = ifNotEmpty(empty, block)
/**
 * Qualified with the package so the call goes to the top-level concatStrings, with the receiver as
 * the first argument.
 */
fun String.concatStrings(vararg more: String?): String = app.util.concatStrings(this, *more)
/**
 * Null gives def, which defaults to "0".
 */
fun Int?.awardNumTextOrDefault(def: String = "0"): String = CommonUtils.intToStringOr(this, def)
/**
 * Glide.with(context) ties the load to that context's lifecycle.
 */
fun loadResId(context: android.content.Context, id: Int, imageView: android.widget.ImageView) =
    Glide.with(context).load(id).into(imageView)
/**
 * Loads a remote URL the same way loadResId loads a drawable resource.
 */
fun loadUrlDefault(context: android.content.Context, url: String, imageView: android.widget.ImageView) =
    Glide.with(context).load(url).into(imageView)
fun hasShopVisitSelection(): Boolean = isShopVisitFiltered()

/** What a paid order came to: its amount less the discount. */
fun paidAmount(amount: Float, discount: Float): Double = subtract2(amount.toString(), discount.toString()).toDouble()

/** What an unpaid order comes to, as the other order screens show it (sumFloats): its amount plus the balance used. */
fun unpaidAmount(amount: Float, balance: Float): Double = add2(amount.toString(), balance.toString()).toDouble()

/*
 * Shows a dialog of NumberPicker wheels for picking a date and time, and passes the picked moment
 * to onSelect. The builder only stores options; DatePickerDialog.show reads them, clamps a copy of
 * the start date into the range, and builds one wheel per Calendar field. After any wheel turns,
 * bound recomputes every wheel's limits from the largest field down, so only the first or last
 * year, month and so on is cut by the range. The dialog's buttons are coloured after show().
 */
package picker

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.Date

/**
 * Builds a dialog of number wheels for year, month, day, hour, minute and second (each shown
 * when its flag is set) and hands the chosen date to [onSelect]. With a [ResetCallback] and a
 * long-term text the dialog has a third button that calls it instead.
 */
class DatePickerBuilder @JvmOverloads constructor(
    private val context: Context?,
    private val onSelect: (Date, View?) -> Unit,
    private val resetCallback: ResetCallback? = null,
) {
    /**
     * Visibility flags, indexed like units in DatePickerDialog: year, month, day, hour, minute,
     * second. By default only the date wheels show.
     */
    private var fields = booleanArrayOf(true, true, true, false, false, false)
    /**
     * Suffixes for the same six fields, shown after each wheel value only while centerLabel is
     * true.
     */
    private var labels = arrayOf("", "", "", "", "", "")
    private var centerLabel = true
    /**
     * A value of 0 means unset: show() then leaves the platform colour in place.
     */
    @ColorRes private var textColor = 0
    @ColorRes private var submitColor = 0
    @ColorRes private var cancelColor = 0
    /**
     * In sp; 0 or less keeps the NumberPicker's own size.
     */
    private var textSize = 0
    private var submitText: String? = null
    private var cancelText: String? = null
    private var titleText: String? = null
    private var longTermText: String? = null
    /**
     * Null start date means now; null range ends fall back to 1900-01-01 00:00:00 and 2100-12-31
     * 23:59:59.
     */
    private var date: Calendar? = null
    private var start: Calendar? = null
    private var end: Calendar? = null
    private var cyclic = false
    private var outsideCancelable = true

    fun setVisibleFields(visible: BooleanArray) = apply { fields = visible }
    fun setType(visible: BooleanArray) = setVisibleFields(visible)
    fun setLabels(year: String, month: String, day: String, hour: String, minute: String, second: String) =
        apply { labels = arrayOf(year, month, day, hour, minute, second) }
    fun setLabel(year: String, month: String, day: String, hour: String, minute: String, second: String) =
        setLabels(year, month, day, hour, minute, second)
    fun setCenterLabel(show: Boolean) = apply { centerLabel = show }
    fun isCenterLabel(show: Boolean) = setCenterLabel(show)
    fun setTextColor(@ColorRes color: Int) = apply { textColor = color }
    fun setAccentColor(@ColorRes color: Int) = apply { submitColor = color }
    fun setSubmitColor(@ColorRes color: Int) = setAccentColor(color)
    fun setCancelColor(@ColorRes color: Int) = apply { cancelColor = color }
    fun setTextSize(sp: Int) = apply { textSize = sp }
    fun setContentTextSize(sp: Int) = setTextSize(sp)
    fun setSubmitText(text: String) = apply { submitText = text }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun setTitleText(text: String) = apply { titleText = text }
    fun setLongTermText(text: String) = apply { longTermText = text }
    fun setDate(calendar: Calendar?) = apply { date = calendar }
    fun setRangeDate(startDate: Calendar?, endDate: Calendar?) = apply { start = startDate; end = endDate }
    fun setCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
    fun isCyclic(cyclic: Boolean) = setCyclic(cyclic)
    fun setOutsideCancelable(cancelable: Boolean) = apply { outsideCancelable = cancelable }
    fun setOutSideCancelable(cancelable: Boolean) = setOutsideCancelable(cancelable)

    fun build(): DatePickerDialog = DatePickerDialog(this)

    /** The dialog [build] makes; [show] opens it on the builder's context. */
    class DatePickerDialog internal constructor(private val options: DatePickerBuilder) {
        // Order matches fields and labels, and bound relies on it running from the largest unit to
        // the smallest.
        private val units = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)

        fun show() {
            // Without a context nothing is shown and onSelect is never called.
            val context = options.context ?: return
            val first = options.start ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
            val last = options.end ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
            // Works on a clone, so turning the wheels leaves the caller's Calendar as it was. A
            // start before first or after last is moved to that end.
            val chosen = (options.date?.clone() as? Calendar ?: Calendar.getInstance()).apply {
                if (before(first)) timeInMillis = first.timeInMillis
                if (after(last)) timeInMillis = last.timeInMillis
            }
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            val wheels = units.indices.map { i ->
                NumberPicker(context).also { wheel ->
                    wheel.wrapSelectorWheel = options.cyclic
                    // NumberPicker text colour and size setters exist only from Android Q, so
                    // older devices keep the defaults.
                    if (options.textColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) wheel.textColor = ContextCompat.getColor(context, options.textColor)
                    if (options.textSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        wheel.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSize.toFloat(), context.resources.displayMetrics)
                    }
                    val label = if (options.centerLabel) options.labels.getOrElse(i) { "" } else ""
                    // Calendar.MONTH counts from 0, so the month wheel shows value + 1: January is
                    // stored as 0 and shown as 1.
                    wheel.setFormatter { value -> if (i == 1) "${value + 1}$label" else "$value$label" }
                    wheel.visibility = if (options.fields.getOrElse(i) { false }) View.VISIBLE else View.GONE
                    // Zero width with weight 1 splits the row evenly among the visible wheels.
                    // GONE wheels take no space but are still bounded and set.
                    row.addView(wheel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                }
            }
            // Sets one field; for any field but the day, the day is put back as given, cut to the
            // length of the month the new value makes.
            fun setKeepingDay(unit: Int, value: Int, day: Int) {
                // For month or year, the day is first set to 1 so the lenient Calendar cannot roll
                // over. Example: Jan 31 moved to February becomes Feb 1, then day min(31, 28)
                // gives Feb 28 rather than Mar 3.
                if (unit == Calendar.DAY_OF_MONTH) chosen.set(unit, value) else {
                    chosen.set(Calendar.DAY_OF_MONTH, 1)
                    chosen.set(unit, value)
                    chosen.set(Calendar.DAY_OF_MONTH, day.coerceAtMost(chosen.getActualMaximum(Calendar.DAY_OF_MONTH)))
                }
            }
            // atFirst and atLast stay true only while every larger field equals the range end.
            // Example: first is 2020-03-15 and the year is 2020, so months start at March; with
            // March the days start at 15, but with April they start at 1.
            fun bound() {
                var atFirst = true
                var atLast = true
                units.forEachIndexed { i, unit ->
                    val low = if (atFirst) first.get(unit) else chosen.getActualMinimum(unit)
                    val high = if (atLast) last.get(unit) else chosen.getActualMaximum(unit)
                    // The current value is pulled into the new limits and written back before the
                    // smaller fields are worked out, since their limits depend on it.
                    val value = chosen.get(unit).coerceIn(low, high)
                    setKeepingDay(unit, value, chosen.get(Calendar.DAY_OF_MONTH))
                    wheels[i].minValue = low
                    wheels[i].maxValue = high
                    wheels[i].value = value
                    atFirst = atFirst && value == low
                    atLast = atLast && value == high
                }
            }
            // Sets the wheels' limits and values once before any listener is attached.
            bound()
            wheels.forEachIndexed { i, wheel ->
                wheel.setOnValueChangedListener { _, _, value ->
                    setKeepingDay(units[i], value, wheels[2].value)
                    // One change can move other fields' limits, for example leaving the first year
                    // frees all months, so every wheel is bounded again.
                    bound()
                }
            }
            val builder = AlertDialog.Builder(context)
                .setTitle(options.titleText)
                .setView(row)
                .setCancelable(options.outsideCancelable)
                .setPositiveButton(options.submitText ?: context.getString(android.R.string.ok)) { _, _ -> options.onSelect(chosen.time, row) }
                .setNegativeButton(options.cancelText ?: context.getString(android.R.string.cancel), null)
            // The neutral button appears only when both a ResetCallback and a long-term text are
            // set; pressing it calls onReset instead of onSelect.
            val reset = options.resetCallback
            val longTerm = options.longTermText
            if (reset != null && longTerm != null) builder.setNeutralButton(longTerm) { _, _ -> reset.onReset() }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(options.outsideCancelable)
            // The dialog's buttons can only be looked up once it is shown, so the colours below
            // are set after show().
            dialog.show()
            if (options.submitColor != 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(context, options.submitColor))
            if (options.cancelColor != 0) dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(context, options.cancelColor))
        }
    }
}

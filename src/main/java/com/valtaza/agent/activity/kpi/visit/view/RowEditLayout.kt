/*
 * Shows one row with a title and two numeric input fields, each bound to a sub-entry of a Vivid:
 * the first field to list.first() and the second to list.last(). setVividData stores the Vivid and
 * writes both numbers, and every text change, whether typed or written through setText, sends a
 * copy of the matching VividSub with the new number to the callback from setOnChangeText.
 * setVividSubsData merges outside updates into the stored Vivid and feeds the result back through
 * setVividData. setContentEnable switches both fields between editable and display styling,
 * normalising their text as it does so.
 */
package com.valtaza.agent.activity.kpi.visit.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.haibin.calendarview.R
import com.valtaza.agent.activity.kpi.visit.model.Vivid
import com.valtaza.agent.activity.kpi.visit.model.VividSub
import java.math.BigDecimal
import kotlin.jvm.JvmOverloads
import com.haibin.calendarview.R as CalendarViewR

class RowEditLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()
    private var titleView: AppCompatTextView? = null
    private var firstEdit: AppCompatEditText? = null
    private var secondEdit: AppCompatEditText? = null

    private var onChangeCallback: ((RowEditLayout, VividSub) -> Unit)? = null
    /**
     * Null until setVividData runs; the text watchers return early while it is null, so text set
     * before then reports nothing.
     */
    private var vivid: Vivid? = null

    private val paddingY = SizeUtils.dp2px(11F)
    private val paddingX = SizeUtils.dp2px(5F)
    private var titleText = ""
    private var extraText = ""
    private var textSize = SizeUtils.sp2px(13F)
    private var textColor = ColorUtils.getColor(R.color.gray_1)
    private var editBackground: Drawable = ResourceUtils.getDrawable(R.drawable.shape_row_edit_bg)
    private var hint = "请输入数量"
    private var fakeBold = true

    init {
        orientation = LinearLayoutCompat.HORIZONTAL
        layoutParams = LayoutParams(-1, -2).apply {
            // Inside this apply, setPadding resolves to the row itself, since the params have no
            // such method, while gravity sets the params' own gravity field.
            setPadding(paddingX, paddingY, paddingX, paddingY)
            gravity = Gravity.CENTER_VERTICAL
        }
        buildViews()
    }

    /**
     * Each cell gets width 0 and weight 1, so the title and both fields split the row into equal
     * thirds.
     */
    private fun createCell(): FrameLayout {
        return FrameLayout(context).apply {
            layoutParams = LayoutParams(0, -2, 1F)
        }
    }

    private fun createTitleView(str: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            layoutParams = LayoutParams(-2, -2)
            text = str
            setTextColor(ColorUtils.getColor(R.color.gray_3))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14F).toFloat())
        }
    }

    /**
     * Only called from init, so the fields exist for the view's whole life and the setters below
     * update them in place.
     */
    private fun buildViews() {
        if (childCount > 0) {
            removeAllViews()
        }

        createCell().also {
            titleView = createTitleView(titleText)
            it.addView(titleView)
            addView(it)
        }

        createCell().also {
            firstEdit = AppCompatEditText(it.context).apply {
                layoutParams = LayoutParams(-2, -2)
                // The apply receiver here is the pixel Int, so one value pads all four sides.
                SizeUtils.dp2px(4f).apply {
                    setPadding(this, this, this, this)
                }
                background = editBackground
                minWidth = SizeUtils.dp2px(80f)
                maxWidth = SizeUtils.dp2px(160F)
                gravity = Gravity.CENTER
                setSingleLine()
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@RowEditLayout.textSize.toFloat())
                paint.isFakeBoldText = fakeBold
                hint = this@RowEditLayout.hint
                inputType = InputType.TYPE_CLASS_NUMBER
                setHintTextColor(ColorUtils.getColor(R.color.gray_8))
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) = Unit

                    override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int, count: Int
                    ) = Unit

                    override fun afterTextChanged(s: Editable?) {
                        val skud = vivid ?: return
                        val number = if (s == null) "" else this@apply.text.toString()
                        // first() throws on an empty list, so vivid.list needs at least one entry;
                        // with exactly one, both fields report changes to that same sub.
                        val sub = skud.list.first()
                        // Sends a copy and leaves vivid untouched, so the stored data changes only
                        // through setVividData.
                        onChangeCallback?.invoke(
                            this@RowEditLayout, sub.copy(
                                number = number
                            )
                        )
                    }
                })
            }
            it.addView(firstEdit)
            addView(it)
        }

        createCell().also {
            secondEdit = AppCompatEditText(it.context).apply {
                layoutParams = LayoutParams(-2, -2)
                SizeUtils.dp2px(4f).apply {
                    setPadding(this, this, this, this)
                }
                background = editBackground
                minWidth = SizeUtils.dp2px(80f)
                maxWidth = SizeUtils.dp2px(160F)
                gravity = Gravity.CENTER
                setSingleLine()
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@RowEditLayout.textSize.toFloat())
                paint.isFakeBoldText = fakeBold
                hint = this@RowEditLayout.hint
                inputType = InputType.TYPE_CLASS_NUMBER
                setHintTextColor(ColorUtils.getColor(R.color.gray_8))
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) = Unit

                    override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int, count: Int
                    ) = Unit

                    override fun afterTextChanged(s: Editable?) {
                        val skud = vivid ?: return
                        val number = if (s == null) "" else this@apply.text.toString()
                        val sub = skud.list.last()
                        onChangeCallback?.invoke(
                            this@RowEditLayout, sub.copy(
                                number = number
                            )
                        )
                    }
                })
            }
            it.addView(secondEdit)
            addView(it)
        }
    }

    // With [empty] set, an enabled field shows non-positive numbers as blank, a disabled one as "0".
    private fun setNumberText(editView: AppCompatEditText, number: String, empty:Boolean = true) {
        // number must parse as a decimal once it reaches BigDecimal, or a NumberFormatException is
        // thrown; fractions are cut toward zero, so an enabled field shows "3.7" as "3" and "-2"
        // or "" as blank, while a disabled one shows "" or "0" as "0".
        val mNumber = if (!empty) {
            // With empty = false the text is written unchanged, which is how setContentEnable
            // clears a field to blank.
            number
        } else if (editView.isEnabled) {
            val temp = CommonUtils.stringOrDefault(number, "0").ifEmpty { "0" }
            val int = BigDecimal(temp).toInt()
            if (int <= 0) {
                ""
            } else {
                "$int"
            }
        } else {
            val int =
                if (number.isEmpty() || BigDecimal(number).toInt() <= 0) {
                    "0"
                } else {
                    "${BigDecimal(number).toInt()}"
                }
            if (int.isEmpty()) {
                return
            }
            int
        }
        // setText fires the field's text watcher, so each call here also reaches onChangeCallback
        // once vivid is set.
        editView.setText(mNumber)
    }

    fun setContentEnable(enable: Boolean) {
        firstEdit?.also { editView ->
            editView.isEnabled = enable
            editView.background = if (enable) {
                editBackground
            } else {
                ResourceUtils.getDrawable(CalendarViewR.drawable.transparent)
            }
            // Worked case: disabling a blank field reads "0", takes the else branch and writes
            // "0"; enabling it again reads 0 and clears it to blank, while a value such as "12" is
            // left as typed on enable and rewritten as "12" on disable.
            val number = CommonUtils.stringOrDefault(editView.text?.toString(), "0").ifEmpty { "0" }
            val int = BigDecimal(number).toInt()
            // isEnabled was already updated above, so setNumberText takes the branch for the new
            // state.
            if (enable) {
                if (int <= 0) {
                    setNumberText(editView = editView, number = "", empty = false)
                }
            } else {
                setNumberText(editView = editView, number = "$int")
            }
        }
        secondEdit?.also { editView ->
            editView.isEnabled = enable
            // Same steps as the first field, applied to the second.
            editView.background = if (enable) {
                editBackground
            } else {
                ResourceUtils.getDrawable(CalendarViewR.drawable.transparent)
            }
            val number = CommonUtils.stringOrDefault(editView.text?.toString(), "0").ifEmpty { "0" }
            val int = BigDecimal(number).toInt()
            if (enable) {
                if (int <= 0) {
                    setNumberText(editView = editView, number = "", empty = false)
                }
            } else {
                setNumberText(editView = editView, number = "$int")
            }
        }
    }

    fun setOnChangeText(onCall: ((RowEditLayout, VividSub) -> Unit)) {
        onChangeCallback = onCall
    }

    fun setTitleText(str: String) {
        titleText = str
        titleView?.text = str
    }

    fun setVividData(vivid: Vivid) {
        // Stored before writing the numbers, so the watchers fired by setText see the new Vivid
        // and report its subs.
        this.vivid = vivid

        setTitleText(vivid.nameByType())

        // Both calls use the default empty = true, so how a non-positive number shows depends on
        // whether the field is enabled.
        val first = vivid.list.first()
        firstEdit?.also {
            setNumberText(editView = it, number = first.number)
        }
        val second = vivid.list.last()
        secondEdit?.also {
            setNumberText(editView = it, number = second.number)
        }
    }

    fun setVividSubsData(list: List<VividSub>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // Ignored until setVividData has supplied a Vivid to merge into.
        val mVivid = vivid ?: return
        val newSubs = mVivid.list.toMutableList()
        var isChange = false
        // A sub matches when skuNo, spuNo, itemType and item are all equal; if several updates
        // match, firstOrNull takes the earliest and only its number is copied in.
        newSubs.listIterator().run{
            while (hasNext()) {
                val oldVividSub = next()
                list.firstOrNull {
                    it.skuNo == oldVividSub.skuNo && it.spuNo == oldVividSub.spuNo && it.itemType == oldVividSub.itemType && it.item == oldVividSub.item
                }?.also { update ->
                    isChange = true
                    set(oldVividSub.copy(number = update.number))
                }
            }
        }
        // Only a change calls setVividData, which rewrites both fields and so reports both subs to
        // the callback; updating just the last sub still sends the first one again.
        if (isChange) {
            setVividData(vivid = mVivid.copy(list = newSubs))
        }
    }
}

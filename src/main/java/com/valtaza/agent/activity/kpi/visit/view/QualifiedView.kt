/*
 * Renders one row with a title and two selectable text buttons, one for the qualified status and
 * one for the unqualified status. State lives in the name, status, model and type fields, and
 * buildViews discards all children and recreates them from those fields, so a change shows only
 * after a rebuild, which the item setter and setModel(refreshView = true) trigger. In edit mode, a
 * click on the unselected button updates status, swaps the selection and reports the new status to
 * the callback given to setOnCheckStatusChange.
 */
package com.valtaza.agent.activity.kpi.visit.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.haibin.calendarview.R
import com.valtaza.agent.activity.kpi.visit.model.Model
import com.valtaza.agent.activity.kpi.visit.model.QualifiedLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.QualifiedType
import com.valtaza.agent.activity.kpi.visit.model.Status
import kotlin.jvm.JvmOverloads
import app.clipboard.onClickThrottled

class QualifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()
    private var titleView: AppCompatTextView? = null
    private var qualifiedButton: AppCompatTextView? = null
    private var unqualifiedButton: AppCompatTextView? = null
    private var statusCallback: ((Status) -> Unit)? = null
    private var name: String = ""

    private var qualifiedText: String = "合格"
    private var unqualifiedText: String = "不合格"
    private var status: Status = Status.UNKNOWN
    private var model: Model = Model.EDIT
    private var type: QualifiedType = QualifiedType.UNKNOWN
    /**
     * Converts to and from QualifiedLayoutModel through enum ordinals; the setter indexes each
     * enum's values() with the stored int, so each int must be a valid ordinal or it throws. The
     * setter calls setModel without refresh so buildViews runs once, after all four fields are
     * set, and it never invokes the status callback.
     */
    var item: QualifiedLayoutModel
        get() = QualifiedLayoutModel(
            type = type.ordinal,
            name = name,
            status = status.ordinal,
            model = model.ordinal,
        )
        set(value) {
            name = value.name
            status = Status.values()[value.status]
            setModel(Model.values()[value.model], false)
            type = QualifiedType.values()[value.type]
            buildViews()
        }

    init {
        orientation = LinearLayoutCompat.HORIZONTAL
        layoutParams = LayoutParams(-1, -2)
        setPadding(
            0,
            SizeUtils.dp2px(15F),
            0,
            SizeUtils.dp2px(15F),
        )
        gravity = Gravity.CENTER_VERTICAL
        buildViews()
    }

    /**
     * Selects the clicked button and clears the other, so at most one is selected; the ids
     * compared are those generated in the latest buildViews.
     */
    private fun applySelection(item: AppCompatTextView) {
        item.isSelected = true
        if (item.id == qualifiedButton?.id) {
            unqualifiedButton?.isSelected = false
        } else if (item.id == unqualifiedButton?.id) {
            qualifiedButton?.isSelected = false
        }
    }

    private fun buildViews() {
        // Clearing first lets this run again on every data or mode change without duplicating
        // children.
        if (childCount > 0) {
            removeAllViews()
        }

        titleView = AppCompatTextView(context).apply {
            // Weights 1.2 : 1 : 1 split the width; in a 320 px row the title gets 120 px and each
            // button 100 px.
            layoutParams = LayoutParams(0, -2, 1.2F)
            text = name
            setTextColor(ColorUtils.getColor(R.color.gray_3))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14F).toFloat())
            addView(this)
        }

        qualifiedButton = AppCompatTextView(context).apply {
            // A fresh id on every build lets applySelection tell the two buttons apart.
            id = View.generateViewId()
            layoutParams = LayoutParams(0, -2, 1F)
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                ResourceUtils.getDrawable(R.drawable.ic_qualified_check),
                null,
                null,
                null
            )
            text = qualifiedText
            setTextColor(ColorUtils.getColor(R.color.gray_1))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14F).toFloat())
            isSelected = status == Status.QUALIFIED
            // Disabled outside EDIT mode; the click handler also checks ONLY_READ as a second
            // guard.
            isEnabled = model == Model.EDIT
            compoundDrawablePadding = SizeUtils.dp2px(7F)
            onClickThrottled {
                if (model == Model.ONLY_READ) {
                    return@onClickThrottled
                }
                // Clicking the button that is already selected is ignored, so the callback fires
                // only on an actual change.
                if (isSelected) {
                    return@onClickThrottled
                }
                status = Status.QUALIFIED
                applySelection(item = this)
                // status is updated before the callback, so reading item inside it already gives
                // the new value.
                statusCallback?.invoke(status)
            }
            addView(this)
        }
        unqualifiedButton = AppCompatTextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(0, -2, 1F)
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                ResourceUtils.getDrawable(R.drawable.ic_qualified_check),
                null,
                null,
                null
            )
            text = unqualifiedText
            setTextColor(ColorUtils.getColor(R.color.gray_1))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14F).toFloat())
            isSelected = status == Status.UNQUALIFIED
            isEnabled = model == Model.EDIT
            compoundDrawablePadding = SizeUtils.dp2px(7F)
            onClickThrottled {
                if (model == Model.ONLY_READ) {
                    return@onClickThrottled
                }
                if (isSelected) {
                    return@onClickThrottled
                }
                status = Status.UNQUALIFIED
                applySelection(item = this)
                statusCallback?.invoke(status)
            }
            addView(this)
        }
    }

    fun setModel(model: Model, refreshView: Boolean) {
        this.model = model
        // Without a rebuild the buttons keep their old enabled state until the next buildViews.
        if (refreshView) {
            buildViews()
        }
    }

    fun setOnCheckStatusChange(call: ((Status) -> Unit)) {
        statusCallback = call
    }
}

/*
 * Bottom-sheet dialog that lets the user pick a start and an end date for a filter, starting from
 * a TicketDialogCallBean passed in the arguments under "voucher_data". Each time field opens a
 * year-month-day picker. The picker rejects a start after the end, an end before the start, and
 * any span longer than six months, and stores each accepted Date along with its formatted text.
 * Confirming copies the two texts back into the bean, sets resultCode to 2 and hands the bean to
 * the confirm callback. Every dismissal then reports resultCode to the dismiss callback, which the
 * host registers through the setters together with the confirm callback.
 */
package com.valtaza.agent.activity.agent.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.lihang.ShadowLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TicketDialogCallBean
import app.clipboard.DateUtils
import app.clipboard.ToastHelper
import app.clipboard.onClickThrottled
import java.util.Calendar
import java.util.Date
import picker.DatePickerBuilder
import android.content.DialogInterface

class TicketBrandSelectTimeDialog : DialogFragment() {
    /**
     * Bean from the arguments, or a fresh one when none was passed; it is written only on confirm,
     * so reset and picker choices leave it untouched until then.
     */
    private var voucherData: TicketDialogCallBean? = null
    /**
     * Parsed or picked start; null until restored or chosen, and the end picker refuses to open
     * while it is null.
     */
    private var startDate: Date? = null
    /**
     * Parsed or picked end; when set, it bounds the start picker from both sides.
     */
    private var endDate: Date? = null
    companion object {}
    /**
     * Callbacks live only in fields, so an instance recreated by the system holds none until the
     * host sets them again.
     */
    private var confirmCallback: ((TicketDialogCallBean) -> Unit)? = null
    /**
     * Styles the window as a full-width, content-high sheet at the bottom with a transparent
     * background; the layout is inflated against the window content view only for its layout
     * params and is not attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog?.window
        val view = inflater.inflate(R.layout.dialog_ticket_brand_time, dialog?.findViewById(android.R.id.content), false)
        dialog?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.setGravity(Gravity.BOTTOM)
        dialog?.setWindowAnimations(R.style.BottomSheetAnimation)
        return view
    }

    private var dismissCallback: ((Int) -> Unit)? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtils.e("======onDismiss")
        // Runs on every dismissal, including the close icon, so the host tells a confirmed close
        // (2) from any other (0) by this code.
        dismissCallback?.invoke(resultCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // Falls back to an empty bean, so voucherData is non-null from here on and the confirm
        // handler always has a target.
        voucherData = arguments?.getParcelable<TicketDialogCallBean>("voucher_data")?:TicketDialogCallBean()
        // Reset only blanks the texts and dates; the bean keeps its old values until the next
        // confirm.
        requireView().findViewById<ShadowLayout>(R.id.Sl_reset_view)?.onClickThrottled {
            clearSelection() }
        requireView().findViewById<ImageView>(R.id.iv_delete_view)?.onClickThrottled {
            dismiss() }
        requireView().findViewById<TextView>(R.id.tv_start_time)?.onClickThrottled {
            // The picker is limited to the range from the pair's first calendar to its second and
            // opens on the second.
            val times: Pair<Calendar, Calendar> = DateUtils.getDateRange()
            val datePickerDialog = DatePickerBuilder(context, { dateClicked: Date, view: View? ->
                if (ObjectUtils.isNotEmpty(endDate) && dateClicked.after(endDate)) {
                    ToastHelper.show("开始时间不能晚于结束时间")
                    return@DatePickerBuilder
                }

                // The start must lie within six months before the end: Calendar.add steps back six
                // months and clamps the day when the earlier month is shorter, so an end on the
                // 31st of August gives the last day of February as the earliest start.
                if (ObjectUtils.isNotEmpty(endDate)) {
                    val cal = Calendar.getInstance()
                    cal.time = endDate
                    cal.add(Calendar.MONTH, -(6))
                    val minDate = cal.time

                    // 所选日期不能早于 minDate
                    if (ObjectUtils.isNotEmpty(endDate) && dateClicked.before(minDate)) {
                        ToastHelper.show("时间筛选最多筛选半年区间")
                        return@DatePickerBuilder
                    }
                }
                // Accepted pick: the Date drives later range checks, while the formatted text is
                // what confirm reads.
                startDate = dateClicked
                val selectedDateStr = DateUtils.formatDate(dateClicked)
                requireView().findViewById<TextView>(R.id.tv_start_time).text = "$selectedDateStr"
            })
                .setType(booleanArrayOf(true, true, true, false, false, false)) // 显示年月日
                .setCancelColor(com.valtaza.network.R.color.black)
                .setSubmitColor(R.color.order_start_blue)
                .setTextSize(18) // 文字大小
                .setSubmitText("确定") // 确定按钮文字
                .setCancelText("取消") // 取消按钮文字
                .setTitleText("开始时间") // 标题文字
                .setDate(times.second)
                .setRangeDate(times.first, times.second)// 指定可选的年月日范围
                .setCyclic(true)
                .setOutsideCancelable(false)
                .setLabels(
                    "年",
                    "月",
                    "日",
                    "时",
                    "分",
                    "秒"
                ) // 指定年月日时分秒的显示后缀单位
                .setCenterLabel(true)
                .build()

            // 显示日期选择器
            datePickerDialog.show()
        }
        requireView().findViewById<TextView>(R.id.tv_end_time)?.onClickThrottled {
            // The end picker needs a start to bound against, so it does not open until one is
            // chosen or restored.
            if (ObjectUtils.isEmpty(startDate)) {
                ToastHelper.show("请选择开始时间")
                return@onClickThrottled
            }
            val times: Pair<Calendar, Calendar> = DateUtils.getDateRange()
            val datePickerDialog = DatePickerBuilder(context, { dateClicked: Date, view: View? ->
                if (ObjectUtils.isNotEmpty(startDate) && dateClicked.before(startDate)) {
                    ToastHelper.show("结束时间不能早于开始时间")
                    return@DatePickerBuilder
                }

                if (ObjectUtils.isNotEmpty(startDate)) {
                    val cal = Calendar.getInstance()
                    // minDate here holds the start plus six months, the latest end allowed; a pick
                    // after it is rejected.
                    cal.time = startDate
                    cal.add(Calendar.MONTH, +(6))
                    val minDate = cal.time

                    // 所选日期不能晚于开始时间半年后
                    if (ObjectUtils.isNotEmpty(minDate) && dateClicked.after(minDate)) {
                        ToastHelper.show("时间筛选最多筛选半年区间")
                        return@DatePickerBuilder
                    }
                }
                endDate = dateClicked
                val selectedDateStr = DateUtils.formatDate(dateClicked)
                requireView().findViewById<TextView>(R.id.tv_end_time).text = "$selectedDateStr"
            })
                .setType(booleanArrayOf(true, true, true, false, false, false)) // 显示年月日
                .setCancelColor(com.valtaza.network.R.color.black)
                .setSubmitColor(R.color.order_start_blue)
                .setTextSize(18) // 文字大小
                .setSubmitText("确定") // 确定按钮文字
                .setCancelText("取消") // 取消按钮文字
                .setTitleText("结束时间") // 标题文字
                .setCyclic(true)
                .setDate(times.second)
                .setRangeDate(times.first, times.second)// 指定可选的年月日范围
                .setOutsideCancelable(false)
                .setLabels(
                    "年",
                    "月",
                    "日",
                    "时",
                    "分",
                    "秒"
                ) // 指定年月日时分秒的显示后缀单位
                .setCenterLabel(true)
                .build()

            // 显示日期选择器
            datePickerDialog.show()
        }
        // Confirm reads the TextView texts, not startDate and endDate, so what is shown is what
        // gets saved.
        view?.findViewById<ShadowLayout>(R.id.shadow_layout)?.onClickThrottled {
            voucherData?.let { data ->
                val startTime = requireView().findViewById<TextView>(R.id.tv_start_time).text.toString()
                val endTime = requireView().findViewById<TextView>(R.id.tv_end_time).text.toString()
                // Only a start without an end is refused; with both empty the confirm still goes
                // through and writes empty strings into the bean.
                if (startTime.isNotEmpty() && endTime.isEmpty()){
                    ToastUtils.showLong("请选择结束时间")
                    return@let
                }
                data.startTime = startTime
                data.endTime = endTime
                // Set before dismiss() so that onDismiss reports 2 for this close.
                resultCode = 2
                confirmCallback?.invoke(data)
                dismiss()
            }
        }
        // Runs after the listeners are set and overwrites both texts with the bean's values, or
        // with empty text when a value is null.
        restoreDates()
    }
    /**
     * Stays 0 unless confirm sets it to 2; read by onDismiss.
     */
    private var resultCode = 0
    private fun clearSelection() {
        requireView().findViewById<TextView>(R.id.tv_start_time).text = ""
        requireView().findViewById<TextView>(R.id.tv_end_time).text = ""
        this.startDate = null
        this.endDate = null
    }
    fun setDismissCallback(callback: (Int) -> Unit) {
        this.dismissCallback = callback
    }
    fun setConfirmCallback(callback: (TicketDialogCallBean) -> Unit) {
        this.confirmCallback = callback
    }
    /**
     * A time that is null or empty leaves its Date unset, so the picker checks only use values
     * that were actually parsed.
     */
    private fun restoreDates() {
        voucherData?.let { data ->
            // Restore startDate
            if (!data.startTime.isNullOrEmpty()) {
                startDate = DateUtils.parseDate(data.startTime)
            }
            // Restore endDate
            if (!data.endTime.isNullOrEmpty()) {
                endDate = DateUtils.parseDate(data.endTime)
            }
            // Restore TextView text
            requireView().findViewById<TextView>(R.id.tv_start_time).text = data.startTime ?: ""
            requireView().findViewById<TextView>(R.id.tv_end_time).text = data.endTime ?: ""
        }
    }

}

/*
 * Shows a bottom-anchored sheet where the user picks a start and an end month, then returns the
 * choice through a confirm callback. Setup runs from onViewCreated: it reads a
 * TicketDialogCallBean from the arguments, wires the reset, close, picker and confirm controls,
 * and fills the two time labels from that bean. startDate and endDate hold the picked values only
 * so each picker can check its date against the other. The labels' text is what is finally written
 * into the bean. resultCode stays 0 unless confirm succeeds, and onDismiss passes it on.
 */
package com.valtaza.agent.activity.agent.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.lihang.ShadowLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TicketDialogCallBean
import picker.DatePickerBuilder
import app.clipboard.DateUtils
import app.clipboard.ToastHelper
import app.clipboard.onClickThrottled
import java.util.Date

class BillSelectTimeDialog : DialogFragment() {
    /**
     * Set by setOnConfirmListener; it receives the bean after startTime and endTime have been
     * copied from the labels.
     */
    private var onConfirmCallback: ((TicketDialogCallBean) -> Unit)? = null
    /**
     * Filled in setupViews from the "voucher_data" argument, or with an empty bean when none was
     * passed, so it is non-null once the view exists.
     */
    private var callBean : TicketDialogCallBean? = null
    /**
     * Holds the picked or restored start; null means no start is chosen, and the end picker then
     * refuses to open.
     */
    private var startDate : Date? = null
    private var endDate : Date? = null
    private var onDismissCallback: ((Int) -> Unit)? = null
    /**
     * Passed to the dismiss callback: 0 after closing by the close button or back, 2 after a
     * successful confirm.
     */
    private var resultCode = 0


    fun setOnConfirmListener(block: (TicketDialogCallBean) -> Unit) {
        onConfirmCallback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.ui_dialog_bill_dialog,
            window?.findViewById(Window.ID_ANDROID_CONTENT),
            false
        )
        // The transparent background lets the layout's own shape show, and the full-width,
        // bottom-gravity layout makes the dialog behave as a sheet.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, // 宽度占满
                WindowManager.LayoutParams.WRAP_CONTENT  // 高度自适应
            )
            setGravity(Gravity.BOTTOM) // 固定在底部
            setWindowAnimations(R.style.BottomSheetAnimation) // 添加动画
        }
        return view
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtils.e("======onDismiss")
        onDismissCallback?.invoke(resultCode)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    private fun setupViews() {
        // 获取传递的数据并更新UI
        val callBeanData = arguments?.getParcelable<TicketDialogCallBean>("voucher_data")
        callBean = callBeanData ?: TicketDialogCallBean()
        // Reset only empties the labels and Date fields; the bean keeps its old values until a
        // confirm overwrites them with the now empty labels.
        requireView().findViewById<ShadowLayout>(R.id.Sl_reset_view)?.onClickThrottled {
            clearTimeInputs()
        }
        requireView().findViewById<ImageView>(R.id.iv_delete_view)?.onClickThrottled {
           dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_start_time)?.onClickThrottled {
            // 获取可选日期范围
            val dateTime = DateUtils.getDateRange(5)

            // A start later than an already chosen end is rejected with a toast, leaving the field
            // and label unchanged. For example, with the end at March, picking April is refused.
            // With no end chosen, any date in the range is accepted.
            DatePickerBuilder(context, { date, _ ->
                if(ObjectUtils.isNotEmpty(endDate) && date.after(endDate)){
                    ToastHelper.showLongMsg("开始时间不能晚于结束时间")
                }else{
                    startDate = date
                    val dateStr = DateUtils.formatDate(date)
                    requireView().findViewById<TextView>(R.id.tv_start_time).text = dateStr
                }
            }).apply {
                // Only the year and month wheels are shown, matching the "yyyy-MM" pattern used
                // when restoring times from the bean.
                setVisibleFields(booleanArrayOf(true, true, false, false, false, false))
                // The picker opens on the second value of the range, which is also its upper
                // bound; the first value is the lower bound.
                setTextColor(com.valtaza.network.R.color.black)
                    .setAccentColor(R.color.c92c748).setTextSize(18).setSubmitText("确定")
                    .setCancelText("取消").setTitleText("开始时间").setDate(dateTime.second)
                    .setRangeDate(dateTime.first, dateTime.second).setCyclic(true)
                    .setOutsideCancelable(false).setLabels("年", "月", "日", "时", "分", "秒")
                    .setCenterLabel(true).build().show()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_end_time)?.onClickThrottled {
            // The end picker stays closed until a start exists, so the check below always has a
            // start to compare against.
            if(ObjectUtils.isEmpty(startDate)){
                ToastHelper.showLongMsg("请选择开始时间")
                return@onClickThrottled
            }
            // 获取可选日期范围
            val dateTime = DateUtils.getDateRange(5)

            // A date equal to the start passes, because only strictly earlier dates are rejected.
            DatePickerBuilder(context, { date, _ ->
                if(ObjectUtils.isNotEmpty(startDate) && date.before(startDate)){
                    ToastHelper.showLongMsg("结束时间不能早于开始时间")
                }else{
                    endDate = date
                    val dateStr = DateUtils.formatDate(date)
                    requireView().findViewById<TextView>(R.id.tv_end_time).text = dateStr
                }

            }).apply {
                setVisibleFields(booleanArrayOf(true, true, false, false, false, false))
                setTextColor(com.valtaza.network.R.color.black)
                    .setAccentColor(R.color.c92c748).setTextSize(18).setSubmitText("确定")
                    .setCancelText("取消").setTitleText("结束时间").setCyclic(true)
                    .setDate(dateTime.second)
                    .setRangeDate(dateTime.first, dateTime.second).setOutsideCancelable(false)
                    .setLabels("年", "月", "日", "时", "分", "秒")
                    .setCenterLabel(true).build().show()
            }
        }

        view?.findViewById<ShadowLayout>(R.id.btn_with_money_end)?.onClickThrottled {
            callBean?.let {
                val startTime = requireView().findViewById<TextView>(R.id.tv_start_time).text.toString()
                val endTime = requireView().findViewById<TextView>(R.id.tv_end_time).text.toString()
                // Only a start without an end is refused. When both labels are empty, confirm
                // still goes through and sends two empty strings.
                if(startTime.isNotEmpty() && endTime.isEmpty()){
                    ToastUtils.showLong("请选择结束时间")
                    return@onClickThrottled
                }

                it.startTime = startTime
                it.endTime = endTime
                // Set before dismiss so that onDismiss reports 2 for a confirmed choice.
                resultCode = 2
                onConfirmCallback?.invoke(it)
                dismiss()
            }
        }

        // Runs last, so restored times also seed startDate and endDate for the ordering checks.
        updateTimeViews()
    }


    private fun clearTimeInputs() {
        // 清空时间选择
        requireView().findViewById<TextView>(R.id.tv_start_time).text = ""
        requireView().findViewById<TextView>(R.id.tv_end_time).text = ""

        // 重置日期变量
        startDate = null
        endDate = null
    }

    private fun updateTimeViews() {
        callBean?.let { data ->
            if(!data.startTime.isNullOrEmpty()){
                // Parsing assumes the stored text is in year-month form; the label below shows the
                // raw stored string either way.
                startDate = DateUtils.parseDate(data.startTime, "yyyy-MM")
            }
            if(!data.endTime.isNullOrEmpty()){
                endDate = DateUtils.parseDate(data.endTime, "yyyy-MM")
            }

            requireView().findViewById<TextView>(R.id.tv_start_time).text = data.startTime ?: ""
            requireView().findViewById<TextView>(R.id.tv_end_time).text = data.endTime ?: ""
        }
    }

    companion object


}

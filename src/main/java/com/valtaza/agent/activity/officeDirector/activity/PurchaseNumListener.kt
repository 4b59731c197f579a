/*
 * Applies each value entered in one AddInputLessView to a PurUserPro's purchase allotment, then
 * refreshes the matching row label. Nullable counts are read through orDefault(). A value from 0
 * up to user_pur_num plus pur_pending_num moves the difference from pur_pending_num_change into
 * user_pur_allotted_num_change. Any other value shows a toast and restores the last accepted
 * value. The row comes from activity.viewLists at groupIndex and childIndex.
 */
package com.valtaza.agent.activity.officeDirector.activity

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import app.util.CommonUtils.formatWithPattern
import app.util.orDefault

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.view.AddInputLessView

import app.clipboard.ToastHelper

class PurchaseNumListener(
    private val activity: EditIndicatorsActivity,
    private val pro: PurUserPro,
    private val inputView: AddInputLessView,
    private val groupIndex: Int,
    private val childIndex: Int
) : AddInputLessView.OnValueChangeListener {
    override fun onValueChanged(number: Int, action: Int) {
        activity.trackEvent("item_pur_$action")
        // The bound is built from the unedited counts, which this listener never changes, so it
        // stays the same across edits.
        val totalPur = pro.user_pur_num.orDefault() + pro.pur_pending_num.orDefault()
        LogUtils.d("onValueChange: $totalPur, $number")
        // Example: allotted change 4 and new value 1 gives diff -3, so pending change rises by 3;
        // their sum is kept constant.
        val diff = number - pro.user_pur_allotted_num_change.orDefault()
        when {
            // 新值在合法范围内
            number in 0..totalPur -> {
                pro.pur_pending_num_change =
                    pro.pur_pending_num_change.orDefault() - diff.orDefault()
                pro.user_pur_allotted_num_change = number
            }
            // 小于零的情况，恢复原值并提示
            number < 0 -> {
                ToastHelper.show(StringUtils.getString(R.string.采购分配任务不能少于0, 0))
                // Only the input is reset; the model keeps its last accepted values.
                inputView.setValue(
                    pro.user_pur_allotted_num_change.toString(), false
                )
            }
            // 大于可分配的情况，恢复原值并提示
            number > totalPur -> {
                // totalPur is passed as the format argument of the over-limit message.
                ToastHelper.show(
                    StringUtils.getString(R.string.采购分配任务超出可分配, totalPur)
                )
                inputView.setValue(
                    pro.user_pur_allotted_num_change.toString(), false
                )
            }
        }
        // Runs in every branch, so a rejected value still redraws the unchanged pending figure;
        // any exception, such as a bad index into viewLists, is printed and ignored.
        try {
            val childView = activity.viewLists[groupIndex][childIndex]
            if (childView is LinearLayoutCompat) {
                // The pending label is taken from child index 1; other view types are skipped
                // without writing.
                val tvTotal = childView.getChildAt(1)
                if (tvTotal is AppCompatTextView) {
                    val text =
                        formatWithPattern(pro.pur_pending_num_change.toString())
                    tvTotal.text = text
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

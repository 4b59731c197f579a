/*
 * Applies each value entered in one AddInputLessView to a UserProReset.UserProResetDis record,
 * then refreshes the matching row label. A value from 0 up to user_dis_num plus dis_pending_num
 * moves the difference from dis_pending_num_change into user_dis_allotted_num_change. Any other
 * value shows a toast and puts the last accepted value back in the input. The row is looked up in
 * activity.viewLists by groupIndex and childIndex.
 */
package com.valtaza.agent.activity.officeDirector.activity

import app.util.CommonUtils.formatWithPattern

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.view.AddInputLessView

import app.clipboard.ToastHelper

class DisNumChangeListener(
    private val activity: EditIndicatorsActivity,
    private val dis: UserProReset.UserProResetDis,
    private val inputView: AddInputLessView,
    private val groupIndex: Int,
    private val childIndex: Int
) : AddInputLessView.OnValueChangeListener {
    override fun onValueChanged(number: Int, action: Int) {
        activity.trackEvent("item_dis_$action")
        // The upper bound uses the unedited counts, which this listener never writes, so repeated
        // edits do not shift it.
        val totalPur = dis.user_dis_num + dis.dis_pending_num
        // Example: allotted change 3 and new value 5 gives diff 2, so pending change falls by 2;
        // going to 1 gives diff -2 and pending rises by 2, keeping their sum fixed.
        val diff = number - dis.user_dis_allotted_num_change
        when {
            // 新值在合法范围内
            number in 0..totalPur -> {
                dis.dis_pending_num_change = dis.dis_pending_num_change - diff
                dis.user_dis_allotted_num_change = number
            }
            // 小于零的情况，恢复原值并提示
            number < 0 -> {
                ToastHelper.show(StringUtils.getString(R.string.分销分配任务不能少于0))
                // Only the input is reset; the model fields keep their last accepted values.
                inputView.setValue(
                    dis.user_dis_allotted_num_change.toString(), false
                )
            }
            // 大于可分配的情况，恢复原值并提示
            number > totalPur -> {
                ToastHelper.show(
                    StringUtils.getString(R.string.分销分配任务超出可分配, 0)
                )
                inputView.setValue(
                    dis.user_dis_allotted_num_change.toString(), false
                )
            }
        }
        // Runs after every branch, so a rejected value still redraws the unchanged pending figure;
        // any exception, such as an out-of-range index, is printed and ignored.
        try {
            val childView = activity.viewLists[groupIndex][childIndex]
            if (childView is androidx.appcompat.widget.LinearLayoutCompat) {
                // The pending label is expected at child index 1; if the row or child has another
                // type, nothing is written.
                val tvTotal = childView.getChildAt(1)
                if (tvTotal is androidx.appcompat.widget.AppCompatTextView) {
                    val text =
                        formatWithPattern(dis.dis_pending_num_change.toString())
                    tvTotal.text = text
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

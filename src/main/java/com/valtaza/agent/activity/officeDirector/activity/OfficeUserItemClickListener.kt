/*
 * Reacts to value changes on one user's quantity stepper, keeping the activity's pool of units
 * still to be assigned and its allocated count in step with the user's num_change. Each action
 * code takes its own path: 1 and 2 move a single unit between the two counts after a check, 3
 * hands the recalculation to the activity's view model, and 4 opens a dialog for a typed quantity.
 * Every accepted change rewrites both counts, their formatted texts and num_change together, so
 * the totals stay balanced.
 */
package com.valtaza.agent.activity.officeDirector.activity

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.dialog.PurchaseDialog
import com.valtaza.agent.modules.OfficeUser
import com.valtaza.agent.view.AddInputLessView
import app.util.CommonUtils
import kotlin.math.abs

class OfficeUserItemClickListener(
    private val activity: AllocateByPackageActivity,
    private val user: OfficeUser,
    private val view: AddInputLessView
) : AddInputLessView.OnValueChangeListener {
    override fun onValueChanged(value: Int, action: Int) {
        // Logs one event per action code, e.g. action 3 logs "item_3".
        activity.trackEvent("item_$action")
        // Floor for the user's value, the allotted plus locked units; only action 2 reads it.
        val i = user.allotted_num + user.lock_num
        when (action) {
            1 -> {
                // With no units left in the pool the step is refused and the view is reset to the
                // stored num_change, so the shown value and the totals don't drift apart.
                if (AllocateByPackageActivity.getToBeAssignedNum(activity) <= 0) {
                    ToastUtils.showShort(StringUtils.getString(R.string.no_enough_bag_package, user.num_change))
                    view.setValue(user.num_change.toString(), false)
                } else {
                    // Moves one unit from the pool to allocated, e.g. pool 3 and allocated 5
                    // become 2 and 6.
                    AllocateByPackageActivity.setToBeAssignedNum(activity, AllocateByPackageActivity.getToBeAssignedNum(activity) - 1)
                    AllocateByPackageActivity.setAllocatedNum(activity, AllocateByPackageActivity.getAllocatedNum(activity) + 1)
                    AllocateByPackageActivity.setToBeAssignedText(
                        activity,
                        CommonUtils.formatNumber(AllocateByPackageActivity.getToBeAssignedNum(activity).toString())
                    )
                    AllocateByPackageActivity.setAllocatedNowText(
                        activity,
                        CommonUtils.formatNumber(AllocateByPackageActivity.getAllocatedNum(activity).toString())
                    )
                    user.num_change = value
                }
            }
            2 -> {
                // Refused when the new value would drop below the floor or the stored value is
                // already 0; e.g. allotted 2 plus locked 1 gives a floor of 3, so a value of 2 is
                // rejected and the view reset.
                if (value < i || user.num_change == 0) {
                    ToastUtils.showShort(StringUtils.getString(R.string.un_alloter_not_minus_num, i))
                    view.setValue(user.num_change.toString(), false)
                } else {
                    // Returns one unit to the pool, the reverse of action 1.
                    AllocateByPackageActivity.setToBeAssignedNum(activity, AllocateByPackageActivity.getToBeAssignedNum(activity) + 1)
                    AllocateByPackageActivity.setAllocatedNum(activity, AllocateByPackageActivity.getAllocatedNum(activity) - 1)
                    AllocateByPackageActivity.setToBeAssignedText(
                        activity,
                        CommonUtils.formatNumber(AllocateByPackageActivity.getToBeAssignedNum(activity).toString())
                    )
                    AllocateByPackageActivity.setAllocatedNowText(
                        activity,
                        CommonUtils.formatNumber(AllocateByPackageActivity.getAllocatedNum(activity).toString())
                    )
                    user.num_change = value
                }
            }
            3 -> {
                // If the view model is null nothing changes; otherwise its callback supplies the
                // new item value and both totals, which replace the activity's counts outright
                // rather than being added to them.
                AllocateByPackageActivity.getViewModel(activity)?.adjustItemNum(
                    user,
                    value,
                    AllocateByPackageActivity.getToBeAssignedNum(activity),
                    AllocateByPackageActivity.getAllocatedNum(activity)
                ) { itemChange, toBeAssignedNum, allocatedNowNum ->
                    AllocateByPackageActivity.setToBeAssignedNum(activity, toBeAssignedNum)
                    AllocateByPackageActivity.setAllocatedNum(activity, allocatedNowNum)
                    AllocateByPackageActivity.setToBeAssignedText(activity, CommonUtils.formatNumber(AllocateByPackageActivity.getToBeAssignedNum(activity).toString()))
                    AllocateByPackageActivity.setAllocatedNowText(activity, CommonUtils.formatNumber(AllocateByPackageActivity.getAllocatedNum(activity).toString()))
                    user.num_change = itemChange
                    // Writes the returned value back so the view shows what the view model settled
                    // on.
                    view.setValue(user.num_change.toString(), false)
                }
            }
            4 -> {
                // The dialog gets the pool plus the user's current value, e.g. 4 + 6 = 10; the
                // prompt text depends on isType5Package.
                PurchaseDialog().showQuantityDialog(
                    activity,
                    user,
                    AllocateByPackageActivity.getToBeAssignedNum(activity) + CommonUtils.nullToDefaultInt(user.num_change),
                    if (AllocateByPackageActivity.isType5Package(activity)) {
                        R.string.please_input_dynamic_num
                    } else {
                        R.string.please_input_allotted_num
                    }
                ) { newValue ->
                    val difference = newValue - CommonUtils.nullToDefaultInt(user.num_change)
                    if (difference >= 0) {
                        AllocateByPackageActivity.setToBeAssignedNum(activity, AllocateByPackageActivity.getToBeAssignedNum(activity) - abs(difference))
                        AllocateByPackageActivity.setAllocatedNum(activity, AllocateByPackageActivity.getAllocatedNum(activity) + abs(difference))
                    } else {
                        AllocateByPackageActivity.setToBeAssignedNum(activity, AllocateByPackageActivity.getToBeAssignedNum(activity) + abs(difference))
                        AllocateByPackageActivity.setAllocatedNum(activity, AllocateByPackageActivity.getAllocatedNum(activity) - abs(difference))
                    }
                    user.num_change = newValue
                    view.setValue(user.num_change.toString(), false)
                    AllocateByPackageActivity.setToBeAssignedText(
                        activity,
                        CommonUtils.formatNumber(AllocateByPackageActivity.getToBeAssignedNum(activity).toString())
                    )
                    AllocateByPackageActivity.setAllocatedNowText(
                        activity,
                        CommonUtils.formatNumber(AllocateByPackageActivity.getAllocatedNum(activity).toString())
                    )
                }.show()
            }
        }
    }

}

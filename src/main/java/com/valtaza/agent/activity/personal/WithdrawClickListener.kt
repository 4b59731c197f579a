/*
 * Dialog button callback that opens WithdrawActivity from the deletion screen with the balance
 * string captured when the dialog was built.
 */
package com.valtaza.agent.activity.personal

import android.view.View
import callback.ClickCallback
import com.valtaza.agent.activity.agent.WithdrawActivity

class WithdrawClickListener(
    private val activity: DelPersonalDataActivity,
    private val balance: String,
) : ClickCallback {
    override fun onClick(view: View, data: Any?) {
        WithdrawActivity.start(activity, balance)
    }
}

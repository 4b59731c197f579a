/*
 * Dialog button callback that opens RecordingActivity from the deletion screen, ignoring the view
 * and data.
 */
package com.valtaza.agent.activity.personal

import android.view.View
import callback.ClickCallback
import com.valtaza.agent.activity.agent.RecordingActivity

class RecordingClickListener(private val activity: DelPersonalDataActivity) : ClickCallback {
    override fun onClick(view: View, data: Any?) {
        RecordingActivity.start(activity)
    }
}

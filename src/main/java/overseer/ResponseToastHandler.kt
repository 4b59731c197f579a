/*
 * Handles a ResponWrap result by showing any non-empty message as a short toast, and finishes
 * OverseerStoreSituationActivity only when the code is the string "1".
 */
package overseer

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.activity.overseer.OverseerStoreSituationActivity
import com.valtaza.network.ResponWrap

internal object ResponseToastHandler : (ResponWrap<Any>) -> Unit {
    override fun invoke(wrap: ResponWrap<Any>) {
        // Any other code, including null, only shows the message and leaves the activity open.
        if (wrap.code == "1") {
            if (!wrap.msg.isNullOrEmpty()) {
                ToastUtils.showShort(wrap.msg)
            }
            ActivityUtils.finishActivity(OverseerStoreSituationActivity::class.java)
        } else {
            if (!wrap.msg.isNullOrEmpty()) {
                ToastUtils.showShort(wrap.msg)
            }
        }
    }
}

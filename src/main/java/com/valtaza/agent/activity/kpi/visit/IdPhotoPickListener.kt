/*
 * Forwards a picked photo's Uri to the activity's onPhotoPicked, ignoring both integer arguments.
 */
package com.valtaza.agent.activity.kpi.visit

import android.net.Uri

class IdPhotoPickListener(
    private val activity: VisitSupAgentInfoActivity
) : (Uri, Int?, Int?) -> Unit {
    override fun invoke(uri: Uri, p2: Int?, p3: Int?) {
        activity.onPhotoPicked(uri)
    }
}

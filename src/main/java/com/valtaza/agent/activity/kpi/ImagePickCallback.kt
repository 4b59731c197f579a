/*
 * Forwards the picked image's Uri to the detail screen's uploadPhoto and ignores both integer
 * arguments.
 */
package com.valtaza.agent.activity.kpi

import android.net.Uri

class ImagePickCallback(
    private val activity: ShopDisPlayDetailActivity
) : (Uri, Int?, Int?) -> Unit {

    override fun invoke(uri: Uri, param2: Int?, param3: Int?) {
        activity.uploadPhoto(uri)
    }
}

/*
 * Forwards a picked image's Uri to the activity's photo upload and ignores the width and height
 * arguments.
 */
package com.valtaza.agent.order.ui

import android.net.Uri

class ImagePickCallback(
    private val activity: ShopOrderFormActivity,
) : (Uri, Int?, Int?) -> Unit {

    override fun invoke(uri: Uri, width: Int?, height: Int?) {
        ShopOrderFormActivity.uploadPhotoFromUi(activity, uri)
    }
}

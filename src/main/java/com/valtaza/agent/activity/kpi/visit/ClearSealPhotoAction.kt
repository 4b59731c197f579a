/*
 * Removes the seal photo from the site record, then refreshes its image view and delete hint,
 * which use different view ids from the ID photo ones.
 */
package com.valtaza.agent.activity.kpi.visit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.agent.R
import app.clipboard.loadUrlCropOrFit

class ClearSealPhotoAction(
    private val activity: VisitSupAgentInfoActivity
) : () -> Unit {
    override fun invoke() {
        activity.siteContent.seal_photo = ""
        val photoUrl = activity.siteContent.seal_photo
        val avatarImg = activity.findViewById<ImageView>(R.id.tvCollectPhone)
        // The empty path is loaded with the site image drawable as fallback, so the old seal photo
        // is replaced in the view.
        activity.loadUrlCropOrFit(
            photoUrl,
            avatarImg,
            6,
            R.drawable.icon_site_img
        )
        val deleteHint = activity.findViewById<TextView>(R.id.tvDeletePhoneInfo)
        val photoPath = activity.siteContent.seal_photo
        // Visibility is taken from the field just cleared, so the delete hint is normally hidden
        // after this call.
        deleteHint.visibility = if (photoPath.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

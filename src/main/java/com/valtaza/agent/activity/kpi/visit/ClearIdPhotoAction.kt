/*
 * Removes the ID photo from the site record, then refreshes the image view and hides the delete
 * hint so the screen matches the cleared field.
 */
package com.valtaza.agent.activity.kpi.visit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.agent.R
import app.clipboard.loadUrlCropOrFit

class ClearIdPhotoAction(
    private val activity: VisitSupAgentInfoActivity
) : () -> Unit {
    override fun invoke() {
        activity.siteContent.id_photo = ""
        val photoUrl = activity.siteContent.id_photo
        val avatarImg = activity.findViewById<ImageView>(R.id.tvCollectPg)
        // The now empty path is passed with the site image drawable as fallback, so the previous
        // photo no longer shows.
        activity.loadUrlCropOrFit(
            photoUrl,
            avatarImg,
            6,
            R.drawable.icon_site_img
        )
        val deleteHint = activity.findViewById<TextView>(R.id.tvDeleteInfo)
        val photoPath = activity.siteContent.id_photo
        // Hint visibility follows the stored path, which was just emptied, so here it normally
        // ends up GONE.
        deleteHint.visibility = if (photoPath.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

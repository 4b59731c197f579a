/*
 * Shows the image named by the icon_url argument in a transparent dialog 85% of the screen wide
 * and 65% tall. onViewCreated triggers loadImage, which hands the URL and the iv_big_pic view to
 * GlideImageLoader.
 */
package com.valtaza.agent.activity.kpi

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import kotlin.math.roundToInt
import app.clipboard.GlideImageLoader

class ShopDisplayTagPicDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_shop_display_tag_pic, window?.findViewById<ViewGroup>(android.R.id.content), false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(), (ScreenUtils.getScreenHeight() * 0.65).roundToInt())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadImage()
    }

    private fun loadImage() {
        // Nothing is loaded when the dialog has no arguments or no context; a missing icon_url is
        // passed as an empty string.
        arguments?.let {
            val iconUrl = it.getString("icon_url", "")
            context?.let { context ->
                GlideImageLoader.loadUrlPlain(
                    context,
                    iconUrl,
                    requireView().findViewById(R.id.iv_big_pic)
                )
            }
        }
    }
}

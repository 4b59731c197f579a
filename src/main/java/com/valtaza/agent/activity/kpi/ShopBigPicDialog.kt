/*
 * Dialog that shows one picture, loaded from the "img_url" argument, at 90% of the screen width.
 * onCreateView inflates the layout, makes the window background transparent and sets the window
 * width. onViewCreated then starts a Glide load into a custom target. That target shows a shop
 * placeholder while loading and a generic placeholder on failure. On success it sets the shadow
 * container's height so the picture keeps its aspect ratio.
 */
package com.valtaza.agent.activity.kpi

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lihang.ShadowLayout
import com.valtaza.agent.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.roundToInt

class ShopBigPicDialog : DialogFragment() {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        // The content view is passed only so the root's layout params are resolved; false keeps
        // the view from being attached here.
        val view = inflater.inflate(R.layout.layout_shop_big_pic,
                window?.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT), false)
        // A transparent window background leaves only the layout's own shape and shadow visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // For example, a 1080-pixel-wide screen gives 972.0, which is rounded to 972 pixels; the
        // height wraps the content.
        val width = ScreenUtils.getScreenWidth() * 0.9
        window?.setLayout(width.roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadImage()
    }

    private fun loadImage() {
        // Without arguments, no load is started.
        arguments?.run {
            val imgUrl = getString("img_url", "")
            Glide.with(this@ShopBigPicDialog)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : CustomTarget<Drawable>() {
                        // The shop placeholder fills the image view from the moment the request
                        // starts.
                        override fun onLoadStarted(placeholder: Drawable?) {
                            requireView().findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(
                                    ContextCompat.getDrawable(requireContext(), R.mipmap.ic_shop_place_holder))
                        }

                        // Resize the container so the picture keeps its aspect ratio at 90% of the screen width
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // For example, an 800×600 image gives a ratio of 0.75; at a width of
                            // 972 that gives a height of 729.
                            val ratio = resource.intrinsicHeight.toFloat() / resource.intrinsicWidth
                            val width = (ScreenUtils.getScreenWidth() * 0.9).roundToInt()
                            val height = (width * ratio).roundToInt()
                            requireView().findViewById<ShadowLayout>(R.id.iv_big_pic_sl).apply {
                                // The height is written into the container's existing layout
                                // params before the image view receives the drawable.
                                val h = this.layoutParams
                                h.height = height
                            }
                            requireView().findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(resource)
                        }

                        // Clearing the load leaves whatever is currently shown in place.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        // A failed load swaps in the generic placeholder, ignoring the error
                        // drawable Glide passes in.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            requireView().findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(
                                    ContextCompat.getDrawable(requireContext(), R.mipmap.placeholder))
                        }
                    })
        }
    }
}

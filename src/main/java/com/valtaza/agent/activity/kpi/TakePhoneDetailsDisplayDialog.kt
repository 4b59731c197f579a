/*
 * Dialog fragment that shows a large photo with its time and location. onCreateView inflates the
 * layout, makes the window background transparent and sets it to 90% of the screen width.
 * onViewCreated calls showDetails. That method reads "icon_url", "address" and "create_date" from
 * the arguments and loads the image with Glide into a custom target. The target resizes the photo
 * container to the image's aspect ratio and shows the watermark panel only when there is a time or
 * a location.
 */
package com.valtaza.agent.activity.kpi

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.util.concatStrings
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lihang.ShadowLayout
import com.valtaza.agent.R
import kotlin.math.roundToInt
import app.clipboard.onClickThrottled
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class TakePhoneDetailsDisplayDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //获取window
        val window = dialog?.window
        // The window's content view is passed only for layout params. attachToRoot is false
        // because the returned view is attached by the fragment.
        val view = inflater.inflate(R.layout.dialog_take_phone_details_layout, window?.findViewById(android.R.id.content), false)
        //设置 dialog 背景透明
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 90% of the screen, for example 1080 becomes 972, and the height wraps the
        // content.
        window?.setLayout(ScreenUtils.getScreenWidth().let {
            (it * 0.9).roundToInt()
        }, WindowManager.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showDetails()
    }

    private fun showDetails() {
        requireView().findViewById<ImageView>(R.id.iv_delete_bg).onClickThrottled { dismiss() }
        //获取参数
        val bundle = arguments
        // Without arguments, no text or image is set, and only the close button works.
        if (bundle != null) {
            //设置大图
            val bigPixUrl = bundle.getString("icon_url", "")
            val address = bundle.getString("address", "")
            val createDate = bundle.getString("create_date", "")
            // Missing keys default to empty strings, so the labels still show with no value after
            // them.
            requireView().findViewById<TextView>(R.id.tv_phone_time).text = concatStrings("时间：", createDate)
            requireView().findViewById<TextView>(R.id.tv_phone_address).text = concatStrings("位置：", address)

            // thumbnail(0.3f) first shows a version at 30% of the size while the full image loads.
            Glide.with(this)
                .load(bigPixUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.3f)
                .into(object : CustomTarget<Drawable>() {
                    // my_pic_error stands in as the placeholder until the load finishes or fails.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        val errorImg = ContextCompat.getDrawable(requireContext(), R.mipmap.my_pic_error)
                        requireView().findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(errorImg)
                    }

                    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                        //设置宽高比例
                        val input = (drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth.toFloat())
                        val screenWidth = ScreenUtils.getScreenWidth() * 0.9
                        val height = (screenWidth.roundToInt() * input).roundToInt()
                        requireView().findViewById<ShadowLayout>(R.id.iv_big_pic_sl).layoutParams.height = height
                        //设置图片
                        requireView().findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(drawable)
                        // If both strings are empty, the watermark panel keeps the visibility set
                        // in the layout.
                        if (address.isEmpty() && createDate.isEmpty()) return
                        requireView().findViewById<ConstraintLayout>(R.id.CL_display_water).visibility = View.VISIBLE
                    }

                    // A failed load shows my_pic_error_2, which replaces the my_pic_error
                    // placeholder.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        val errorImg = ContextCompat.getDrawable(requireContext(), R.mipmap.my_pic_error_2)
                        requireView().findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(errorImg)
                    }

                    // Left empty, so the ImageView keeps its last drawable when the request is
                    // cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }
    }
}

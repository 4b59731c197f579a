/*
 * Shows an image built from the "code_url" argument in a transparent dialog sized as a share of
 * the screen. onCreateView sizes the window, and onViewCreated then loads the image, which needs
 * the view to exist.
 */
package com.valtaza.agent.order.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import app.clipboard.BitmapLoader
import kotlin.math.roundToInt

/**
 * 码图片展示对话框
 */
class SecondCodeDisplayDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window's content view is passed only for its layout parameters, since attachToRoot
        // is false.
        val v = inflater.inflate(
            R.layout.dialog_show_code,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Sizes are fractions of the screen size in pixels; for example, a 1080 by 2400 screen
        // gives a 918 by 1080 dialog.
        dialog?.window?.setLayout(
            (ScreenUtils.getScreenWidth() * 0.85).roundToInt(),
            (ScreenUtils.getScreenHeight() * 0.45).roundToInt()
        )
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadQrCode()
    }

    fun loadQrCode() {
        // Null arguments skip loading. Otherwise the bitmap from BitmapLoader is handed to Glide,
        // which shows it in iv_big_pic.
        arguments?.getString("code_url", "")?.let { urlImage ->
            val bitmap = BitmapLoader().load(urlImage)
            Glide.with(this).load(bitmap).into(requireView().findViewById<ImageView>(R.id.iv_big_pic))
        }
    }
}

/*
 * Shows one image from a URL in a dialog whose window background is made transparent. The URL
 * travels through the fragment arguments: the constructor stores it, the imgUrl getter reads it
 * back, and onViewCreated passes it to Glide after onCreateView has inflated the layout.
 */
package com.valtaza.agent.activity.kpi.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.valtaza.network.R
import com.bumptech.glide.signature.ObjectKey

/**
 * imgUrl is kept in the arguments, so a fragment that Android recreates through the no-argument
 * constructor still has it.
 */
class ImgBigDialog @JvmOverloads constructor(imgUrl: String? = null) : DialogFragment() {

    val imgUrl: String? get() = arguments?.getString("img_url")

    init {
        arguments = Bundle().apply { putString("img_url", imgUrl) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_img_big, container, false)
        // The safe call skips this step when no dialog exists, leaving the window background as it
        // was.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imgBig = view.findViewById<AppCompatImageView>(R.id.img_big)
        LogUtils.d("osh","ImgBigDialog")
        context?.let {
            // The time-based signature gives each load a new cache key, so a cached copy is never
            // reused; the launcher icon shows while loading and on failure.
            Glide.with(this)
                .load(imgUrl)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .signature(ObjectKey(System.currentTimeMillis().toString()))
                .into(imgBig)
        }
    }

}

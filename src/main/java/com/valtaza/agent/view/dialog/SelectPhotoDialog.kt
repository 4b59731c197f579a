/*
 * Offers a bottom-aligned choice between the camera and the photo library. The caller registers a
 * handler with setCallback. The camera and photo rows dismiss the dialog and then pass "camera" or
 * "photo" to it, while cancel only dismisses. A BuriedViewModel, created in onViewCreated, reports
 * an event for the camera choice only.
 */
package com.valtaza.agent.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.repository.BuriedViewModel
import viewext.throttleClick

/**
 * 相机和相册选择
 */


class SelectPhotoDialog: DialogFragment() {
    private val views: MutableMap<Int, View> = mutableMapOf()

    /**
     * Assigned in onViewCreated before the click listeners that use it are registered.
     */
    private lateinit var buriedViewModel: BuriedViewModel

    /**
     * Stays null until setCallback; choices made without one only dismiss.
     */
    private var callback : ((type: String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the dialog or its window is null this returns null, so no view exists, and
        // onViewCreated and its listeners do not run.
        return dialog?.window?.let { window ->
            val view = inflater.inflate(R.layout.dialog_select_photo, window.findViewById<ViewGroup>(android.R.id.content), false)

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM) // 底部对齐
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) // 设置宽高
            window.setWindowAnimations(R.style.BottomPopUpAnimation) // 使用预定义动画

            view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment and built with the no-argument factory.
        buriedViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(BuriedViewModel::class.java)
        setupClickListeners()
    }

    fun setCallback(callback: (type: String) -> Unit){
        this.callback = callback
    }

    private fun setupClickListeners() {
        (findView(R.id.tv_CAMERA) as LinearLayout).throttleClick {
            buriedViewModel.reportEvent("phone_info",StringUtils.getString(R.string.pic_call_back))
            dismiss()
            // The callback runs after dismiss has been requested.
            callback?.invoke("camera")
        }

        (findView(R.id.tv_PHOTO) as LinearLayout).throttleClick {
            dismiss()
            callback?.invoke("photo")
        }

        (findView(R.id.tv_cancel) as TextView).throttleClick {
            dismiss()
        }
    }



    fun findView(res: Int): View? {
        // Returns null before the view exists or when the id is absent; hits are cached and never
        // cleared.
        if (views.containsKey(res)) return views[res]
        view?.findViewById<View?>(res)?.let {
            views[res] = it
            return it
        }
        return null
    }

    companion object
}

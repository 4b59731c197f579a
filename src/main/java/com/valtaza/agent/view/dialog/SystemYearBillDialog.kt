/*
 * Shows a dialog 90% of the screen wide on a transparent window background, and loads an image
 * into its content view when the "_path" argument is set. Tapping the content view passes type 0
 * to the callback registered with setOnConfirm and then dismisses the dialog. The close view only
 * dismisses. The callback lives in a plain field, so it has to be set again if the fragment is
 * recreated.
 */
package com.valtaza.agent.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import kotlinx.android.synthetic.main.dialog_system_year_bill.*
import app.clipboard.GlideImageLoader
import app.clipboard.onClickThrottled
import kotlin.math.roundToInt

class SystemYearBillDialog : DialogFragment() {
    private var onConfirm: ((type: Int) -> Unit)? = null

    fun setOnConfirm(block: (type: Int) -> Unit) {
        this.onConfirm = block
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // dialog is null when the fragment is not shown as a dialog, and the safe calls below then
        // skip the background and sizing.
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_system_year_bill, container, false)
        // Clears the window's default background so only the inflated layout draws.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Dialog takes 90% of the screen width
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No image load happens when the argument is missing.
        val path = arguments?.getString("_path")
        if (null != path) {
            GlideImageLoader.loadUrlPlain(requireContext(), path, tv_sys_content)
        }
        // Throttled, so quick repeated taps do not fire the callback or dismiss more than once.
        tv_sys_content?.onClickThrottled {
            onConfirm?.invoke(0)
            dismiss()
        }
        ig_close_view.onClickThrottled {
            dismiss()
        }
    }

    override fun show(
        manager: FragmentManager,
        tag: String?,
    ) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    companion object
}

/*
 * Shows the red envelope layout in a dialog with a transparent background and reports taps on its
 * image button through onCloseClick, passing an empty string. The tap does not dismiss the dialog;
 * the callback has to do that. showAllowingStateLoss adds the fragment with
 * commitAllowingStateLoss, so it can still be shown after the host's state has been saved. Before
 * that it sets DialogFragment's private shown flags by reflection, and it falls back to a normal
 * show() if that fails.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.clipboard.onClickThrottled
import com.valtaza.agent.R

class RedEnvelopeDialog :DialogFragment() {

    private var onCloseClick: ((Any) -> Unit)? = null

    fun setOnCloseClick(block: (Any) -> Unit){
        onCloseClick=block
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    fun showAllowingStateLoss(manager: FragmentManager,
                              tag: String?) {
        try {
            // 反射把mDismissed改为false，mShownByMe改为true
            val dismissField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissField.isAccessible = true
            dismissField[this] = false

            val shownField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownField.isAccessible = true
            shownField[this] = true
        } catch (e: Exception) {
            // 反射失败的话，退回普通的show()
            show(manager, tag)
            return
        }

        // The fragment is added only after both flags are set.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // 提交，允许状态丢失。
        ft.commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog
        val window: Window? = dialog?.window
        val view = inflater.inflate(R.layout.dialog_red_envelope, container, false)
        window?.setBackgroundDrawable(ColorDrawable(0))
       return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.img_check_red_button).onClickThrottled {
            onCloseClick?.invoke("")
        }
    }
}

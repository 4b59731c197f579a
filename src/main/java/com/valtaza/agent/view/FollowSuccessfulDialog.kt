/*
 * Shows a small dialog with a transparent background, 85 percent of the screen wide and as tall as
 * its content, whose single button dismisses it. The button is wired in onViewCreated through a
 * lookup cache keyed by view id.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import app.clipboard.onClickThrottled
import kotlin.math.roundToInt

class FollowSuccessfulDialog : DialogFragment() {
    private var viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes viewId: Int): T? {
        return (viewCache[viewId] ?: view?.findViewById<T>(viewId)?.also {
            viewCache[viewId] = it
        }) as? T
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        val rootView = inflater.inflate(
            com.valtaza.network.R.layout.dialog_follow_soccessful,
            window?.findViewById(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is the screen width times 0.85, rounded, so a 1080 px wide screen gives 918 px;
        // height follows the content.
        window?.setLayout(
            (ScreenUtils.getScreenWidth() * 0.85).roundToInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initKnowButton(view)
    }

    fun initKnowButton(view: View) {
        // The lookup goes through the fragment's root view, which exists by onViewCreated; the !!
        // throws if the layout has no such id.
        findCachedView<TextView>(R.id.tv_know)!!.onClickThrottled {
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

}

/*
 * Shows a two-button confirmation dialog with a transparent window background. The buttons are
 * wired through throttleClick after each new view is created: one closes the dialog, and the other
 * calls a callback that the caller sets with setOnConfirmListener.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.throttleClick

class SendShopDialog : DialogFragment() {

    /**
     * Views found by findCachedView; cleared in onViewCreated so that lookups never return views
     * from an earlier hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var onConfirmListener: ((Any) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_send_shop_layout, container, false)
        window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()
        setupButtons(view)
    }

    fun setupButtons(view: View) {
        (findCachedView(R.id.btn_send_shop_delete) as AppCompatButton).throttleClick {
            // Closes the dialog without calling the confirm callback.
            this.dismiss()
        }

        (findCachedView(R.id.btn_send_shop_confirm) as AppCompatButton).throttleClick {
            // Passes an empty string, and the dialog stays open, so the callback must dismiss it
            // if needed.
            onConfirmListener?.invoke("")
        }

    }


    // Looks a view up by id in the fragment's view, caching found views
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // With no view or no match, this returns null from findCachedView, leaving nothing
            // cached.
            view?.findViewById(id) ?: return null
        }
    }

    fun setOnConfirmListener(block: (Any) -> Unit) {
        onConfirmListener = block
    }
}

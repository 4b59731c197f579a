/*
 * Asks the user to confirm a certification step, using cancel and confirm buttons on the
 * dialog_car_certification layout. A callback set with setCallback runs only on confirm and
 * receives this dialog instance, after which the dialog dismisses itself; cancel only dismisses.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import modifier.click
import com.valtaza.agent.R

class ProCertificationDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()
    private var callback: ((Any) -> Unit)? = null

    fun setCallback(block: (Any) -> Unit) {
        this.callback = block
    }

    // Looks up a view in the fragment's root view, caching the result by id.
    fun <T : View> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) { view?.findViewById(id) ?: return null } as T?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clearing the window background leaves only what the inflated layout draws.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.dialog_car_certification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wiring happens here because findViewCached searches the fragment's view, which exists
        // only after onCreateView returns.
        setupButtons()
    }

    fun setupButtons() {
        findViewCached<AppCompatTextView>(R.id.dialog_cancel)!!.click {
            dismiss()
        }

        findViewCached<AppCompatTextView>(R.id.dialog_confirm)!!.click {
            // Passing the dialog itself lets the receiver act on it; with no callback set, confirm
            // simply dismisses.
            callback?.invoke(this@ProCertificationDialog)
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}

/*
 * A dialog fragment that shows a store-choice layout pinned to the top of the screen, full width,
 * transparent and without a title. onCreateView keeps the dialog window in a field. show then uses
 * that field to set FLAG_NOT_FOCUSABLE before the standard show and clear it right after.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R

class StoreChoiceDialog : DialogFragment() {
    private var window: Window? = null
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val myDialog = dialog
        // Held in a field so show can reach the window; it is null until this method has run.
        window = myDialog?.window
        // Inflated against the window's content view only for layout parameters; false keeps it
        // unattached. The !! requires a window here.
        val view = inflater.inflate(
            R.layout.d_choose_store,
            window!!.findViewById(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.TOP)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }


    override fun show(manager: FragmentManager, tag: String?) {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show(manager, tag)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    }

}

/*
 * Shows a dialog fragment with a transparent background holding the dialog_load layout from the
 * network module's resources.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.valtaza.network.R

class LoadingDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_load, container, false)
        // The !! throws if the fragment runs without a dialog, such as when added as a plain
        // fragment.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

}

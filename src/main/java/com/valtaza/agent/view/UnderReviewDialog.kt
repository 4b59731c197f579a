/*
 * Shows a fixed under-review notice dialog on a transparent window background, closed by tapping
 * its clear image. onCreateView inflates the layout and clears the background, and onViewCreated
 * wires the close click.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.agent.R
import modifier.click

class UnderReviewDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog
        val window = dialog?.window

        val root = inflater.inflate(R.layout.fragment_under_review_dialog, container, false)

        // The ?. call skips the background change when there is no dialog window, as happens when
        // the class is used as a plain fragment.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.img_clear_dialog).click {
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}

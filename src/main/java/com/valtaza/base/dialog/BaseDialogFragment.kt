package com.valtaza.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import callback.DialogContentCallback

/**
 * A DialogFragment whose layout, style and content come from a DialogContentCallback: initDialog
 * keeps the context and the callback, showDialog shows it on the context's activity.
 */
open class BaseDialogFragment : DialogFragment() {
    private var hostContext: Context? = null
    private var contentCallback: DialogContentCallback? = null

    open fun initDialog(context: Context?, callback: DialogContentCallback) {
        hostContext = context
        contentCallback = callback
    }

    fun setup(context: Context?, callback: DialogContentCallback) = initDialog(context, callback)

    fun setUp(context: Context?, callback: DialogContentCallback) = initDialog(context, callback)

    fun setupDialog(context: Context?, callback: DialogContentCallback) = initDialog(context, callback)

    fun showDialog(context: Context?, callback: DialogContentCallback) = initDialog(context, callback)

    fun show(context: Context?, callback: DialogContentCallback) = initDialog(context, callback)

    fun showContent(context: Context?, callback: DialogContentCallback) = initDialog(context, callback)

    /** Shows the dialog on the activity given to initDialog; without one nothing shows. */
    open fun showDialog() {
        val activity = hostContext as? FragmentActivity ?: return
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        show(activity.supportFragmentManager, javaClass.simpleName)
    }

    fun show() = showDialog()

    /** Closes the dialog, if it was shown. */
    open fun hide() {
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callback = contentCallback
        // Restored by the system without a callback: there is nothing to show.
        if (callback == null) {
            dismissAllowingStateLoss()
            return
        }
        setStyle(STYLE_NO_TITLE, callback.styleId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { contentCallback?.onShow(this@BaseDialogFragment) }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val callback = contentCallback ?: return null
        return inflater.inflate(callback.layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentCallback?.bindContent(this, view)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        contentCallback?.onWindowReady(window)
        adjustDialogWidth()
    }

    /** Sizes the window after the callback has set it up; by default it keeps its size. */
    open fun adjustDialogWidth() {}

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        contentCallback?.onDismiss(this)
    }
}

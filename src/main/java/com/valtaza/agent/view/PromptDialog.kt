/*
 * Shows a two-button prompt whose title, content and button labels come from the arguments bundle
 * that newInstance fills. loadArguments runs in onCreateView, so the text fields are filled before
 * onViewCreated calls setupViews to apply them. The callbacks and buttonVisible are plain fields
 * set through the setters, not saved in arguments, so they must be set before the view is created
 * and are not restored when the system recreates the fragment. When a DialogVirtualModel is
 * passed, the confirm button stays disabled until the view model's resultEvent delivers a result,
 * and its relationNum is then handed to the confirm callback. onDestroy reports to the dismiss
 * callback.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.clipboard.onClickThrottled
import com.valtaza.agent.R
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PromptDialogViewModel

class PromptDialog : DialogFragment() {

    private var viewModel: PromptDialogViewModel? = null

    private var virtualModel: DialogVirtualModel? = null
    /**
     * The confirm callback receives relationNum as a String, while the cancel and dismiss
     * callbacks receive an empty string.
     */
    private var onConfirm: ((Any) -> Unit)? = null
    private var onCancel: ((Any) -> Unit)? = null
    private var onDismiss: ((Any) -> Unit)? = null

    companion object {
        fun newInstance(
            title: String,
            content: String,
            cancel: String = "取消",
            confirm: String = "确定",
            virtual: DialogVirtualModel? = null
        ): PromptDialog {
            // Everything goes into the arguments Bundle so these values survive fragment
            // recreation; a null virtual is stored as null and leaves virtualModel null after
            // loading.
            return PromptDialog().also { dialog ->
                val arguments = Bundle()
                arguments.putString("title", title)
                arguments.putString("content", content)
                arguments.putString("cancel", cancel)
                arguments.putString("confirm", confirm)
                arguments.putParcelable("virtual", virtual)
                dialog.arguments = arguments
            }
        }
    }

    private var cancelButton:AppCompatButton?=null
    private var confirmButton:AppCompatButton?=null
    private var titleTextView: TextView?=null
    private var contentTextView: TextView?=null

    /**
     * Only read inside setupViews, so setButtonVisible has an effect only if it is called before
     * the view is created.
     */
    private var buttonVisible = true
    private var titleText: String = ""
    private var contentText: String = ""
    private var cancelText: String = ""
    private var confirmText: String = ""
    /**
     * Stays empty until a result arrives, so without a DialogVirtualModel the confirm callback
     * always receives an empty string.
     */
    private var relationNum: String = ""

    /**
     * The defaults apply only to missing keys; if arguments is null, every field keeps its initial
     * empty value.
     */
    private fun loadArguments() {
        arguments?.let {
            titleText = it.getString("title", "")
            contentText = it.getString("content", "")
            cancelText = it.getString("cancel", "取消")
            confirmText = it.getString("confirm", "确定")
            virtualModel = it.getParcelable("virtual")
        }
    }

    private fun setupViews(view: View?) {
        cancelButton = view?.findViewById(R.id.btn_cancel)
        confirmButton = view?.findViewById(R.id.btn_confirm)
        titleTextView=view?.findViewById(R.id.tv_title)
        contentTextView = view?.findViewById(R.id.tv_content)

        cancelButton?.text = cancelText
        confirmButton?.text = confirmText
        titleTextView?.text  = titleText
        contentTextView?.text = contentText


        val user = PrefsCache.getUser()
        // This background can be replaced again further down, because the hidden-cancel branch
        // runs later and sets its own confirm background.
        if (user == 0||user==4) {
            confirmButton?.background = AppCompatResources.getDrawable(requireContext(),R.drawable.prompt_frame_background)
        }

        confirmButton?.onClickThrottled {
            onConfirm?.invoke(relationNum)
        }
        cancelButton?.onClickThrottled {
            // Without a cancel callback the dialog dismisses itself; with one, the callback alone
            // decides whether to dismiss.
            if (onCancel == null) {
                dismiss()
            }
            onCancel?.invoke("")
        }

        when (buttonVisible) {
            true -> cancelButton?.visibility = View.VISIBLE
            false -> {
                cancelButton?.visibility = View.GONE
                confirmButton?.setBackgroundResource(R.drawable.prompt_frame_no_cancel)
            }
        }
        // 有虚拟号参数时，等号码返回后再启用确认按钮
        if (virtualModel!=null){
            // The resultEvent observer registered in onViewCreated turns this back on.
            confirmButton?.isEnabled=false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, and built with NewInstanceFactory, which needs the view model's
        // no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            PromptDialogViewModel::class.java
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_prompt, container, false)
        // A fully transparent window background, so only the layout's own drawables are visible.
        window?.setBackgroundDrawable(ColorDrawable(0))

        // Must run before onViewCreated, because setupViews reads the fields filled here.
        loadArguments()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Fires once when the fragment itself is destroyed, whether it was closed by confirm,
        // cancel or the system.
        onDismiss?.invoke("")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        // Null results are ignored, but a result whose relationNum is null still enables confirm
        // and passes an empty string.
        viewModel?.resultEvent?.observe(viewLifecycleOwner, Observer<PrivateMobileResult?> {
            it ?: return@Observer
            relationNum = it.relationNum?:""
            confirmButton?.isEnabled=true
        })
        val tmpVirtual = virtualModel
        // A request is made only when both virtualModel and its private part are present; if
        // virtualModel is set but private is null, nothing re-enables the confirm button.
        if (tmpVirtual!=null){
            val ps = tmpVirtual.private
            if (ps!=null){
                viewModel?.requestPrivateMobile(ps.uid,ps.shop_id,ps.oid,ps.mark)
            }
        }
    }

    fun setOnCancel(block: (Any) -> Unit) {
        onCancel = block
    }

    fun setOnDismiss(block: (Any) -> Unit) {
        onDismiss = block
    }

    fun setCancelableOnTouchOutside(able: Boolean) {
        // dialog is null until the fragment creates it, so the outside-touch setting only applies
        // when this is called after that point; isCancelable is kept either way.
        dialog?.setCanceledOnTouchOutside(able)
        isCancelable = able
    }

    fun setOnConfirm(block: (Any) -> Unit) {
        onConfirm = block
    }

    fun setButtonVisible(visible: Boolean) {
        this.buttonVisible = visible
    }


}

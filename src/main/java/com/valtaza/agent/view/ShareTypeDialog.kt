/*
 * Shows a bottom-anchored dialog with two share choices, and hands the chosen code ("pay_wx" or
 * "pay_zfb") to a registered callback before closing. Choices are hidden by codes in a disable
 * list. That list comes from the constructor when it is non-empty, or else from a
 * StoreInfoViewModel request keyed by the "b_uid" argument, whose result the storeInfo observer
 * applies. onViewCreated must create the ViewModel before readArguments and bindListeners, because
 * both use it.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.modle.StoreInfoViewModel
import com.valtaza.agent.modules.StoreInfoReset
import viewext.throttleClick

class ShareTypeDialog(
    private val mPayDisable: ArrayList<String>? = null
) : DialogFragment(){
    /**
     * Store id read from the "b_uid" argument; it stays 0 when there are no arguments, and then no
     * store request is made.
     */
    private var storeUid = 0
    lateinit var mStoreInfoViewModel: StoreInfoViewModel


    companion object {}

    /**
     * Set through setCallback; while it is null, a choice only dismisses the dialog.
     */
    private var callback:((String)->Unit)? = null

    /**
     * Runs from onViewCreated, so requireView inside applyPayDisable already has a view.
     */
    fun readArguments() {
        arguments?.let {
            storeUid = it.getInt("b_uid")
        }
        applyPayDisable()
    }

    fun bindListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.img_delete_share).throttleClick {
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_share_weixin).throttleClick {
            callback?.invoke("pay_wx")
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_share_zfb).throttleClick {
            callback?.invoke("pay_zfb")
            dismiss()
        }

        // The observer is registered after applyPayDisable may have sent the request, and LiveData
        // still delivers any value already set once the observer is active; this is where the
        // store's pay_disable list hides choices.
        mStoreInfoViewModel.storeInfo.observe(viewLifecycleOwner, Observer<StoreInfoReset?> { info ->
            info?.pay_disable?.let { payKey ->
                for (list in payKey) {
                    // "WXZF" hides both the first share choice and the recommend label; "ZFBZF"
                    // hides only the second choice, and other codes are ignored.
                    if (list == "WXZF") {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_share_weixin).setVisibility(View.GONE)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_pay_recommend).setVisibility(View.GONE)
                    }else {
                        if (list == "ZFBZF") {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_share_zfb).setVisibility(View.GONE)
                        }
                    }
                }
            }
        })
    }

    /**
     * A non-empty constructor list takes priority, and the store request is skipped entirely; only
     * an empty or null list with storeUid above 0 triggers requestData.
     */
    fun applyPayDisable() {
        val disable = mPayDisable
        if (disable == null || disable.isEmpty()) {
            // Nothing passed in: load the store's disabled payment types instead
            if (storeUid > 0) {
                mStoreInfoViewModel.requestData(storeUid.toString(), 1, 10, null, 1)
            }
            return
        }
        for (paid in disable) {
            if (paid == "WXZF") {
                requireView().findViewById<AppCompatTextView>(R.id.tv_share_weixin).setVisibility(View.GONE)
                requireView().findViewById<AppCompatTextView>(R.id.tv_pay_recommend).setVisibility(View.GONE)
            }else {
                if (paid == "ZFBZF") {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_share_zfb).setVisibility(View.GONE)
                }
            }
        }
    }

    fun setCallback(block:(String)->Unit){
        callback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The window's content view is passed only so the root gets layout params, with
        // attachToRoot false; with no dialog window, this returns a null view.
        val root = window?.let { inflater.inflate(R.layout.dialog_share_type, it.findViewById(android.R.id.content), false) }
        // Transparent background, bottom gravity, full width and wrap-content height make the
        // content sit as a bottom sheet using BottomDialogAnim.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.BottomDialogAnim)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, and NewInstanceFactory needs a no-argument
        // StoreInfoViewModel constructor.
        mStoreInfoViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            StoreInfoViewModel::class.java)
        readArguments()
        bindListeners()
    }



    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }
}

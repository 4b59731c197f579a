/*
 * Shows one of seven permission prompts in a transparent dialog. startsType picks the prompt, and
 * the shop name, operator and time fill in its text. The constructor values are written to the
 * saved-state bundle and read back in onCreate, so bindViews still sees them after the system
 * recreates the fragment. Host code registers the record and detail callbacks before showing, and
 * bindViews wires the buttons either to them or to dismiss. showAllowingStateLoss is an
 * alternative to show that commits the add transaction with state loss allowed.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.agent.R

import modifier.click

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor that
 * the fragment framework uses on recreation. In that case the values come from the saved state
 * instead.
 */
class OpenPermissionsDialog(
    var startsType: Int = 0,
    private var shopName: String? = null,
    private var salesPeople: String? = null,
    private var timeStr: String? = null,
) : DialogFragment() {

    /**
     * Neither callback is written to the bundle. After recreation both are null until set again,
     * and the buttons wired to them then do nothing. Both callbacks receive startsType boxed as
     * Any?.
     */
    private var detailCallback: ((value: Any?) -> Unit)? = null
    private var recordCallback: ((value: Any?) -> Unit)? = null

    fun setRecordCallback(block: (value: Any?) -> Unit) {
        recordCallback = block
    }

    fun setDetailCallback(block: (value: Any?) -> Unit) {
        detailCallback = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This only runs for a recreated fragment. getString returns null for a missing key, so
        // the three strings are overwritten even when absent, while startsType falls back to its
        // current value.
        savedInstanceState?.let {
            startsType = it.getInt("startsType", startsType)
            shopName = it.getString("shopName")
            salesPeople = it.getString("salesPeople")
            timeStr = it.getString("timeStr")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("startsType", startsType)
        outState.putString("shopName", shopName)
        outState.putString("salesPeople", salesPeople)
        outState.putString("timeStr", timeStr)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val root = inflater.inflate(
            R.layout.dialog_layout_open_permissions,
            container,
            false
        )
        // The transparent background means only the inflated layout's own shapes are drawn, not
        // the dialog's default frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * This method only sets views to VISIBLE and never hides any, so each case relies on the
     * layout's own default visibility for the containers it does not touch. Any other startsType,
     * including the default 0, shows nothing extra and wires no listeners.
     */
    fun bindViews(view: View) {
        val viewOpen = view.findViewById<ConstraintLayout>(R.id.cs_open_content)
        val viewOpenSuccess = view.findViewById<ConstraintLayout>(R.id.cs_open_success_content)
        val viewOpenSuccessRenew =
            view.findViewById<ConstraintLayout>(R.id.cs_open_success_renew_content)
        val tvOpenSuccessRenew = view.findViewById<TextView>(R.id.tv_open_success_content)
        val viewCloseRenew = view.findViewById<ConstraintLayout>(R.id.cs_close_renew_content)
        val tvCloseRenewContent = view.findViewById<TextView>(R.id.tv_close_content)
        val viewRenewalRenew = view.findViewById<ConstraintLayout>(R.id.cs_renewal_renew_content)
        val tvRenewalRenewContent = view.findViewById<TextView>(R.id.tv_renewal_renew_content)
        val openRenewal = view.findViewById<ConstraintLayout>(R.id.cs_open_renewal_content)
        val openRenewalContent = view.findViewById<ConstraintLayout>(R.id.cs_open_renewal_content_)
        val openRenewalSalesPeopleTv = view.findViewById<TextView>(R.id.tv_open_salesPeople)
        val openRenewalTimeTv = view.findViewById<TextView>(R.id.tv_open_time)
        val tvOpenSuccessDate = view.findViewById<TextView>(R.id.tv_open_success_date)
        val openRenewalDetail = view.findViewById<TextView>(R.id.tv_open_renew_detail)
        val tvOpenContentRecord = view.findViewById<TextView>(R.id.tv_open_content_record)
        // Types 1 to 5 share the two bottom buttons: tvOpenSuccessDate dismisses the dialog, and
        // tvOpenContentRecord hands startsType to recordCallback without dismissing. Types 6 and 7
        // use the single detail link instead.
        when (startsType) {
            1 -> {
                viewOpen.visibility = View.VISIBLE
                tvOpenSuccessDate.visibility = View.VISIBLE
                tvOpenContentRecord.visibility = View.VISIBLE

                tvOpenSuccessDate.click {
                    dismiss()
                }
                tvOpenContentRecord.click {
                    recordCallback?.invoke(startsType)
                }
            }
            2 -> {
                viewOpenSuccess.visibility = View.VISIBLE
                tvOpenSuccessDate.visibility = View.VISIBLE
                tvOpenContentRecord.visibility = View.VISIBLE
                tvOpenSuccessDate.click {
                    dismiss()
                }
                tvOpenContentRecord.click {
                    recordCallback?.invoke(startsType)
                }
            }
            3 -> {
                viewOpenSuccessRenew.visibility = View.VISIBLE
                // A null shopName is interpolated as the text null, giving 【null】.
                tvOpenSuccessRenew.text = "您已为【$shopName】店铺开通罐底码权限"
                tvOpenSuccessDate.visibility = View.VISIBLE
                // Type 3 is the only case that rewrites the two button labels; the other cases
                // keep whatever text the layout gives them.
                tvOpenSuccessDate.text = "暂不查看"
                tvOpenContentRecord.visibility = View.VISIBLE
                tvOpenContentRecord.text = "查看开通记录"
                tvOpenSuccessDate.click {
                    dismiss()
                }
                tvOpenContentRecord.click {
                    recordCallback?.invoke(startsType)
                }
            }
            4 -> {
                viewCloseRenew.visibility = View.VISIBLE
                tvCloseRenewContent.text =
                    "您确认关闭【$shopName】店铺的罐底码权限吗？"
                tvOpenSuccessDate.visibility = View.VISIBLE
                tvOpenContentRecord.visibility = View.VISIBLE
                tvOpenSuccessDate.click {
                    dismiss()
                }
                tvOpenContentRecord.click {
                    recordCallback?.invoke(startsType)
                }
            }
            5 -> {
                viewRenewalRenew.visibility = View.VISIBLE
                tvRenewalRenewContent.text =
                    "您确认重新开通【$shopName】店铺的罐底码权限吗？"
                tvOpenSuccessDate.visibility = View.VISIBLE
                tvOpenContentRecord.visibility = View.VISIBLE
                tvOpenSuccessDate.click {
                    dismiss()
                }
                tvOpenContentRecord.click {
                    recordCallback?.invoke(startsType)
                }
            }
            6 -> {
                openRenewal.visibility = View.VISIBLE
                openRenewalDetail.visibility = View.VISIBLE
                openRenewalDetail.click {
                    detailCallback?.invoke(startsType)
                }
            }
            7 -> {
                openRenewalContent.visibility = View.VISIBLE
                // Type 7 is the only case that reads salesPeople and timeStr; when timeStr is null
                // the line reads 开通时间：null.
                openRenewalSalesPeopleTv.text = "操作人员：$salesPeople"
                openRenewalTimeTv.text = "开通时间：$timeStr"
                openRenewalDetail.visibility = View.VISIBLE
                openRenewalDetail.click {
                    detailCallback?.invoke(startsType)
                }
            }
            else -> {}
        }
    }


    /**
     * Performs the bookkeeping of DialogFragment.show by hand: it clears mDismissed and sets
     * mShownByMe through reflection, then adds the fragment with commitAllowingStateLoss so the
     * commit does not throw when the manager has already saved its state. The field names are
     * internal to androidx DialogFragment and must match the library version in use.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField.set(this, false)

            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField.set(this, true)
        } catch (e: Exception) {
            // 如果反射失败，回退到普通的show方法
            show(manager, tag)
            return
        }

        // Reached only when both fields were set. The fragment is added with the given tag and no
        // container, as show does.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}

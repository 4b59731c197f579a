/*
 * Holds the four store types shown in the associate-store dialog, with the first one preselected,
 * and displays that dialog with its content filled in by ContentBinder. configure must run before
 * the dialog is shown, because it passes the title, shop record and confirm action to initDialog.
 * showSafely then adds the fragment even after the host has saved its state.
 */
package com.valtaza.agent.activity.statistics.dialog

import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import callback.ClickCallback
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopPaperBean
import com.valtaza.base.dialog.ABaseDialogFragment
import model.associate.AssociateStoreType

class AssociatedStoreDialog : ABaseDialogFragment() {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    // 关联门店类型
    val storeTypes: MutableList<AssociateStoreType> = mutableListOf(
        AssociateStoreType(text = StringUtils.getString(R.string.traditional_shop),
            select = true),
        AssociateStoreType(text = StringUtils.getString(R.string.xianqu_shop),
            select = false),
        AssociateStoreType(text = StringUtils.getString(R.string.channel_shop),
            select = false),
        AssociateStoreType(text = StringUtils.getString(R.string.special_channel_shop),
            select = false),
    )

    override fun clearViews() {
        viewCache.clear()
    }

    fun configure(context: Context,
                  bean: ShopPaperBean?,
                  title: String?,
                  confirmBtnAction: Pair<CharSequence, ClickCallback>?): AssociatedStoreDialog {
        // The binder keeps a reference to this dialog so that its buttons can dismiss it and its
        // type lookup can read storeTypes.
        initDialog(context, ContentBinder(title, bean, this, confirmBtnAction))
        return this
    }

    /**
     * 通过反射重置 DialogFragment 的显示标记后以 commitAllowingStateLoss 添加；反射失败时改用 show()
     */
    fun showSafely(fm: FragmentManager, tag: String?) {
        // Setting these two private DialogFragment fields gives the same flags that show() sets,
        // so a later dismiss treats the dialog as one it showed itself.
        try {
            DialogFragment::class.java.getDeclaredField("mDismissed")
                .apply { isAccessible = true }
                .set(this, false)

            DialogFragment::class.java.getDeclaredField("mShownByMe")
                .apply { isAccessible = true }
                .set(this, true)
        } catch (e: Exception) {
            // If reflection fails, the normal show() path is used, and that path can still throw
            // if the state is already saved.
            show(fm, tag)
            return
        }

        // commitAllowingStateLoss lets the add go through after onSaveInstanceState, where the
        // plain commit inside show() would throw IllegalStateException.
        fm.beginTransaction().apply {
            add(this@AssociatedStoreDialog, tag)
            commitAllowingStateLoss()
        }
    }
}

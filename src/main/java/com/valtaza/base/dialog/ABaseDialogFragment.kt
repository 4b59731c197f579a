/*
 * Base dialog fragment that sets its dialog window to 85% of the app screen width while keeping
 * the window's current height, and empties the views map when the fragment view is destroyed.
 */
package com.valtaza.base.dialog

import android.view.View
import com.blankj.utilcode.util.ScreenUtils

open class ABaseDialogFragment: BaseDialogFragment(){
    var views = mutableMapOf<Int, View>()
    override fun adjustDialogWidth(){
        val dialog = getDialog() ?: return
        val window = dialog.window ?: return
        val screenWidth = ScreenUtils.getAppScreenWidth()
        // For example, a 1080 px wide screen gives 918 px after truncation to Int.
        val dialogWidth = (screenWidth * 0.85).toInt()
        window.setLayout(dialogWidth, window.attributes.height)
    }

    override fun onDestroyView(){
        super.onDestroyView()
        clearViews()
    }

    open fun clearViews(){
        views.clear()
    }
}

/*
 * Copies each number the input view reports into the bound bean's maximum_concession, so the
 * chosen amount stays with its data item.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.valtaza.agent.api.data.MITListBean
import com.valtaza.agent.view.AdditionSubtractionInputView

class MaxConcessionListener(private val bean: MITListBean) :
    AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        bean.maximum_concession = number
    }
}

/*
 * Writes every number the input view reports straight into the bean's maximum_concession, and
 * nothing else is recomputed here.
 */
package com.valtaza.agent.adapter

import android.view.View
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.view.AdditionSubtractionInputView

class NewPurDisConcessionHolderListener(private val bean: NewPurDisBean) : AdditionSubtractionInputView.NumberChangeListener {
    override fun onNumberChanged(view: View, number: Int) {
        bean.maximum_concession = number
    }

}

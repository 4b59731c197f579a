/*
 * Click callback that dismisses whichever dialog the shared reference holds at click time,
 * ignoring its argument.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.view.BindWXDialog
import kotlin.jvm.internal.Ref

class BindWxCancelHandler(private val dialog: Ref.ObjectRef<BindWXDialog>) :
    (Any) -> Unit {
    override fun invoke(it: Any) {
        dialog.element.dismiss()
    }
}

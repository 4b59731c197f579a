/*
 * Dismisses the BindWXDialog held in the Ref on every invoke and ignores the argument.
 */
package com.valtaza.agent.activity.kpi

import com.valtaza.agent.view.BindWXDialog
import kotlin.jvm.internal.Ref

class KpiShopDetailsBindWxCloseAction(
	private val dialog: Ref.ObjectRef<BindWXDialog>
): Function1<Any, Unit> {
	override fun invoke(p1: Any) {
		dialog.element.dismiss()
	}
}

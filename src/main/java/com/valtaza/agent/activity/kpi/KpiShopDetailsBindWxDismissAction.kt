/*
 * Dismisses the referenced BindWXDialog on invoke and never reads the argument, like
 * KpiShopDetailsBindWxCloseAction.
 */
package com.valtaza.agent.activity.kpi

import com.valtaza.agent.view.BindWXDialog
import kotlin.jvm.internal.Ref

class KpiShopDetailsBindWxDismissAction(
	private val dialog: Ref.ObjectRef<BindWXDialog>
): Function1<Any, Unit> {
	override fun invoke(p1: Any) {
		dialog.element.dismiss()
	}
}

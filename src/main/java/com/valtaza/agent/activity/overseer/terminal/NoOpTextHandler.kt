package com.valtaza.agent.activity.overseer.terminal

/** DisplayVerification 列表的 onOptionTextFieldSubmit 委派（无操作）。 */
internal object NoOpTextHandler : (String?) -> Unit {
    /**
     * Submitted text is always discarded, null or not, and never reaches the view model.
     */
    override fun invoke(text: String?) { /* no-op */ }
}

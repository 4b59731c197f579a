/*
 * Closes the create screen when invoked; used as a click handler.
 */
package com.valtaza.agent.activity.someonePromoting

class FinishActivityAction(private val activity: SomeonePromotingCreateActivity) :
    Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}

/*
 * Supplies a VisitItem click handler that ignores the item, shared as the DEFAULT instance.
 */
package app.evvonor

import com.valtaza.agent.api.datamodule.VisitItem

class DefaultItemClickAction : (VisitItem) -> Unit {
    override fun invoke(it: VisitItem) {
        onItemClick(it)
    }

    fun onItemClick(it: VisitItem) {
    }
    companion object {
        val DEFAULT = DefaultItemClickAction()
    }
}

package app.overseer

import com.valtaza.agent.api.data.OverseerContentResult

/**
 * The content of an inspection that has no record on the server yet: only its audit and shop ids,
 * open for editing (edit_status 1), every answer still absent.
 */
fun defaultAuditResult(auditId: Int?, shopId: Int?): OverseerContentResult =
    OverseerContentResult(audit_id = auditId, shop_id = shopId, edit_status = 1)

/**
 * A loaded inspection with the screen's audit and shop ids filled in where the server left them
 * out; ids the server sent are kept.
 */
fun mergeAudit(result: OverseerContentResult, auditId: Int?, shopId: Int?): OverseerContentResult =
    result.copy(audit_id = result.audit_id ?: auditId, shop_id = result.shop_id ?: shopId)

/*
 * Request pairing one RelationId with its list of RelationNotArr entries.
 */
package com.valtaza.agent.api.data

data class CreateRelationReq(
    var RelationId: String,
    var note_arr: List<RelationNotArr>,
) {
}

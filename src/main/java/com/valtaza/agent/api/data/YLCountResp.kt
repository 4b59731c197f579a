/*
 * Bundles nullable YLAllBean summaries for all and each status field, plus OldBean and
 * CountCardBean.
 */
package com.valtaza.agent.api.data

data class YLCountResp(
    var all: YLAllBean?,
    var status_1: YLAllBean?,
    var status_2: YLAllBean?,
    var status_3: YLAllBean?,
    var status_4: YLAllBean?,
    var old: OldBean?,
    var status_dyj: YLAllBean?,
    var count: CountCardBean?
)

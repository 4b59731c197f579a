/*
 * Lists the KPI shop actions, each paired with its click key string.
 */
package kpi.compose

enum class KpiActionType(val buriedClickKey: String) {
    ASSOCIATE("cons_kpi_associate"),
    VISIT("cons_kpi_visit_for_shop"),
    RETURN_GOODS("cons_kpi_return_goods_for_shop"),
    PURCHASE("cons_kpi_purchase_for_shop"),
    ASSIST_DEFENSE("cons_kpi_assist_defense_shop");
}

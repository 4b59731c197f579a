/*
 * Three fixed inspection kinds, each paired with an integer code 0–2.
 */
package overseer

sealed class InspectionType(val type: Int) {
    object TypeZero : InspectionType(0)
    object TypeOne : InspectionType(1)
    object TypeTwo : InspectionType(2)
}

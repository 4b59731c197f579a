/*
 * Label categories; UNKNOWN is the default type in LabelModel.
 */
package app.visit

enum class LabelType {
    DIS, RED, UNKNOWN
}

package position

/** The edge of a layout that a pull indicator sits on. */
enum class ComposePosition {
    Start,
    End,
    Top,
    Bottom,
}

package refresh

/**
 * What a [RefreshState] is told to do, and the status it then holds: Refreshing while its work
 * runs, Stop once the work reports back.
 */
enum class CommandType {
    Refreshing,
    Stop,
}

package app.util

/**
 * Whether this user type (PrefsCache.getUser()) visits as an office: every type but the agent's
 * (4) and the unset 0, the same split the visit steps make.
 */
fun Int.isOffice(): Boolean = this != 4 && this != 0

package app.util

/** A user id for display: ids of five or more digits keep their first two and last two. */
fun Int?.maskUid(): String {
    val uid = this?.toString() ?: ""
    return if (uid.length >= 5) uid.replaceRange(2, uid.length - 2, "*".repeat(uid.length - 4)) else uid
}

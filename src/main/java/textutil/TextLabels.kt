package textutil

/**
 * A name as it stands inside a label: without surrounding blanks.
 */
fun String.formatLabel(): String = trim()

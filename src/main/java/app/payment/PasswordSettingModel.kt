/*
 * Holds a password entry's title, hint and raw pass; trimmedPass runs md5Lower on pass at every
 * read.
 */
package app.payment

import app.util.CommonUtils.md5Lower

data class PasswordSettingModel(
    val title: String,
    val hint: String,
    val pass: String = "",
    val type: Int = 0
) {
    val trimmedPass: String
        get() {
            return md5Lower(this.pass)
        }
}

package app.clipboard

/**
 * Hides the middle digits of a phone number: mobilePhone("13812345678", 4) gives "138****5678".
 * A number too short to keep three digits in front and the rest behind is returned as it is.
 */
object PhoneFormatter {
    fun mobilePhone(phone: String?, hidden: Int = 4): String {
        val value = phone.orEmpty()
        if (value.length < 3 + hidden) return value
        return value.substring(0, 3) + "*".repeat(hidden) + value.substring(3 + hidden)
    }

    fun mask(phone: String?, hidden: Int = 4): String = mobilePhone(phone, hidden)
}

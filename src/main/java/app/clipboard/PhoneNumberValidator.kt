/*
 * Checks that a string is 11 digits, starting with 1 and then a digit from 3 to 9; null gives
 * false.
 */
package app.clipboard

import java.util.regex.Pattern

class PhoneNumberValidator{
    fun isMobileNumber(mobiles: String?): Boolean {
        // 第1位为数字1，第2位为3到9中的一个，后面是9位0～9的数字，共11位
        val telRegex = "^1(3|4|5|6|7|8|9)[0-9]\\d{8}$" //验证手机号
        val p = Pattern.compile(telRegex)
        // A null number returns false.
        val m = p.matcher(mobiles ?: return false)
        return m.matches()
    }
}

/*
 * Keeps the logout step: one call removes the stored login keys together.
 */
package session

import com.valtaza.agent.utils.PrefsCache

/** 当前登录用户的本地会话 */
object UserSession {

    /** 退出登录：删除登录时存入的用户信息与身份 */
    fun clear() {
        PrefsCache.removeKeys("loginBean", "user", "contion_zm")
    }
}

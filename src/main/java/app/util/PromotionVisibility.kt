package app.util

import com.valtaza.agent.utils.PrefsCache

/**
 * Promotion (marketing activity) entries are for users with the operations right: like the
 * marketing menu entry, only operate_act == 1 shows them; a missing login bean hides them.
 */
fun shouldHidePromotion(): Boolean = PrefsCache.getLoginBean()?.user_info?.operate_act != 1

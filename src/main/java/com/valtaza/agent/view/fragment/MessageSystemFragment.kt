package com.valtaza.agent.view.fragment

import app.repository.AgentRepository

/**
 * 其他消息: the user's other notices (second tab of NoticeMessageActivity), shown as the order
 * notices are.
 */
class MessageSystemFragment : MessageOrderFragment() {
    override fun loadPage(next: Int, limit: Int) = AgentRepository.getInstance().getNoticeList(next, limit)
}

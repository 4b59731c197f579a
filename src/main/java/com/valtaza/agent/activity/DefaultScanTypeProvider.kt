package com.valtaza.agent.activity

import com.valtaza.agent.utils.PrefsCache

internal object DefaultScanTypeProvider : () -> Int {
    /**
     * The default scan type is the user role PrefsCache.getUser returns, read on every call.
     */
    override fun invoke() = PrefsCache.getUser()
}

package ext

import app.util.CommonUtils

/** CommonUtils.isPendingStatus, for the screens that import it from ext. */
fun isPendingStatus(): Boolean = CommonUtils.isPendingStatus()

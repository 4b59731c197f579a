package com.valtaza.agent.modules

/** One choice of a drop-down list: the id sent on selection and the name shown. */
data class SpinnerItem(val id: Int, val name: String?)

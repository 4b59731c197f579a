package app.returnflow

/** 业务员未绑定的弹框提示 */
data class UnboundSalespersonDialogState(
  val message: String,
  val contactTip: String,
  val directorMobile: String,
  val contactUid: Int?,
) {

  /** 是否可以联系 */
  val contactable: Boolean = directorMobile.isNotBlank() && (contactUid ?: 0) > 0
}

/*
 * Maps numeric audit step codes to single step objects; fromType turns a code from the server into
 * its object.
 */
package app.overseer

sealed class OverseerStepType(val type: Int) {
    //检核步骤，1-签到; 2-店况检测; 3-实地检核; 4-实地检核(拍照资产检核); 5-签退; 6-取消点位;
    object CheckIn : OverseerStepType(1)
    object StoreSituation : OverseerStepType(2)
    object Verification : OverseerStepType(3)
    object TakePhoto : OverseerStepType(4)
    object CheckOut : OverseerStepType(5)
    object Lost : OverseerStepType(6)

    companion object {
        /**
         * Null, 1, or any code outside 2 to 6 all fall back to CheckIn.
         */
        fun fromType(type: Int?): OverseerStepType = when (type) {
            2 -> StoreSituation
            3 -> Verification
            4 -> TakePhoto
            5 -> CheckOut
            6 -> Lost
            else -> CheckIn
        }
    }
}

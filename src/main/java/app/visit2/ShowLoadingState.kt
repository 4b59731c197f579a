/*
 * Singleton reducer that sets the loading flag; it never clears it.
 */
package app.visit2

object ShowLoadingState : (MileMexTakeSituationState) -> MileMexTakeSituationState {
    override fun invoke(s: MileMexTakeSituationState): MileMexTakeSituationState {
        return s.copy(loading = true)
    }
}

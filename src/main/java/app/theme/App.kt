package app.theme

/**
 * The theme's values as ShapeTheme reads them: App.dimens is the Dimens object.
 */
object App {
    val dimens: Dimens get() = Dimens
}

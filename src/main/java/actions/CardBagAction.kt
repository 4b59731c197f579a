package actions

/** What the one-click return screen asks its view model to do with the card bags. */
sealed class CardBagAction {
    object LoadCardBags : CardBagAction()
}

package app.review.state

/**
 * The reviewed-store history screens name their state StoreHistoryState; it is the state that
 * StoreHistoryViewModel holds.
 */
typealias StoreHistoryState = ListStoresReviewedHistoryState

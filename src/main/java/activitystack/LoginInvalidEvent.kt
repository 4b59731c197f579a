package activitystack

/**
 * Posted on the EventBus when the server answers that the login is no longer valid; the
 * subscriber sends the user back to phone login.
 */
class LoginInvalidEvent

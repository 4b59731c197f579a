package activitystack

/**
 * Posted on the EventBus when the server answers code -1: the stored token is no longer valid.
 */
class LoginInvalidEvent

package app.whitelist
/** The whitelist check's answer: {"result": {"isInWhiteList": true}}. */
class WhitelistResponse(val result: Result) {
    class Result(val isInWhiteList: Boolean)
}

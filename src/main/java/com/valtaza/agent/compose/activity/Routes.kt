package com.valtaza.agent.compose.activity

/** The routes of MainComposeActivity's screens, each with the shared argument as an optional query. */
sealed class Routes(private val name: String) {
    fun route() = "$name?${NavArgs.NAME}={${NavArgs.NAME}}"

    class Home : Routes("home")
    class Detail : Routes("detail")
    class Settings : Routes("settings")
}

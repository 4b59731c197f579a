/*
 * Creates a new AgentApiRepository on every call, so it can be passed wherever a no-argument
 * function is expected.
 */
package app.repository

public object AgentApiRepositoryFactory : Function0<AgentApiRepository> {
    override operator fun invoke(): AgentApiRepository = AgentApiRepository()
}

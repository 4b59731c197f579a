package aegis

/** One step of the telemetry pipeline: takes the events in, returns those it passes on. */
interface EventInterceptor<T> {
    fun process(request: List<T>): List<T>
}

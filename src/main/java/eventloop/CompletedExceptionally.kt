package eventloop

/**
 * The state of a coroutine that completed exceptionally with its cause.
 */
class CompletedExceptionally(@JvmField val cause: Throwable)

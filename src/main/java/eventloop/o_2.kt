package eventloop

/**
 * The state of a coroutine that completed exceptionally with cause a.
 */
class o_2(@JvmField val a: Throwable)

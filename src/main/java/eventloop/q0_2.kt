package eventloop

/**
 * Boxes an incomplete state a.
 */
class q0_2(@JvmField val a: Any?)

package eventloop

/**
 * Boxes an incomplete state.
 */
class IncompleteStateBox(@JvmField val state: Any?)

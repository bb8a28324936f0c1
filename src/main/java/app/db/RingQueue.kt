package app.db

/**
 * The ring queue of EventLoop. The capacity of elements stays a power of two.
 */
class RingQueue {
    var head: Int = 0
    var tail: Int = 0
    var elements: Array<Any?> = arrayOfNulls(16)
}

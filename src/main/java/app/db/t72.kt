package app.db

/**
 * The ring queue of EventLoop: head a, tail b, elements c. The capacity stays a power of two.
 */
class t72 {
    var a: Int = 0
    var b: Int = 0
    var c: Array<Any?> = arrayOfNulls(16)
}

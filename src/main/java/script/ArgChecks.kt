/*
 * Checks an argument list's size against an inclusive bound, throwing IllegalArgumentException
 * with the given name when it falls outside.
 */
package script

object ArgChecks {
    fun requireAtLeast(name: String, n: Int, args: List<*>) {
        if (args.size < n) throw IllegalArgumentException("$name expects at least $n arguments")
    }

    fun requireAtMost(name: String, n: Int, args: List<*>) {
        if (args.size > n) throw IllegalArgumentException("$name expects at most $n arguments")
    }
}

/*
 * Declares one release operation with no arguments, for implementers to provide.
 */
package app.db

interface ReleasableResource {
    fun release()
}

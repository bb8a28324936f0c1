package app.db

/**
 * Declares one release operation that takes a settings object of any type.
 */
interface ResourceReleaser {
    fun release(settings: Any)
}

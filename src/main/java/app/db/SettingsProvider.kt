/*
 * Declares one method returning a settings object of unspecified type.
 */
package app.db

interface SettingsProvider {
    fun getSettings(): Any
}

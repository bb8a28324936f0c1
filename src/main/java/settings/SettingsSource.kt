/*
 * Declares one method returning the current settings as an untyped object.
 */
package settings

interface SettingsSource {
    fun currentSettings(): Any
}

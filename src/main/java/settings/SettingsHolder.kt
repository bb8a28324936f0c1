package settings

/**
 * Holds the settings in force; current() gives them.
 */
class SettingsHolder(var settings: Any) {
    fun current(): Any = settings
}

package settings

object SettingsRegistry {
    // Empty until settings are set
    val holder = SettingsHolder(emptyMap<String, Any>())
}

/*
 * Provides DEFAULT, a ConfigValue whose value() returns an empty map.
 */
package config

object ConfigDefaults {
    // No settings
    @JvmField
    val DEFAULT = ConfigValue { emptyMap<String, Any>() }
}

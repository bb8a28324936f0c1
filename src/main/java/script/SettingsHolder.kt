package script

import config.ConfigDefaults
import config.ConfigValue
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the current ConfigValue, DEFAULT until set.
 */
class SettingsHolder : AtomicReference<ConfigValue>(ConfigDefaults.DEFAULT) {
    companion object {
        @JvmField
        val INSTANCE = SettingsHolder()
    }
}

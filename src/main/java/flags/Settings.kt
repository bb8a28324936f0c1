/*
 * Gives access, through one shared INSTANCE, to the holder kept by SettingsRegistry.
 */
package flags

import settings.SettingsHolder
import settings.SettingsRegistry

class Settings {
    // The registry's holder
    fun provider(): SettingsHolder = SettingsRegistry.holder

    companion object {
        @JvmField
        val INSTANCE = Settings()
    }
}

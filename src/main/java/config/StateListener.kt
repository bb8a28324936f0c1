/*
 * Declares one callback that is passed an active flag as a Boolean.
 */
package config

interface StateListener {
    fun onStateChanged(active: Boolean)
}

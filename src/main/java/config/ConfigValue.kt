/*
 * Single-method interface, usable as a lambda, that yields a value of any type.
 */
package config

fun interface ConfigValue {
    fun value(): Any
}

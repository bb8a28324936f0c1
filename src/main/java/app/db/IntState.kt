/*
 * Wraps a single read-only Int value.
 */
package app.db

class IntState(val value: Int)

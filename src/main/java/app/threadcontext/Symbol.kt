package app.threadcontext

/**
 * A marker object; toString gives its name.
 */
class Symbol(val name: String) {
  override fun toString(): String = name
}

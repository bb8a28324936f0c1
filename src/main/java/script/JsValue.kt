package script

/**
 * A script value; anything but a number counts as true.
 */
interface JsValue {
    fun asBoolean(): Boolean = true
}

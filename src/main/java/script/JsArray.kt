package script

import java.util.TreeMap

/**
 * A sparse array: an index below length that was never set is a hole.
 */
class JsArray : JsValue {
    private val elements = TreeMap<Int, JsValue>()
    private var length = 0

    fun indexIterator(): Iterator<Int> = (0 until length).iterator()

    fun hasElement(index: Int): Boolean = elements.containsKey(index)

    fun getElement(index: Int): JsValue = elements.getValue(index)

    fun setElement(index: Int, value: JsValue) {
        elements[index] = value
        if (index >= length) length = index + 1
    }

    fun length(): Int = length
}

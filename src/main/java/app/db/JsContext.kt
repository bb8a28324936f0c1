package app.db

import script.JsValue

/**
 * Evaluates script values; the caller hands it in.
 */
fun interface JsContext {
    fun evaluate(value: JsValue): JsValue
}

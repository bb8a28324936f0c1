package script

import app.db.JsContext

/**
 * A callable script value; the caller hands it in.
 */
fun interface JsFunction : JsValue {
    fun call(context: JsContext, args: List<JsValue>): JsValue
}

/*
 * Fold step that counts the ThreadContextElement entries of a coroutine context, starting from 0.
 */
package app.threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal object CountThreadLocals : Function2<Any?, CoroutineContext.Element, Any?> {

  override operator fun invoke(
    countOrElement: Any?,
    element: CoroutineContext.Element
  ): Any? {
    var result = countOrElement

    if (element is ThreadContextElement<*>) {
      // The first element found replaces 0 with the element itself; a previously stored element
      // counts as 1, so a second element yields 2 and a third yields 3.
      val oneMoreThreadLocal = countOrElement as? Int ?: 1
      result = if (oneMoreThreadLocal == 0) element else oneMoreThreadLocal + 1
    }

    return result
  }
}

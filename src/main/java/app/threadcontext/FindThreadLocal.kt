/*
 * Fold step that finds the first ThreadContextElement in a context; once found, it is carried
 * through unchanged, and null means none has been seen yet.
 */
package app.threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal object FindThreadLocal : Function2<Any?, CoroutineContext.Element, Any?> {

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(
    currentSearchedElement: Any?,
    element: CoroutineContext.Element
  ): Any? {
    return (currentSearchedElement
      as ThreadContextElement<Any>?)
      ?: (if (element is ThreadContextElement<*>) element else null)
  }

}

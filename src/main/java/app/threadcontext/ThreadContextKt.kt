package app.threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Marker returned by [updateThreadContext] when the context has no thread context elements.
 */
@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/**
 * Restores the thread context of [contextToRestore] from [oldState],
 * the value returned by a previous [updateThreadContext] call.
 */
fun restoreThreadContext(
  contextToRestore: CoroutineContext,
  oldState: Any?
) {
  when {
    // Nothing was updated, so there is nothing to restore.
    oldState === NO_THREAD_ELEMENTS -> {
      // fast-path #1 -- no thread local elements
      return
    }

    oldState is ThreadState -> {
      // restore every element, last updated first
      for (i in oldState.elements.size - 1 downTo 0) {
        // Restoring in reverse update order undoes nested values. The non-null assertion relies on
        // the update having filled every slot up to the count.
        oldState.elements[i]!!.restoreThreadContext(contextToRestore, oldState.values[i])
      }
    }

    else -> {
      // slow-path #2 -- there's only one thread state element
      @Suppress("UNCHECKED_CAST")
      val element = contextToRestore
        .fold(null, FindThreadLocal) as ThreadContextElement<Any?>

      // A single element's old state is stored bare, so the element is looked up again in the
      // context.
      element.restoreThreadContext(contextToRestore, oldState)
    }
  }
}

/**
 * Counts context elements that are thread locals; a single element is returned itself.
 */
fun countThreadLocals(context: CoroutineContext): Any =
  context.fold(0, CountThreadLocals)!!

/**
 * Updates context of a suspended continuation by elements of current thread.
 *
 * @param context context of suspended continuation
 * @param countOrElement context elements count to suspended continuation in current thread or thread context element itself
 */
fun updateThreadContext(
  context: CoroutineContext,
  countOrElement: Any?
): Any? {
  // A null hint means the count is computed here. Callers may instead pass a cached count or
  // element.
  val count = countOrElement ?: countThreadLocals(context)
  @Suppress("UNCHECKED_CAST")
  return when {
    // With zero elements, the marker lets restore skip all work.
    count === 0 -> NO_THREAD_ELEMENTS
    count is Int -> context.fold(
      ThreadState(context, count),
      SetThreadLocals
    )
    else -> (count as ThreadContextElement<Any?>).updateThreadContext(context)
  }
}

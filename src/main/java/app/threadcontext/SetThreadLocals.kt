/*
 * Fold step that installs each ThreadContextElement on the current thread and records it in a
 * ThreadState so it can be restored later.
 */
package app.threadcontext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal object SetThreadLocals : Function2<ThreadState, CoroutineContext.Element, ThreadState> {

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(
    state: ThreadState,
    element: CoroutineContext.Element
  ): ThreadState {
    if (element is ThreadContextElement<*>) {
      val oldValue = (element as ThreadContextElement<Any?>)
        .updateThreadContext(state.context)

      val index = state.index
      // Old values and elements share one index, so restoreThreadContext can undo them pairwise in
      // reverse order.
      state.values[index] = oldValue
      state.index = index + 1

      state.elements[index] = element
    }

    return state
  }

}

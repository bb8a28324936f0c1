package app.threadcontext

import kotlin.coroutines.Continuation

/**
 * The coroutine that ThemeUtils.startUndispatchedOrReturn completes; the caller hands it in.
 */
abstract class ScopeCoroutine : Continuation<Any?> {
  // Completes the coroutine with state and returns its new state
  abstract fun makeCompletingOnce(state: Any?): Any?
}

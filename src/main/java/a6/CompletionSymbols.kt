package a6

import app.threadcontext.Symbol

object CompletionSymbols {
    // The state returned while a completing coroutine waits for its children
    @JvmField
    val COMPLETING_WAITING_CHILDREN = Symbol("COMPLETING_WAITING_CHILDREN")
}

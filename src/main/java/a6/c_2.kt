package a6

import app.threadcontext.Symbol

object c_2 {
    // The state returned while a completing coroutine waits for its children
    @JvmField
    val C = Symbol("COMPLETING_WAITING_CHILDREN")
}

/*
 * Continuation that runs a suspend block once against a stored receiver, for restricted
 * suspension, where it carries no coroutine context of its own.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package d8

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class RestrictedSuspendBlockContinuation(
    completion: Continuation<Any?>,
    private val block: Function2<Any?, Continuation<Any?>, Any?>,
    private val receiver: Any?
) : RestrictedContinuationImpl(completion) {
    private var label = 0
    /**
     * Label 0 invokes the block with this continuation. If the block suspends, the next resume
     * lands in label 1 and returns the result, and any later resume throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.throwOnFailure()
                return block.invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.throwOnFailure()
                return result.getOrNull()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}

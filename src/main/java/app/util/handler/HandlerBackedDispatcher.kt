package app.util.handler

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Runs blocks on the handler's thread. With invokeImmediately, a block already on that thread
 * runs in place.
 */
class HandlerBackedDispatcher(
    private val handler: Handler,
    name: String?,
    private val invokeImmediately: Boolean
) : CoroutineDispatcher() {

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}

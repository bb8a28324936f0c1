/*
 * Builds asynchronous Handlers for a Looper and keeps one main-thread dispatcher built when the
 * object is first initialized. On API 28 and up it uses createAsync; older versions try the async
 * constructor and fall back to a plain Handler.
 */
package app.util.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    // The main-thread dispatcher made in init; null if that failed
    var dispatcher: HandlerBackedDispatcher? = null

    fun createHandler(looper: Looper): Handler {
        // Messages from an async Handler are not held back by sync barriers; the plain Handler
        // fallback loses that property.
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java.getDeclaredMethod(
                "createAsync", Looper::class.java
            ).invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true) as Handler
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }

    init {
        try {
            dispatcher = HandlerBackedDispatcher(createHandler(Looper.getMainLooper()), null, false)
        } catch (th: Throwable) {
            // A failure here is ignored and no dispatcher is kept
        }
    }
}

/*
 * Checks plain JVM helpers without Android: CombinedContext lookup, fold, key removal and
 * equality; updating and restoring thread context; the EventLoop task queue and use counting;
 * clamp; script array filter and reduce through H; and the settings holder and release. The shared
 * fields a, b and c sit under the distinct keys K1 to K3, and no element under K4 is ever added.
 * Tests that change SettingsHolder put the default back in a finally block.
 */
package helpers

import app.coroutines.CombinedContext
import app.db.*
import app.db.DbIndexHelper as H
import app.threadcontext.*
import config.*
import eventloop.*
import kotlinx.coroutines.ThreadContextElement
import org.junit.Assert.*
import org.junit.Test
import script.*
import kotlin.coroutines.CoroutineContext

class LibHelpersPlainTest {
    data class El(override val key: CoroutineContext.Key<*>, val s: String) : CoroutineContext.Element {
        override fun toString() = s
    }
    /**
     * Each anonymous object is its own key, so all four keys differ by identity.
     */
    val keys = List(4) { object : CoroutineContext.Key<El> {} }
    val K1 = keys[0]; val K2 = keys[1]; val K3 = keys[2]; val K4 = keys[3]
    val a = El(K1, "a"); val b = El(K2, "b"); val c = El(K3, "c")
    /**
     * Left-nested: (a, b) first, then c.
     */
    val abc = CombinedContext(CombinedContext(a, b), c)

    @Test fun combinedContext() {
        assertSame(a, abc[K1])
        assertNull(abc[K4])
        // A later element under b's key hides b, so the lookup finds b2.
        assertEquals("b2", CombinedContext(abc, El(K2, "b2"))[K2]!!.s)
        // The fold visits elements left to right.
        assertEquals("abc", abc.fold("") { acc, e -> acc + e })
        assertEquals("[a, b, c]", abc.toString())
        // Removing an absent key returns the very same instance.
        assertSame(abc, abc.minusKey(K4))
        assertEquals(CombinedContext(a, b), abc.minusKey(K3))
        // Removing one of two elements leaves the other element itself, not a wrapper.
        assertSame(b, CombinedContext(a, b).minusKey(K1))
        assertEquals("[a, c]", abc.minusKey(K2).toString())
        val cab = CombinedContext(CombinedContext(c, a), b)
        // Equality ignores element order, and hashCode agrees with it.
        assertTrue(abc == cab && abc.hashCode() == cab.hashCode())
        assertNotEquals(abc, CombinedContext(a, b))
        // Same text "c" but another key, so the contexts differ because El compares keys too.
        assertNotEquals(abc, CombinedContext(CombinedContext(a, b), El(K4, "c")))
    }

    /**
     * Rec logs every set and restore, and its state is "old" plus its name.
     */
    class Rec(val name: String, val log: MutableList<String>) : ThreadContextElement<String> {
        /**
         * Each Rec makes its own key, so several Recs can sit in one context.
         */
        override val key = object : CoroutineContext.Key<Rec> {}
        override fun updateThreadContext(context: CoroutineContext): String { log += "set $name"; return "old$name" }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String) { log += "restore $oldState" }
    }

    @Test fun threadContextsUpdateAndRestore() {
        val log = mutableListOf<String>()
        // A context with no thread elements yields NO_THREAD_ELEMENTS, which restore accepts.
        assertSame(NO_THREAD_ELEMENTS, updateThreadContext(a, null))
        restoreThreadContext(a, NO_THREAD_ELEMENTS)
        val one = Rec("a", log) + a
        val state = updateThreadContext(one, null)
        assertEquals("olda", state)
        restoreThreadContext(one, state)
        assertEquals(listOf("set a", "restore olda"), log)
        log.clear()
        val three = Rec("a", log) + Rec("b", log) + a + Rec("c", log)
        restoreThreadContext(three, updateThreadContext(three, null))
        // Elements are set in context order and restored in reverse.
        assertEquals(listOf("set a", "set b", "set c", "restore oldc", "restore oldb", "restore olda"), log)
    }

    class Loop : EventLoop() {
        var shut = false
        /**
         * dispatch does nothing; the tests drive the queue through processNextTask.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) {}
        override fun shutdown() { shut = true }
    }

    @Test fun eventLoopRunsTasksPastCapacityInOrder() {
        val loop = Loop()
        // An empty queue reports that no task ran.
        assertFalse(loop.processNextTask())
        val ran = mutableListOf<Int>()
        fun add(r: IntRange) = r.forEach { loop.enqueue(object : Task<Unit> { override fun run() { ran += it } }) }
        add(0..9)
        repeat(5) { assertTrue(loop.processNextTask()) }
        // Forty more are queued while five are still pending, so the queue must grow past what it
        // first held.
        add(10..49)
        while (loop.processNextTask()) Unit
        // All 50 tasks run once each, in the order they were queued.
        assertEquals((0..49).toList(), ran)
    }

    @Test fun eventLoopUseCountsAndShutdown() {
        val loop = Loop()
        loop.incrementUseCount(true)
        assertTrue(loop.isActive())
        loop.decrementUseCount()
        // Dropping the count back to zero makes the loop inactive without shutting it down.
        assertFalse(loop.isActive() || loop.shut)
        loop.incrementUseCount(false)
        // incrementUseCount(false) sets shutdownRequested and leaves the loop inactive.
        assertTrue(loop.shutdownRequested && !loop.isActive())
        val req = Loop()
        req.incrementUseCount(true); req.incrementUseCount(true)
        req.shutdownRequested = true
        req.decrementUseCount()
        // With one use left, a requested shutdown waits.
        assertTrue(req.isActive() && !req.shut)
        req.decrementUseCount()
        // The last decrement with a shutdown requested calls shutdown.
        assertTrue(req.shut)
    }

    @Test fun clamp() {
        // Values are kept within [0, 10]: 15 becomes 10 and -3 becomes 0.
        assertEquals(listOf(10, 0, 7), listOf(15, -3, 7).map { H.clamp(it, 0, 10) })
    }

    val ctx = JsContext { it }
    /**
     * A null leaves a hole, because no element is set at that index.
     */
    fun arr(vararg v: Double?) = JsArray().apply { v.forEachIndexed { i, d -> if (d != null) setElement(i, JsNumber(d)) } }
    /**
     * Holes map back to null, so results compare with plain lists.
     */
    fun nums(r: JsArray) = (0 until r.length()).map { if (r.hasElement(it)) (r.getElement(it) as JsNumber).value else null }
    /**
     * Echoes its first argument back as the callback result.
     */
    val same = JsFunction { _, args -> args[0] }

    @Test fun filterKeepsHolesAndHonoursTags() {
        val src = arr(1.0, null, 2.0, 0.0, 3.0)
        val seen = mutableListOf<Any>()
        H.filter(src, ctx, { _, args -> seen.addAll(args); args[0] }, null, null)
        // The first call receives 1.0, JsNumber(0.0) and the source array itself.
        assertEquals(listOf(JsNumber(1.0), JsNumber(0.0), src), seen.take(3))
        assertEquals(listOf(1.0, null, 2.0, 0.0, 3.0), nums(H.filter(src, ctx, same, null, null)))
        // With the last argument true, the 0.0 element turns into a hole.
        assertEquals(listOf(1.0, null, 2.0, null, 3.0), nums(H.filter(src, ctx, same, null, true)))
        // With the fourth argument false, the result ends after 2.0.
        assertEquals(listOf(1.0, null, 2.0), nums(H.filter(src, ctx, same, false, null)))
    }

    /**
     * Folds as acc × 10 + value, so the digits of the result show the order elements were visited.
     */
    val digits = JsFunction { _, a -> JsNumber((a[0] as JsNumber).value * 10 + (a[1] as JsNumber).value) }
    fun reduce(src: JsArray, fwd: Boolean, vararg args: JsValue) = H.reduce(src, ctx, args.toList(), fwd)

    @Test fun reduceBothWaysWithAndWithoutInitialValue() {
        val src = arr(1.0, 2.0, null, 3.0)
        val nine = nine()
        // Holes are skipped: forward gives 123 and backward 321, an initial 9 leads to 9123 and
        // 9321, and a lone 5 with no initial value comes back as it is.
        assertEquals(listOf(123.0, 321.0, 9123.0, 9321.0, 5.0).map { JsNumber(it) }, listOf(reduce(src, true, digits),
            reduce(src, false, digits), reduce(src, true, digits, nine), reduce(src, false, digits, nine), reduce(arr(5.0), true, digits)))
    }

    @Test fun reduceErrors() {
        val src = arr(1.0, 2.0)
        fun msg(src: JsArray, vararg args: JsValue) = try { reduce(src, true, *args); null } catch (e: RuntimeException) { "${e.javaClass.simpleName} ${e.message}" }
        // No arguments, or more than two, is rejected as an illegal argument.
        assertTrue(listOf(msg(src), msg(src, digits, nine(), nine())).all { it!!.startsWith("IllegalArgumentException") })
        assertEquals("IllegalArgumentException Callback should be a method", msg(src, nine()))
        assertEquals("IllegalArgumentException Failed to parse initial value", msg(src, digits, JsError()))
        assertEquals("IllegalStateException Empty array with no initial value error", msg(JsArray(), digits))
        assertEquals("IllegalStateException Reduce operation failed", msg(src, JsFunction { _, _ -> JsError() }))
    }
    /**
     * Builds a new JsNumber on every call.
     */
    fun nine() = JsNumber(9.0)

    @Test fun settingsAndRelease() {
        assertEquals(emptyMap<String, Any>(), H.INSTANCE.getSettings())
        SettingsHolder.INSTANCE.set(ConfigValue { "held" })
        try { assertEquals("held", H.INSTANCE.getSettings()) } finally { SettingsHolder.INSTANCE.set(ConfigDefaults.DEFAULT) }
        var released = false
        H.INSTANCE.release(object : ReleasableResource { override fun release() { released = true } })
        assertTrue(released)
        // A value that is not a ReleasableResource fails the cast.
        assertThrows(ClassCastException::class.java) { H.INSTANCE.release("x") }
    }
}

/*
 * Runs Robolectric checks on helper objects reached through the aliases H, T and CU. These cover
 * reading index and foreign-key metadata from an in-memory SQLite database, handler and dispatcher
 * behaviour on the main looper, theme colour lookup, precondition helpers, coroutine start
 * helpers, memoising suppliers, array search and copying, and logging and settings. The themed
 * context wraps the application in the app theme so Material attributes resolve. Each test stands
 * alone, and the ones that change shared holders put them back before returning.
 */
package helpers

import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.*
import android.util.*
import android.view.*
import app.db.*
import app.db.DbIndexHelper as H
import app.threadcontext.*
import app.util.handler.HandlerFactory
import eventloop.*
import h4.*
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import schema.ForeignKey
import settings.SettingsRegistry
import sqliteframework.SqliteDbImpl
import util.ThemeUtils as T
import util2.CollectionUtils as CU
import java.io.*
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import com.google.android.material.R as M

@RunWith(RobolectricTestRunner::class)
class LibHelpersAndroidTest {
    val app = RuntimeEnvironment.getApplication()
    val themed = ContextThemeWrapper(app, com.ralrario.cpumonitor.R.style.Theme_CpuMonitor)

    @Test fun readIndexInfoAndForeignKeysFromSqlite() {
        // A null path gives an in-memory database.
        val db = SQLiteDatabase.create(null)
        // p has a two-column primary key so c can hold a composite foreign key next to a
        // single-column one.
        db.execSQL("create table p(x, y, primary key(x, y))")
        db.execSQL("create table q(z primary key)")
        db.execSQL("create table c(a, b, d, foreign key(a, b) references p(x, y), foreign key(d) references q(z))")
        db.execSQL("create unique index i on c(b desc, a)")
        // The index name contains a space, so the lookup must quote it.
        db.execSQL("create index `my idx` on c(d)")
        val sq = SqliteDbImpl(db)
        // Columns come back in index order, each with its own sort direction.
        assertEquals(ForeignKey.IndexInfo("i", true, listOf("b", "a"), listOf("DESC", "ASC")), H.readIndexInfo(sq, "i", true))
        assertEquals(listOf("d"), H.readIndexInfo(sq, "my idx", false)!!.columns)
        assertEquals(listOf(ForeignKey.Entry(0, 0, "d", "z"), ForeignKey.Entry(1, 0, "a", "x"), ForeignKey.Entry(1, 1, "b", "y")),
            H.readForeignKeys(db.rawQuery("PRAGMA foreign_key_list(c)", null)))
        val rows = MatrixCursor(arrayOf("id", "seq", "from", "to"))
        // Rows are given out of order; the result is sorted by id and then seq: (1,0,g), (2,0,h),
        // (2,1,f).
        listOf(arrayOf(2, 1, "f", "t"), arrayOf(1, 0, "g", "u"), arrayOf(2, 0, "h", "v")).forEach { rows.addRow(it) }
        assertEquals(listOf("g", "h", "f"), H.readForeignKeys(rows).map { it.from })
    }

    @Test fun handlerFactory() {
        val main = Looper.getMainLooper()
        val handler = HandlerFactory.createHandler(main)
        val msg = Message.obtain(handler) {}
        handler.sendMessage(msg)
        // The created handler marks the message asynchronous and is bound to the looper it was
        // given.
        assertTrue(msg.isAsynchronous && handler.looper === main)
        var ranOn: Looper? = null
        CoroutineScope(ThreadContexts.dispatcher).launch { ranOn = Looper.myLooper() }
        // launch does not run the block inline; it waits for the main looper.
        assertNull(ranOn)
        shadowOf(main).idle()
        // Once the looper is idled, the block has run on the main looper.
        assertSame(main, ranOn)
    }

    @Test fun themeColors() {
        // BCBCBC still counts as light while BBBBBB does not; 0 counts as not light.
        assertEquals(listOf(true, true, false, false, false), listOf(Color.WHITE, 0xFFBCBCBC.toInt(), 0xFFBBBBBB.toInt(), Color.BLACK, 0).map { T.isColorLight(it) })
        // White over black at 0.5 gives 0xFF × 0.5 = 127.5, which lands on 0x7F per channel.
        assertEquals(0xFF7F7F7F.toInt(), T.layer(Color.WHITE, Color.BLACK, 0.5f))
        // Without a resourceId the TypedValue's data is returned as it is.
        assertEquals(5, T.resolveColor(themed, TypedValue().apply { data = 5 }))
        // With a resourceId, that resource's colour wins over data.
        assertEquals(Color.BLACK, T.resolveColor(themed, TypedValue().apply { resourceId = android.R.color.black; data = 5 }))
        val primary = 0xFF6750A4.toInt()
        val v = View(themed)
        assertEquals(primary, T.getColor(v, M.attr.colorPrimary))
        assertEquals(primary, T.getColorOrDefault(themed, M.attr.colorPrimary, 7))
        // An attribute the theme does not set yields the default with getColorOrDefault but throws
        // with getColor.
        assertEquals(7, T.getColorOrDefault(themed, M.attr.state_collapsed, 7))
        assertThrows(IllegalArgumentException::class.java) { T.getColor(v, M.attr.state_collapsed) }
    }

    @Test fun preconditions() {
        T.checkArgument(true, "m"); T.checkState(true, "m")
        assertEquals(listOf(0, 0, "r"), listOf(T.requireNonNegative(0), T.checkNonNegative(0, "m"), T.checkNotNull("r", "m")))
        // Turns a thrown exception into "<kind> <message>" with the Exception suffix dropped, or
        // null when nothing is thrown.
        fun msg(f: () -> Unit) = try { f(); null } catch (e: RuntimeException) { "${e.javaClass.simpleName.removeSuffix("Exception")} ${e.message}" }
        // requireNonNegative has no message argument, so its failure message is "null".
        assertEquals(listOf("IllegalArgument m", "IllegalArgument null", "IllegalArgument m", "NullPointer m", "IllegalState m"),
            listOf(msg { T.checkArgument(false, "m") }, msg { T.requireNonNegative(-1) }, msg { T.checkNonNegative(-1, "m") },
                msg { T.checkNotNull(null, "m") }, msg { T.checkState(false, "m") }))
    }

    @Test fun failuresAndStartUndispatched() {
        val e = IOException("x")
        // The same exception instance is rethrown, while a plain value passes through.
        assertSame(e, assertThrows(IOException::class.java) { T.throwOnFailure(T.createFailure(e)) })
        T.throwOnFailure("ok")
        // Co records the state handed to makeCompletingOnce and returns answer(state), so each
        // case picks the completion outcome.
        class Co(val answer: (Any?) -> Any?) : ScopeCoroutine() {
            var got: Any? = "none"
            override val context: CoroutineContext = EmptyCoroutineContext
            override fun resumeWith(result: Result<Any?>) {}
            override fun makeCompletingOnce(state: Any?): Any? { got = state; return answer(state) }
        }
        fun start(co: Co, block: (Any?, Any?) -> Any?) = T.startUndispatchedOrReturn(co, "r", block)
        assertEquals("r!", start(Co { it }) { r, _ -> "$r!" })
        val suspended = Co { it }
        assertSame(COROUTINE_SUSPENDED, start(suspended) { _, _ -> COROUTINE_SUSPENDED })
        // A suspended block returns before makeCompletingOnce is ever called.
        assertEquals("none", suspended.got)
        // When makeCompletingOnce answers COMPLETING_WAITING_CHILDREN, COROUTINE_SUSPENDED comes
        // back.
        assertSame(COROUTINE_SUSPENDED, start(Co { a6.CompletionSymbols.COMPLETING_WAITING_CHILDREN }) { _, _ -> 1 })
        // An IncompleteStateBox answer is unwrapped to its inner value.
        assertEquals("inner", start(Co { IncompleteStateBox("inner") }) { _, _ -> 1 })
        val thrower = Co { it }
        assertSame(e, assertThrows(IOException::class.java) { start(thrower) { _, _ -> throw e } })
        // The thrown exception reaches makeCompletingOnce as a CompletedExceptionally before being
        // rethrown.
        assertSame(e, (thrower.got as CompletedExceptionally).cause)
    }

    @Test fun memoizeCombineValueForIndexAndSuppliers() {
        var calls = 0
        val memo = T.memoize(Supplier { ++calls })
        // The supplier runs once, and later gets reuse the first result.
        assertEquals(listOf(1, 1), listOf(memo.get(), memo.get()))
        // Memoising an already memoised supplier returns it as it is.
        assertSame(memo, T.memoize(memo))
        assertTrue(T.memoize(object : Supplier<Int>, Serializable { override fun get() = 1 }) is MemoizingSupplier)
        val a = object : Part {}; val b = object : Part {}
        // combine keeps the parts in argument order.
        assertEquals(listOf(a, b), (T.combine(a, b) as CompositePart).parts)
        assertThrows(NullPointerException::class.java) { T.combine(null, b) }
        assertEquals(listOf(1, 4, 6, 1, 1), listOf(0, 3, 5, 6, -1).map { T.valueForIndex(it) })
        assertEquals(false, T.INSTANCE.readFlag())
        assertTrue(T.INSTANCE.create() is y5.a0_2)
    }

    @Test fun pollResult() {
        ProgramIdListener.lastResultKind = 0
        Thread.currentThread().interrupt()
        assertNotNull(T.pollResult(app, 1, "n", "v", ProgramIdListener()))
        assertFalse(Thread.interrupted())
        assertEquals(0, ProgramIdListener.lastResultKind)
        assertEquals(0, T.pollResult(app, 1, "n", "v", ProgramIdListener()).type)
        assertEquals(2, ProgramIdListener.lastResultKind)
    }

    @Test fun collectionSearchesAndSizes() {
        val ints = intArrayOf(1, 3, 5, 7)
        // Arguments are (array, size, value): a hit returns its index; a miss returns -(insertion
        // point)-1, e.g. 4 in {1,3,5} gives -3, and 5 with size 2 searches only {1,3} and also
        // gives -3.
        assertEquals(listOf(1, -3, -1, -4, -1, -3), listOf(3 to 3, 3 to 4, 3 to 0, 3 to 6, 0 to 1, 2 to 5).map { (s, v) -> CU.binarySearchInts(ints, s, v) })
        assertEquals(listOf(2, -3), listOf(5L, 4L).map { CU.binarySearchLongs(longArrayOf(1, 3, 5), 3, it) })
        assertEquals(listOf(1, 5, 13), listOf(0, 5, 6).map { CU.idealIntArraySize(it) })
        assertEquals(listOf(2, 6), listOf(1, 3).map { CU.idealLongArraySize(it) })
        assertTrue(CU.objectsEqual(null, null) && !CU.objectsEqual("a", null))
    }

    /**
     * Liar reports a size unrelated to what its iterator yields, so copying must go by iteration.
     */
    class Liar(override val size: Int, val items: List<String>) : AbstractCollection<String>() {
        override fun iterator() = items.iterator()
    }

    @Test fun toArraysWhenSizeAndIterationDisagree() {
        val five = listOf("a", "b", "c", "d", "e")
        // The array length follows what was iterated, not the reported size.
        assertEquals(five, CU.toObjectArray(Liar(2, five)).toList())
        assertEquals(listOf("a", "b"), CU.toObjectArray(Liar(5, five.take(2))).toList())
        // When nothing is iterated, the shared empty array comes back.
        assertSame(CU.EMPTY_OBJECT_ARRAY, CU.toObjectArray(Liar(3, emptyList())))
        val grown = CU.toTypedArray(Liar(2, five), arrayOf<String>())
        // A given array that is too small is replaced by a new one of the same component type.
        assertEquals(five to String::class.java, grown.toList() to grown.javaClass.componentType)
        val given = arrayOf("x", "x", "x", "x")
        assertSame(given, CU.toTypedArray(Liar(3, five.take(2)), given))
        // A large enough array is reused; the slot after the last element is set to null and the
        // rest is untouched.
        assertEquals(listOf("a", "b", null, "x"), given.toList())
        assertEquals(listOf("a", "b"), CU.toTypedArray(Liar(5, five.take(2)), arrayOf("x")).toList())
        // With a reported size of 0, the given array comes back with only its first slot nulled.
        assertEquals(listOf(null, "x"), CU.toTypedArray(Liar(0, five), arrayOf("x", "x")).toList())
    }

    @Test fun threadLoggingAndSettings() {
        assertTrue(CU.isMainThread())
        var other = true
        // The check runs on a new thread, where it must be false.
        Thread { other = CU.isMainThread() }.apply { start(); join() }
        assertFalse(other)
        val tag = "FirebaseCrashlytics"
        CU.instance.logEventSkipped(Bundle())
        // Nothing is logged until the tag is made loggable at DEBUG.
        assertTrue(ShadowLog.getLogsForTag(tag).isEmpty())
        ShadowLog.setLoggable(tag, Log.DEBUG)
        CU.instance.logEventSkipped(Bundle())
        assertEquals(1, ShadowLog.getLogsForTag(tag).size)
        assertEquals(emptyMap<String, Any>(), CU.instance.currentSettings())
        SettingsRegistry.holder.settings = "s"
        // The finally block puts back the empty map so other tests see the default settings.
        try { assertEquals("s", CU.instance.currentSettings()) } finally { SettingsRegistry.holder.settings = emptyMap<String, Any>() }
    }
}

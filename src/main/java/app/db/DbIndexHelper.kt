package app.db

import android.database.Cursor

import config.StateListener
import schema.ForeignKey
import script.ArgChecks
import script.JsArray
import script.JsError
import script.JsFunction
import script.JsNumber
import script.JsValue
import script.SettingsHolder
import sqlite.SqliteDb
import sqliteframework.SqliteDbImpl

import java.util.TreeMap

class DbIndexHelper : SettingsProvider, ResourceReleaser, StateListener {

    companion object {
        @JvmField
        val INSTANCE = DbIndexHelper()

        @JvmField
        val INITIAL_STATE = IntState(0)

        @JvmField
        val SECOND_INSTANCE = DbIndexHelper()

        @JvmStatic
        fun readIndexInfo(db: SqliteDb, indexName: String, unique: Boolean): ForeignKey.IndexInfo? {
            // The cast throws ClassCastException for any other SqliteDb implementation; query is
            // then called on the implementation type.
            db as SqliteDbImpl

            db.query("PRAGMA index_xinfo(`$indexName`)").use { cursor ->
                val indexKey = cursor.getColumnIndex("seqno")
                val cidIndex = cursor.getColumnIndex("cid")
                val nameIndex = cursor.getColumnIndex("name")
                val descIndex = cursor.getColumnIndex("desc")

                // getColumnIndex returns -1 for a missing column, and in that case no index info
                // is returned.
                if (indexKey == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                    return null
                }

                // TreeMaps keyed by seqno keep column names and sort orders aligned and in index
                // order, whatever order the rows arrive in.
                val keyToName = TreeMap<Int, String>()
                val keyToOrder = TreeMap<Int, String>()
                while (cursor.moveToNext()) {
                    // Rows with a negative cid are skipped; SQLite reports -1 for the rowid and -2
                    // for an expression column.
                    if (cursor.getInt(cidIndex) < 0) continue
                    val key = cursor.getInt(indexKey)
                    val name = cursor.getString(nameIndex)
                    // desc is 1 for descending key columns, so any positive value maps to DESC.
                    val isDesc = cursor.getInt(descIndex) > 0
                    val order = if (isDesc) "DESC" else "ASC"
                    keyToName[key] = name
                    keyToOrder[key] = order
                }
                return ForeignKey.IndexInfo(
                    indexName,
                    unique,
                    keyToName.values.toList(),
                    keyToOrder.values.toList(),
                )
            }
        }

        @JvmStatic
        fun readForeignKeys(cursor: Cursor): List<ForeignKey.Entry> {
            val foreignKeys = mutableListOf<ForeignKey.Entry>()
            val fromTableIndex = cursor.getColumnIndex("id")
            val posIndex = cursor.getColumnIndex("seq")
            val fromColIndex = cursor.getColumnIndex("from")
            val toColIndex = cursor.getColumnIndex("to")
            while (cursor.moveToNext()) {
                val fromTable = cursor.getInt(fromTableIndex)
                val pos = cursor.getInt(posIndex)
                val fromCol = cursor.getString(fromColIndex)
                val toCol = cursor.getString(toColIndex)
                foreignKeys.add(
                    ForeignKey.Entry(
                        fromTable,
                        pos,
                        fromCol,
                        toCol,
                    )
                )
            }
            // Sorted by ForeignKey.Entry's natural ordering, so the result does not depend on
            // cursor row order.
            return foreignKeys.sorted()
        }

        @JvmStatic
        fun clamp(n: Int, lo: Int, hi: Int): Int {
            return if (n < lo) {
                lo
            } else if (n > hi) {
                hi
            } else {
                n
            }
        }

        // Calls fn for each present element; returns early when the result equals yieldTag
        // and drops results that differ from a non-null skipTag.
        @JvmStatic
        fun filter(
            jsArray: JsArray,
            context: JsContext,
            fn: JsFunction,
            yieldTag: Boolean?,
            skipTag: Boolean?,
        ): JsArray {
            val list = JsArray()
            for (i in jsArray.indexIterator()) {
                if (!jsArray.hasElement(i)) continue
                val cfg =
                    fn.call(context, listOf(jsArray.getElement(i), JsNumber(i.toDouble()), jsArray))
                // yieldTag is compared before skipTag, so a matching result stops iteration and
                // returns only what was collected so far.
                if (cfg.asBoolean() == yieldTag) {
                    return list
                }
                if (skipTag != null && cfg.asBoolean() != skipTag) continue
                // Kept results are stored at the source index i rather than appended, so the
                // output keeps the original positions.
                list.setElement(i, cfg)
            }
            return list
        }

        @JvmStatic
        fun reduce(jsArray: JsArray, context: JsContext, args: List<JsValue>, forward: Boolean): JsValue {
            ArgChecks.requireAtLeast("reduce", 1, args)
            ArgChecks.requireAtMost("reduce", 2, args)
            val fn = context.evaluate(args[0])
            if (fn !is JsFunction) {
                throw IllegalArgumentException("Callback should be a method")
            }
            // With two arguments the second is the initial accumulator; with one, an empty array
            // is rejected and the first element seeds the accumulator instead.
            val value = when (args.size) {
                2 -> {
                    val result = context.evaluate(args[1])
                    if (result is JsError) {
                        throw IllegalArgumentException("Failed to parse initial value")
                    }
                    result
                }
                else -> if (jsArray.length() == 0) {
                    throw IllegalStateException("Empty array with no initial value error")
                } else {
                    null
                }
            }
            val sz = jsArray.length()
            var from = if (forward) 0 else sz - 1
            val to = if (forward) sz - 1 else 0
            val add = if (forward) 1 else -1
            // When the accumulator is seeded from the array, the start index moves past that
            // element; e.g. a forward pass over length 3 starts the loop at index 1.
            var acc: JsValue = value ?: jsArray.getElement(from).also {
                from += add
            }
            // (to - from) * add >= 0 covers both directions: going backward with to = 0 and from =
            // 1 gives (0 - 1) * -1 = 1, so index 1 runs; from 0 gives 0 and runs; from -1 stops.
            while ((to - from) * add >= 0) {
                // Holes are skipped without calling the callback.
                if (!jsArray.hasElement(from)) {
                    from += add
                    continue
                }
                // The callback receives the accumulator, the element, the index and the array, in
                // the order JavaScript reduce uses.
                acc = fn.call(context, listOf(acc, jsArray.getElement(from), JsNumber(from.toDouble()), jsArray))
                if (acc is JsError) {
                    throw IllegalStateException("Reduce operation failed")
                }
                from += add
            }
            return acc
        }

    }

    override fun onStateChanged(active: Boolean) {
    }

    fun unsupported(value: Boolean): Nothing =
        throw NullPointerException()

    override fun getSettings(): Any {
        return SettingsHolder.INSTANCE.get().value()
    }

    override fun release(settings: Any) {
        (settings as ReleasableResource).release()
    }
}

/*
 * Runs raw SQL without bound arguments on the wrapped database; the returned cursor is left open
 * for the caller to close.
 */
package sqliteframework

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import sqlite.SqliteDb

/**
 * Wraps an open SQLite database.
 */
class SqliteDbImpl(private val db: SQLiteDatabase) : SqliteDb {
    fun query(sql: String): Cursor = db.rawQuery(sql, null)
}

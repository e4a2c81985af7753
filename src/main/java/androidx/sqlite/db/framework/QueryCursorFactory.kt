// FrameworkSQLiteProgram is internal to sqlite-framework 2.3.0, the version room 2.5.0 (WorkManager) needs.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

import androidx.sqlite.db.SupportSQLiteQuery

/**
 * A SQLiteDatabase.CursorFactory with two modes selected by [kind]: 0 binds the
 * [SupportSQLiteQuery] held in [source] to the compiled query and creates a plain [SQLiteCursor];
 * any other value delegates cursor creation to the four-argument function held in [source].
 */
class QueryCursorFactory(
    val kind: Int,
    val source: Any
) : SQLiteDatabase.CursorFactory {

    /**
     * Creates a cursor for the given driver and query.
     *
     * @param db Instance of SQLiteDatabase that triggered the request, provided through
     * CursorFactory's interface.
     * @param masterQuery The cursor driver
     * @param editTable The table that can be edited.
     * @param query The underlying internal query.
     *
     * @return the created cursor.
     */
    override fun newCursor(
        db: SQLiteDatabase?,
        masterQuery: SQLiteCursorDriver,
        editTable: String?,
        query: SQLiteQuery
    ): Cursor {
        when (kind) {
            0 -> {
                // Mode 0 requires source to be a SupportSQLiteQuery; any other object throws
                // ClassCastException here.
                val supportQuery = source as SupportSQLiteQuery
                // Arguments are bound onto the compiled query before the cursor wraps it, so the
                // cursor runs with them already set.
                supportQuery.bindTo(FrameworkSQLiteProgram(query))
                return SQLiteCursor(masterQuery, editTable, query)
            }
            else -> {
                // Generic parameter types are erased, so a mismatched function in source fails only
                // when it is invoked or its result is used.
                @Suppress("UNCHECKED_CAST")
                return (source as Function4<SQLiteDatabase?, SQLiteCursorDriver, String?, SQLiteQuery, Cursor>).invoke(
                    db, masterQuery, editTable, query
                )
            }
        }
    }
}

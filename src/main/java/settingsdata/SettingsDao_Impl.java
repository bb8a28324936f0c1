/*
 * Runs the settings lookup against a Room database: getSetting binds the name into a pooled
 * RoomSQLiteQuery, runs it, maps the first row's settingName and setting_state columns into a
 * SettingsEntity, and returns null when no row matches. The cursor and statement are released in
 * finally, so a failed column lookup still frees both.
 */
package settingsdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class SettingsDao_Impl implements SettingsDao {
    private final RoomDatabase __db;

    public SettingsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public SettingsEntity getSetting(final String settingName) {
        // The name is bound as a query parameter, never pasted into the SQL.
        final String _sql = "SELECT * FROM SettingsEntity WHERE settingName = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, settingName);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfSettingName = CursorUtil.getColumnIndexOrThrow(_cursor, "settingName");
            final int _cursorIndexOfSettingState = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_state");
            final SettingsEntity _result;
            // Only the first row is read; since settingName is the primary key, at most one row
            // can match.
            if (_cursor.moveToFirst()) {
                final String _tmpSettingName;
                _tmpSettingName = _cursor.getString(_cursorIndexOfSettingName);
                final String _tmpSettingState;
                _tmpSettingState = _cursor.getString(_cursorIndexOfSettingState);
                _result = new SettingsEntity(_tmpSettingName, _tmpSettingState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

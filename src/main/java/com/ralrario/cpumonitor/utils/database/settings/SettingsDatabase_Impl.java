/*
 * Implements the settings database for Room. createOpenHelper supplies a delegate that creates,
 * drops, opens and validates one SettingsEntity table plus Room's master table, and wraps it in a
 * SQLite helper from the configured factory. createInvalidationTracker watches that one table, and
 * clearAllTables empties it. settingDao lazily creates a single DAO per database. No type
 * converters, auto-migration specs or auto-migrations are declared.
 */
package com.ralrario.cpumonitor.utils.database.settings;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import settingsdata.SettingsDao;
import settingsdata.SettingsDao_Impl;

import androidx.room.util.DBUtil;

public final class SettingsDatabase_Impl extends SettingsDatabase {
    /**
     * Volatile and filled lazily by settingDao under this database's lock, so every caller shares
     * one DAO.
     */
    public volatile SettingsDao_Impl _settingDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) declares schema version 1; the first hash string passed after the delegate
        // is the same one createAllTables writes into room_master_table.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase database) {
                // settingName is the primary key, so each name holds at most one row; neither
                // column accepts null.
                database.execSQL("CREATE TABLE IF NOT EXISTS `SettingsEntity` (`settingName` TEXT NOT NULL, `setting_state` TEXT NOT NULL, PRIMARY KEY(`settingName`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one identity row, even if creation
                // runs again.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5173e7874c1d0e551dee6a9675c5c0ba')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase database) {
                // Only the entity table is dropped; room_master_table stays. The loop that follows
                // only null-checks each registered callback and calls nothing on it.
                database.execSQL("DROP TABLE IF EXISTS `SettingsEntity`");
                final List<?> _callbacks = SettingsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(SettingsDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase database) {
                // As in dropAllTables, each callback is only null-checked here; no callback
                // receives onCreate.
                final List<?> _callbacks = SettingsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(SettingsDatabase_Impl.this.mCallbacks.get(_i));
                        Intrinsics.checkNotNullParameter(database, "db");
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // The opened database is stored before internalInitInvalidationTracker(db) and the
                // registered callbacks run, so anything they reach already finds it set.
                SettingsDatabase_Impl.this.mDatabase = db;
                SettingsDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<?> _callbacks = SettingsDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // Each registered callback's onOpen receives the database in list order,
                        // after the invalidation tracker is set up.
                        SettingsDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                // Full-text-search sync triggers are dropped before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Describes the expected table: settingName TEXT not null at primary-key position
                // 1, setting_state TEXT not null and outside the key, with no defaults, foreign
                // keys or indices. TableInfo.read loads what the file really holds, and any
                // difference fails validation with a message showing both.
                final HashMap<String, TableInfo.Column> _columnsSettingsEntity = new HashMap<String, TableInfo.Column>(2);
                _columnsSettingsEntity.put("settingName", new TableInfo.Column("settingName", "TEXT", true, 1, null, 1));
                _columnsSettingsEntity.put("setting_state", new TableInfo.Column("setting_state", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSettingsEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSettingsEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSettingsEntity = new TableInfo("SettingsEntity", _columnsSettingsEntity, _foreignKeysSettingsEntity, _indicesSettingsEntity);
                final TableInfo _existingSettingsEntity = TableInfo.read(db, "SettingsEntity");
                if (!_infoSettingsEntity.equals(_existingSettingsEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "SettingsEntity(com.ralrario.cpumonitor.utils.database.settings.SettingsEntity).\n"
                            + " Expected:\n" + _infoSettingsEntity + "\n"
                            + " Found:\n" + _existingSettingsEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5173e7874c1d0e551dee6a9675c5c0ba", "983db76adc5b9751a6c02d118a8a1414");
        final Context _context = config.context;
        final String _name = config.name;
        // A null context fails here, before any SQLite helper is created.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // With no shadow tables and no views, only SettingsEntity is tracked for change
        // notifications.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SettingsEntity");
    }

    @Override
    public final void clearAllTables() {
        // Throws on the main thread. The delete runs in a transaction that the finally block
        // always ends, even when the delete fails. Then a full WAL checkpoint runs, and VACUUM
        // runs only when no outer transaction is still open, since SQLite refuses VACUUM inside
        // one.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `SettingsEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // SettingsDao is registered with an empty list, as it needs no type converters.
        _typeConvertersMap.put(SettingsDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list because no auto-migrations exist.
        return Arrays.asList();
    }

    @Override
    public final SettingsDao settingDao() {
        // The fast path skips the lock once the DAO exists. The second check under the lock keeps
        // two threads from creating two DAOs.
        if (_settingDao != null) {
            return _settingDao;
        } else {
            synchronized(this) {
                if(_settingDao == null) {
                    _settingDao = new SettingsDao_Impl(this);
                }
                return _settingDao;
            }
        }
    }
}

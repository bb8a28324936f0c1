package com.ralrario.cpumonitor.utils.database.settings;

import android.content.Context;

import e1.j_2;
import e1.r_2;

import util2.i_2;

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

import x5.s_2;

public final class SettingsDatabase_Impl extends SettingsDatabase {
    public volatile SettingsDao_Impl _settingDao;

    @Override
    public final i1.c_2 f(e1.d_2 config) {
        // The first hash passed here is the same string written into room_master_table on
        // creation; a schema change must change both together.
        r_2 _openCallback = new r_2(config, new r_2.a_2(1) {
            @Override
            public final void a(i1.b_2 database) {
                j1.a_2 _database = (j1.a_2) database;
                // settingName is the primary key, so each setting has at most one row, and neither
                // column accepts null.
                _database.i("CREATE TABLE IF NOT EXISTS `SettingsEntity` (`settingName` TEXT NOT NULL, `setting_state` TEXT NOT NULL, PRIMARY KEY(`settingName`))");
                _database.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _database.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5173e7874c1d0e551dee6a9675c5c0ba')");
            }

            // Drops the settings table, so every stored setting is lost.
            @Override
            public final void b(i1.b_2 database) {
                ((j1.a_2) database).i("DROP TABLE IF EXISTS `SettingsEntity`");
                final List<?> _callbacks = SettingsDatabase_Impl.this.f;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(SettingsDatabase_Impl.this.f.get(_i));
                    }
                }
            }

            @Override
            public final void c(i1.b_2 database) {
                final List<?> _callbacks = SettingsDatabase_Impl.this.f;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(SettingsDatabase_Impl.this.f.get(_i));
                        i_2.e(database, "db");
                    }
                }
            }

            @Override
            public final void d(i1.b_2 db) {
                // The opened database is stored before n(db) and the registered callbacks run, so
                // anything they reach already finds it set.
                SettingsDatabase_Impl.this.a = db;
                SettingsDatabase_Impl.this.n(db);
                final List<?> _callbacks = SettingsDatabase_Impl.this.f;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        SettingsDatabase_Impl.this.f.get(_i).a(db);
                    }
                }
            }

            @Override
            public final void f(i1.b_2 db) {
                s_2.e(db);
            }

            @Override
            public final void e() {
            }

            // Compares the expected table shape with the one found on disk; a mismatch returns a
            // failed result whose message lists both.
            @Override
            public final r_2.b_2 g(i1.b_2 db) {
                final HashMap<String, g1.a_2.a_3> _columnsSettingsEntity = new HashMap<String, g1.a_2.a_3>(2);
                // These column descriptions must mirror the CREATE TABLE statement above: both
                // TEXT and not null, with only settingName marked as the key.
                _columnsSettingsEntity.put("settingName", new g1.a_2.a_3("settingName", "TEXT", true, 1, null, 1));
                _columnsSettingsEntity.put("setting_state", new g1.a_2.a_3("setting_state", "TEXT", true, 0, null, 1));
                final HashSet<g1.a_2.b_2> _foreignKeysSettingsEntity = new HashSet<g1.a_2.b_2>(0);
                final HashSet<g1.a_2.d_2> _indicesSettingsEntity = new HashSet<g1.a_2.d_2>(0);
                final g1.a_2 _infoSettingsEntity = new g1.a_2("SettingsEntity", _columnsSettingsEntity, _foreignKeysSettingsEntity, _indicesSettingsEntity);
                final g1.a_2 _existingSettingsEntity = g1.a_2.a(db, "SettingsEntity");
                if (!_infoSettingsEntity.equals(_existingSettingsEntity)) {
                    return new r_2.b_2(false, "SettingsEntity(com.ralrario.cpumonitor.utils.database.settings.SettingsEntity).\n"
                            + " Expected:\n" + _infoSettingsEntity + "\n"
                            + " Found:\n" + _existingSettingsEntity);
                }
                return new r_2.b_2(true, null);
            }
        }, "5173e7874c1d0e551dee6a9675c5c0ba", "983db76adc5b9751a6c02d118a8a1414");
        final Context _context = config.a;
        final String _name = config.b;
        // A missing context fails here before any helper is built; the name is passed on as given.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final i1.c_2.b_2 _sqliteConfig = new i1.c_2.b_2(_context, _name, _openCallback, false);
        final i1.c_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public final j_2 e() {
        // Only SettingsEntity is tracked, with no shadow tables or views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new j_2(this, _shadowTablesMap, _viewTables, "SettingsEntity");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> j() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(SettingsDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<Object>> i() {
        final Set<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * No automatic migrations are declared, so the list is empty.
     */
    @Override
    public final List<f1.a_2> g(
            final Map<Class<Object>, Object> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public final SettingsDao settingDao() {
        // Built once, on first use. The volatile field and the lock make every thread get the same
        // SettingsDao_Impl.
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

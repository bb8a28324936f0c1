/*
 * Declares a Room database of settings stored as name and state text pairs, built once and shared
 * through the companion's getInstance. getSettingValue reads that static instance rather than its
 * receiver, so getInstance must have run first or the null check throws.
 */
package com.ralrario.cpumonitor.utils.database.settings;

import android.content.Context;

import androidx.room.RoomDatabase;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import settingsdata.SettingsDao;
import settingsdata.SettingsEntity;

public abstract class SettingsDatabase extends RoomDatabase {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * database.
     */
    public static volatile SettingsDatabase instance;


    public abstract SettingsDao settingDao();

    public static final Companion companion = new Companion();

    public static final class Companion {

        /**
         * The unlocked null test keeps later calls lock-free, and the second test inside the lock
         * stops two threads that both saw null from building two databases. Queries may run on the
         * main thread, and a version mismatch either way drops and recreates the tables, losing
         * stored settings.
         */
        public final SettingsDatabase getInstance(Context context) {
            if (instance == null) {
                synchronized (SettingsDatabase.class) {
                    if (instance == null) {
                        Intrinsics.checkNotNull(context);
                        // A blank database name is rejected before the builder is created
                        if (StringsKt.isBlank("SettingsDatabase")) {
                            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                        }
                        RoomDatabase.Builder builder = new RoomDatabase.Builder<>(context, SettingsDatabase.class, "SettingsDatabase");
                        builder.allowMainThreadQueries();
                        builder.fallbackToDestructiveMigration();
                        builder.fallbackToDestructiveMigrationOnDowngrade();
                        instance = (SettingsDatabase) builder.build();
                    }
                }
            }
            return instance;
        }

    }

    /**
     * Returns the stored state for settingName, or defaultValue when no row exists; the DAO is
     * queried once to test for the row and again to read it.
     */
    public final String getSettingValue(String settingName, String defaultValue) {
        Intrinsics.checkNotNull(instance);
        if (instance.settingDao().getSetting(settingName) != null) {
            Intrinsics.checkNotNull(instance);
            SettingsEntity settingsEntity = instance.settingDao().getSetting(settingName);
            Intrinsics.checkNotNull(settingsEntity);
            return settingsEntity.settingState;
        } else {
            return defaultValue;
        }
    }

}

package com.ralrario.cpumonitor.utils.database.settings;

import android.content.Context;

import e1.q_2;

import util2.i_2;

import p8.e_2;

import settingsdata.SettingsDao;
import settingsdata.SettingsEntity;

public abstract class SettingsDatabase extends q_2 {

    public static SettingsDatabase instance;


    public abstract SettingsDao settingDao();

    public static final Companion companion = new Companion();

    public static final class Companion {

        /**
         * The second null check, inside the lock, stops two threads that both saw null from each
         * building a database.
         */
        public final SettingsDatabase getInstance(Context context) {
            if (instance == null) {
                synchronized (SettingsDatabase.class) {
                    if (instance == null) {
                        i_2.b(context);
                        // A blank database name is rejected before the builder is created
                        if (e_2.q("SettingsDatabase")) {
                            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                        }
                        // The builder's name must stay "SettingsDatabase", the same string checked
                        // for blankness just above.
                        q_2.a_2 builder = new q_2.a_2<>(context, SettingsDatabase.class, "SettingsDatabase");
                        builder.j = true;
                        builder.l = false;
                        builder.m = true;
                        instance = (SettingsDatabase) builder.b();
                    }
                }
            }
            return instance;
        }

    }

    /**
     * Returns the stored state for settingName, or defaultValue when no row exists. getInstance
     * must have run first, because this reads the shared instance.
     */
    public final String getSettingValue(String settingName, String defaultValue) {
        i_2.b(instance);
        if (instance.settingDao().getSetting(settingName) != null) {
            i_2.b(instance);
            SettingsEntity settingsEntity = instance.settingDao().getSetting(settingName);
            i_2.b(settingsEntity);
            return settingsEntity.settingState;
        } else {
            return defaultValue;
        }
    }

}

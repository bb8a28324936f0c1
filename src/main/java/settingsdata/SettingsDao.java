package settingsdata;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface SettingsDao {

    /**
     * Returns the row of the setting named settingName, or null when there is none.
     */
    @Query("SELECT * FROM SettingsEntity WHERE settingName = :settingName")
    SettingsEntity getSetting(String settingName);
}

package settingsdata;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored setting: its name and its state, kept as text.
 */
@Entity
public final class SettingsEntity {

    @PrimaryKey
    @NonNull
    public final String settingName;

    @ColumnInfo(name = "setting_state")
    @NonNull
    public final String settingState;

    public SettingsEntity(@NonNull String settingName, @NonNull String settingState) {
        this.settingName = settingName;
        this.settingState = settingState;
    }
}

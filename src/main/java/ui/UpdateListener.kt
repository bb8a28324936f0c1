package ui

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.ralrario.cpumonitor.MainActivity

/**
 * Keeps the update info in the activity and starts an immediate update when one is available and
 * allowed.
 */
class UpdateListener(private val activity: MainActivity) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        activity.appUpdateInfo = info
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            // The last argument is the request code of the update flow's result.
            activity.appUpdateManager?.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, 1)
        }
    }
}

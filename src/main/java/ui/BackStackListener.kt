package ui

import androidx.fragment.app.FragmentManager
import com.ralrario.cpumonitor.MainActivity

/**
 * Hands back stack changes on to the activity.
 */
class BackStackListener(private val activity: MainActivity) :
    FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        activity.onBackStackChanged()
    }
}

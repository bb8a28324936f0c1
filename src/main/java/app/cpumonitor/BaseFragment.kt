package app.cpumonitor

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the app's screens: the activity they are attached to and its helpers.
 */
open class BaseFragment : Fragment() {
  var hostActivity: FragmentActivity? = null

  // Startup and IO helpers, set once attached
  var systemUtils: CpuMonitorServiceStarter? = null

  val mathUtils = MathUtils

  override fun onAttach(context: Context) {
    super.onAttach(context)
    hostActivity = requireActivity()
    systemUtils = CpuMonitorServiceStarter(requireActivity())
  }
}

object MathUtils {
  /**
   * Rounds a percentage to a whole number, halves up.
   */
  fun round(value: Float): Int = Math.round(value)
}

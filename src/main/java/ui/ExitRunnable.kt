package ui

import com.ralrario.cpumonitor.MainActivity

/**
 * Disarms the pending exit, so the next back press warns again.
 */
class ExitRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.exitPending = false
    }
}

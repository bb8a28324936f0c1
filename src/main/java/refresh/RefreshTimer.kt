package refresh

import kotlinx.coroutines.delay

/**
 * Sets the pace of the service's broadcasts.
 */
object RefreshTimer {
    // One refresh period, in milliseconds
    private const val REFRESH_PERIOD_MS = 1000L

    suspend fun awaitNextRefresh() {
        delay(REFRESH_PERIOD_MS)
    }
}

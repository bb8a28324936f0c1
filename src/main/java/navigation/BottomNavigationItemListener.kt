package navigation

import android.view.MenuItem
import app.cpuinfo.fragments.CpuInfoFragment
import com.google.android.material.navigation.NavigationBarView
import com.ralrario.cpumonitor.MainActivity
import com.ralrario.cpumonitor.R

/**
 * Shows the screen of the selected bottom navigation item.
 */
class BottomNavigationItemListener(private val activity: MainActivity) :
    NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_cpu_info) {
            activity.showFragment(CpuInfoFragment::class.java)
        }
        // Returning true shows the item as selected.
        return true
    }
}

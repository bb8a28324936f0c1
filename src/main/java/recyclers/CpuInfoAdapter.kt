/*
 * Feeds a fixed list of CpuInfo to a RecyclerView: onCreateViewHolder inflates an item_cpu_core
 * row and caches its two TextViews in a ViewHolder, onBindViewHolder fills them from the entry at
 * that position, and getItemCount gives the list size.
 */
package recyclers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrario.cpumonitor.R

/**
 * A row per core: its name and current frequency.
 */
class CpuInfoAdapter(private val context: Context, private val cpuInfoList: List<CpuInfo>) :
    RecyclerView.Adapter<CpuInfoAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cpuName: TextView = view.findViewById(R.id.cpu_name)
        val cpuFreq: TextView = view.findViewById(R.id.cpu_freq)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row gets its layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cpu_core, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cpuName.text = cpuInfoList[position].cpuName
        // cpufreq reports kHz, e.g. 1500000 shows as "1500 MHz".
        holder.cpuFreq.text = "${cpuInfoList[position].curFreq / 1000} MHz"
    }

    override fun getItemCount(): Int {
        return cpuInfoList.size
    }
}

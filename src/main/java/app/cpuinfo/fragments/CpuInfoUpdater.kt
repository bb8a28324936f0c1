/*
 * Works out a CPU temperature and an overall frequency load from an intent's bundle and sysfs, and
 * shows them on the fragment's views. Per-core data is unpacked off the caller's thread, then
 * thermal zones under /sys/class/thermal are read and one temperature is chosen: the average of
 * "cpu" zones, else the hottest non-battery zone, else the battery broadcast. The value is scaled
 * to Celsius and shown rounded. The core list then feeds a two-column grid, and the summed current
 * and maximum frequencies drive the progress bar and percentage text.
 */
package app.cpuinfo.fragments

import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.GridLayoutManager
import com.ralrario.cpumonitor.R
import cpufreq.FileNameComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import recyclers.CpuInfo
import recyclers.CpuInfoAdapter
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * Each instance reads one intent once; view updates happen after withContext returns, so they run
 * on the dispatcher that called invokeSuspend.
 */
class CpuInfoUpdater(private val intent: Intent, private val fragment: CpuInfoFragment) {
    private var coreLoads: ArrayList<CpuInfo>? = null

    suspend fun invokeSuspend() {
        val data = intent.getBundleExtra("service_data") ?: return
        withContext(Dispatchers.Default) {
            coreLoads = data.getParcelableArrayList<CpuInfo>("core_load") as ArrayList<CpuInfo>
        }

        val binding = fragment.binding ?: return
        fragment.systemUtils!!
        val cpuInfoReader = fragment.cpuInfoReader

        val thermalDirs = cpuInfoReader.fileLister.listSubdirectories("/sys/class/thermal").sortedWith(FileNameComparator<File>())
        val cpuTempDirectories = mutableListOf<File>()

        for (file in thermalDirs) {
            // find() also matches longer names, so thermal_zone12 is kept through its
            // thermal_zone1 prefix.
            val pattern = Pattern.compile("thermal_zone[0-9]")
            if (pattern.matcher(file.name).find()) {
                cpuTempDirectories.add(file)
            }
        }

        // Maps each thermal zone type to its temperature
        val temperatures = HashMap<String, Int>()
        // Unparsable or negative readings become 0, and zones sharing a type overwrite each other,
        // so the last one read wins.
        for (i in cpuTempDirectories.indices) {
            var temp = cpuInfoReader.intParser.parseOrDefault(
                cpuInfoReader.fileLister.readFileText(cpuTempDirectories[i].absolutePath + "/temp"),
                0
            )
            if (temp < 0) temp = 0
            val type = cpuInfoReader.fileLister.readFileText(cpuTempDirectories[i].absolutePath + "/type")
            temperatures[type] = temp
        }

        var usedTemp = 0f
        if (temperatures.isNotEmpty()) {
            var hasCpu = false
            for (key in temperatures.keys) {
                if (key.contains("cpu")) {
                    hasCpu = true
                    break
                }
            }

            // Zeros are skipped, so cpu zones reading 40000, 50000 and 0 average to 90000 / 2 =
            // 45000.
            if (hasCpu) {
                var count = 0
                var sum = 0f
                for (key in temperatures.keys) {
                    if (key.contains("cpu")) {
                        val value = temperatures[key]?.toFloat()
                        if (value != null && value != 0f) {
                            sum += value
                            count++
                        }
                    }
                }
                usedTemp = if (count > 0) sum / count else 0f
            } else {
                // With no cpu zone, the largest nonzero non-battery reading is used.
                for (key in temperatures.keys) {
                    if (!key.contains("battery")) {
                        val value = temperatures[key]?.toFloat()
                        if (value != null && value != 0f && value > usedTemp) {
                            usedTemp = value
                        }
                    }
                }
            }
        } else {
            // ACTION_BATTERY_CHANGED is sticky, so registering a null receiver just returns the
            // latest battery intent.
            val batteryIntent = cpuInfoReader.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            usedTemp = batteryIntent!!.getIntExtra("temperature", 0).toFloat()
        }

        // Scales raw sensor values down to degrees Celsius
        var celsiusTemp = usedTemp
        // For example, 45000 becomes 45 and 450 becomes 45, while 45 stays as it is.
        if (celsiusTemp > 10000) celsiusTemp /= 1000
        else if (celsiusTemp > 1000) celsiusTemp /= 100
        else if (celsiusTemp > 100) celsiusTemp /= 10

        val tCelsius = (if (celsiusTemp == 0f) 0f else {
            var c = celsiusTemp
            if (c > 10000) c /= 1000
            else if (c > 1000) c /= 100
            else if (c > 100) c /= 10
            c
        })

        val tFahrenheit = (9 * tCelsius / 5) + 32
        val tFahrenheitString = tFahrenheit.toString()
        BigDecimal(tFahrenheitString)
            .setScale(1, RoundingMode.HALF_UP)

        // For example, 45.6 is shown as 46ºC.
        binding.temperature.text =
            tCelsius.roundToInt().toString() + "\u00ba" + "C"

        val activity = fragment.hostActivity!!
        val coreAdapter = CpuInfoAdapter(activity, coreLoads!!)

        // With an empty list, the grid, progress bar and percentage keep their previous state.
        if (coreLoads!!.size > 0) {
            binding.coreList.recyclerView.run {
                adapter = coreAdapter
                setHasFixedSize(true)
                setItemViewCacheSize(20)
                setNestedScrollingEnabled(true)
                layoutManager = GridLayoutManager(activity, 2)
            }

            var maxFreq = 0
            var currentFreq = 0

            for (cpuInfo in coreLoads!!) {
                maxFreq += cpuInfo.maxFreq
                currentFreq += cpuInfo.curFreq
            }

            binding.progress.run {
                this.max = maxFreq
                progress = currentFreq
            }

            // For example, a max of 8000 and a current of 2000 give 2000 / 8000 * 100 = 25.
            val percentage = fragment.mathUtils.round(binding.progress.progress.toFloat() / binding.progress.max * 100f)
            binding.percentage.text =
                activity.getString(R.string.percentage, percentage.toString())
        }
    }
}

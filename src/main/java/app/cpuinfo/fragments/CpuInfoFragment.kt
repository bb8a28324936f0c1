/*
 * Shows the device's CPU hardware name and core count, and passes each broadcast carrying the
 * action string ACTION_PASS_INFO_TO_ACTIVITY_CM to CpuInfoUpdater. onViewCreated builds the
 * service starter and CpuFreqReader from hostActivity, asks the starter to run CpuInfoService,
 * then parses /proc/cpuinfo to fill the hardware label. The receiver is registered in onResume and
 * unregistered in onPause, so broadcasts reach it only while the fragment is resumed. binding is
 * set in onCreateView and cleared in onDestroyView; code that reads it does nothing outside that
 * span.
 */
package app.cpuinfo.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.coroutineScope
import app.cpuinfo.databinding.FragmentCpuInfoBinding
import app.cpumonitor.BaseFragment
import app.cpumonitor.CpuMonitorServiceStarter
import c0.IntParser
import app.threadcontext.ThreadContexts
import cpufreq.CpuFreqReader
import kotlinx.coroutines.launch

class CpuInfoFragment : BaseFragment() {
    var binding: FragmentCpuInfoBinding? = null

    val intParser: IntParser = IntParser()

    lateinit var serviceStarter: CpuMonitorServiceStarter
    lateinit var cpuInfoReader: CpuFreqReader

    /**
     * Runs on the main thread for each matching broadcast and moves the work onto
     * ThreadContexts.dispatcher, inside the lifecycle scope, so it is cancelled when the
     * fragment's lifecycle ends.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            lifecycle.coroutineScope.launch(ThreadContexts.dispatcher) {
                CpuInfoUpdater(intent, this@CpuInfoFragment).invokeSuspend()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCpuInfoBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        return binding?.root
    }

    override fun onPause() {
        super.onPause()
        // Must stay paired with the registerReceiver call in onResume: Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        hostActivity!!.unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        hostActivity!!.registerReceiver(
            receiver,
            IntentFilter("ACTION_PASS_INFO_TO_ACTIVITY_CM")
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // hostActivity must be non-null from here on, since both objects and the later calls use
        // it with the !! operator.
        serviceStarter = CpuMonitorServiceStarter(hostActivity!!)
        cpuInfoReader = CpuFreqReader(hostActivity!!)

        serviceStarter.startServiceIfNotRunning(com.ralrario.cpumonitor.services.CpuInfoService::class.java)

        binding?.let {
            // Set cpu hardware info
            val cpuInfoLines = cpuInfoReader.fileLister.readFileText("/proc/cpuinfo").split("\n")
            val cpuInfoMap = HashMap<String, String>()

            // Each line is "key : value"; keys are stored in lower snake_case
            cpuInfoLines.forEach { line: String ->
                line.split(":").also {
                    // Lines with no colon, such as the blank lines between processor blocks, are
                    // skipped; only the text between the first and second colon is kept as the
                    // value.
                    if (it.size > 1) {
                        // "model name\t: X" becomes key "model_name" with value "X"; keys that
                        // repeat in each processor block are overwritten, so the last block's
                        // value wins.
                        cpuInfoMap[it[0].trim { it <= ' ' }.replace(" ", "_").lowercase()] = it[1].trim { it <= ' ' }
                    }
                }
            }

            var hardwareInfo: String? = cpuInfoMap["hardware"]
            // Covers a missing or blank "Hardware" line; API 31 and later also append the SoC
            // model and manufacturer from Build.
            if (hardwareInfo.isNullOrBlank()) {
                hardwareInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    "${Build.HARDWARE} ${Build.BOARD} ${Build.SOC_MODEL} ${Build.SOC_MANUFACTURER}"
                } else {
                    "${Build.HARDWARE} ${Build.BOARD}"
                }
            }

            it.cpuHardware.text = hardwareInfo
            // Counts processors available to the JVM rather than parsing processor entries from
            // the map.
            it.cpuCores.text = Runtime.getRuntime().availableProcessors().toString()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment holds no views after they are destroyed.
        binding = null
    }

}

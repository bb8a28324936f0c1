package cpufreq

import android.app.ActivityManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cpumonitor.CpuMonitorServiceStarter
import com.ralrario.cpumonitor.services.CpuInfoService
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recyclers.CpuInfo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CpuFreqReaderTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val starter = CpuMonitorServiceStarter(app)

    @Test
    fun readsThePolicyElseCpuDirectoriesOfThisMachine() {
        val sys = File("/sys/devices/system/cpu")
        val policies = File(sys, "cpufreq").listFiles { f -> f.name.matches(Regex("policy\\d+")) }.orEmpty()
        val expected = policies.flatMap { File(it, "affected_cpus").readText().trim().split(" ").map { n -> "cpu$n" } }
            .ifEmpty {
                sys.listFiles { f -> f.name.matches(Regex("cpu\\d+")) }.orEmpty().sortedBy { it.name }
                    .withIndex().filter { File(it.value, "cpufreq").isDirectory }.map { "cpu${it.index}" }
            }
        assertEquals(expected.sorted(), CpuFreqReader(app).readCpuInfo().map { it.cpuName })
    }

    @Test
    fun sortsByCpuNameAndUnreadableNumbersBecomeZero() {
        val cores = listOf(CpuInfo("cpu2", 1, 1, 1), CpuInfo("cpu0", 1, 1, 1)).sortedWith(FreqInfoComparator<CpuInfo>())
        assertEquals(listOf("cpu0", "cpu2"), cores.map { it.cpuName })
        val parser = CpuFreqReader(app).intParser
        assertEquals(1200000, parser.parseOrDefault("1200000", 0))
        for (text in listOf("n/a", starter.readFileText("/missing"))) assertEquals(0, parser.parseOrDefault(text, 0))
    }

    @Test
    fun listsSubdirectoriesAndReadsTrimmedText() {
        val dir = tmp.root
        File(dir, "policy0").mkdir()
        File(dir, "affected_cpus").writeText(" 0 1\r\n2 \n")
        assertEquals(listOf("policy0"), starter.listSubdirectories(dir.path).map { it.name })
        assertEquals(0, starter.listSubdirectories(dir.path + "/missing").size)
        assertEquals("0 1\n2", starter.readFileText(dir.path + "/affected_cpus"))
    }

    @Test
    fun startsTheServiceUnlessItsProcessIsListed() {
        starter.startServiceIfNotRunning(CpuInfoService::class.java)
        assertEquals(CpuInfoService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = ActivityManager.RunningAppProcessInfo("com.example.cpumonitor:background_cpu_info_service", 2, null)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(service))
        starter.startServiceIfNotRunning(CpuInfoService::class.java)
        assertNull(shadowOf(app).nextStartedService)
    }
}

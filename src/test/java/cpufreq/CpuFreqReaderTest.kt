/*
 * Checks how CpuFreqReader finds cores in sysfs and checks the file helpers and service starting
 * on CpuMonitorServiceStarter. The first test compares against the real /sys of the machine
 * running it. The second lays out a fake tree in a temporary folder and reads it through
 * readerUnder. readerUnder replaces the reader's fileLister with a Mockito mock whose every call
 * is forwarded to a real starter, with the path rebased under the root.
 */
package cpufreq

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cpumonitor.CpuMonitorServiceStarter
import com.ralrario.cpumonitor.services.CpuInfoService
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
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
        // listFiles returns null when the directory is absent, so orEmpty turns that into no
        // policies.
        val policies = File(sys, "cpufreq").listFiles { f -> f.name.matches(Regex("policy\\d+")) }.orEmpty()
        // Each affected_cpus holds space-separated CPU numbers; "0 1" becomes cpu0 and cpu1.
        val expected = policies.flatMap { File(it, "affected_cpus").readText().trim().split(" ").map { n -> "cpu$n" } }
            .ifEmpty {
                sys.listFiles { f -> f.name.matches(Regex("cpu\\d+")) }.orEmpty().filter { File(it, "cpufreq").isDirectory }.map { it.name }
            }
        assertEquals(expected.sorted(), CpuFreqReader(app).readCpuInfo().map { it.cpuName })
    }

    @Test
    fun fallbackNamesEachCpuByItsDirectoryAndSkipsOnesWithoutCpufreq() {
        val cpu = File(tmp.root, "sys/devices/system/cpu")
        // cpu0 has no cpufreq directory, so it must be skipped.
        File(cpu, "cpu0").mkdirs()
        // Each scaling_cur_freq holds its own CPU number, so curFreq shows which file was read.
        for (n in listOf(1, 2, 10)) File(cpu, "cpu$n/cpufreq").run { mkdirs(); File(this, "scaling_cur_freq").writeText("$n") }
        val cores = readerUnder(tmp.root, app).readCpuInfo()
        // The order is by string, so cpu10 comes before cpu2.
        assertEquals(listOf("cpu1" to 1, "cpu10" to 10, "cpu2" to 2), cores.map { it.cpuName to it.curFreq })
    }

    @Test
    fun sortsByCpuNameAndUnreadableNumbersBecomeZero() {
        val cores = listOf(CpuInfo("cpu2", 1, 1, 1), CpuInfo("cpu0", 1, 1, 1)).sortedWith(FreqInfoComparator<CpuInfo>())
        assertEquals(listOf("cpu0", "cpu2"), cores.map { it.cpuName })
        val parser = CpuFreqReader(app).intParser
        assertEquals(1200000, parser.parseOrDefault("1200000", 0))
        // A non-number and the text read from a missing file both parse to the default 0.
        for (text in listOf("n/a", starter.readFileText("/missing"))) assertEquals(0, parser.parseOrDefault(text, 0))
    }

    @Test
    fun listsSubdirectoriesAndReadsTrimmedText() {
        val dir = tmp.root
        File(dir, "policy0").mkdir()
        // Mixed spacing and CRLF; the expected "0 1\n2" has the outer whitespace trimmed and the
        // line ending reduced to \n.
        File(dir, "affected_cpus").writeText(" 0 1\r\n2 \n")
        // Only the directory is listed; the affected_cpus file is left out.
        assertEquals(listOf("policy0"), starter.listSubdirectories(dir.path).map { it.name })
        // A missing directory gives an empty list instead of an error.
        assertEquals(0, starter.listSubdirectories(dir.path + "/missing").size)
        assertEquals("0 1\n2", starter.readFileText(dir.path + "/affected_cpus"))
    }

    @Test
    fun startsTheServiceUnlessItsProcessIsListed() {
        starter.startServiceIfNotRunning(CpuInfoService::class.java)
        assertEquals(CpuInfoService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Once a process with this name is reported as running, the second call must start
        // nothing.
        val service = ActivityManager.RunningAppProcessInfo("com.example.cpumonitor:background_cpu_info_service", 2, null)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(service))
        starter.startServiceIfNotRunning(CpuInfoService::class.java)
        assertNull(shadowOf(app).nextStartedService)
    }
}

/** A reader whose paths all lie under root, so a test lays out the sysfs it reads. */
fun readerUnder(root: File, context: Context): CpuFreqReader {
    // Created outside the answer, so each forwarded call reuses one real starter.
    val real = CpuMonitorServiceStarter(context)
    val lister = mock(CpuMonitorServiceStarter::class.java) {
        // The reader hands back the paths of listed files, which already lie under root
        val path = it.getArgument<String>(0)
        // Every method called on the mock must take a String path as its first argument, because
        // getArgument reads it as one.
        it.method.invoke(real, if (path.startsWith(root.path)) path else root.path + path)
    }
    // getField finds only public fields, so this works only while fileLister is public.
    return CpuFreqReader(context).also { CpuFreqReader::class.java.getField("fileLister").apply { isAccessible = true }.set(it, lister) }
}

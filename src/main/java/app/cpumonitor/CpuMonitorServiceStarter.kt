package app.cpumonitor

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

/**
 * Startup and IO helpers:
 * - [startServiceIfNotRunning] — start a service when its process is not in the running
 *   process list (respects API 26+ foreground-service rules).
 * - [listSubdirectories] — list immediate child directories.
 * - [readFileText] — synchronous read of a text file.
 */
class CpuMonitorServiceStarter(
  private val context: Context
) {

  /**
   * Starts [serviceClass] unless the background CPU info service process is reported as running.
   *
   * On API 26+ uses [Context.startForegroundService]. A missing process list or any exception
   * while querying running processes is treated as "service already running".
   *
   * @param serviceClass Service to start.
   */
  fun startServiceIfNotRunning(serviceClass: Class<*>) {
    // A null process list or any query failure counts as running, and the service is then not
    // started.
    val isRunning = try {
      val am = context
        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      val procs = am.runningAppProcesses
      procs?.any {
        // The match is exact, so any other process name leaves the service considered stopped.
        it.processName == "com.example.cpumonitor:background_cpu_info_service"
      } ?: true
    } catch (e: Exception) {
      true
    }

    if (isRunning) return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // A service started this way must call startForeground shortly after starting, or the system
      // treats it as an error.
      context.startForegroundService(Intent(context, serviceClass))
    } else {
      context.startService(Intent(context, serviceClass))
    }
  }

  /**
   * Returns the immediate child directories of [path].
   *
   * Uses [File.listFiles] with null checks; non-directory entries are skipped and an
   * unreadable path yields an empty list.
   */
  fun listSubdirectories(path: String): List<File> {
    val dir = File(path)
    // listFiles returns null for a non-directory or an I/O error, which yields an empty list.
    val contents = dir.listFiles()
    val out = mutableListOf<File>()
    if (contents != null) {
      for (f in contents) {
        if (f != null && f.isDirectory) {
          out.add(f)
        }
      }
    }
    return out
  }

  /**
   * Reads a text file line by line and returns its content with surrounding
   * whitespace and control characters trimmed.
   *
   * Returns an empty string on missing files; read errors are printed and keep what was read.
   *
   * @param path Path of the file to read.
   */
  fun readFileText(path: String): String {
    val sb = StringBuilder()
    val f = File(path)
    var reader: BufferedReader? = null
    try {
      if (!f.exists()) {
        sb.append("")
        return sb.toString().trim { it <= ' ' }
      }
      reader = BufferedReader(FileReader(f))
      var line = reader.readLine()
      while (line != null) {
        // readLine drops line terminators and each line is rejoined with '\n'. For example,
        // "a\r\nb\n" becomes "a\nb" after the trim.
        sb.append(line).append('\n')
        line = reader.readLine()
      }
    } catch (e: IOException) {
      e.printStackTrace()
      sb.append("")
    } finally {
      // A close failure is printed and ignored, keeping the text already read.
      try { reader?.close() } catch (e: IOException) { e.printStackTrace() }
    }
    return sb.toString().trim { it <= ' ' }
  }
}

/*
 * Reads each CPU's current, minimum and maximum frequency from sysfs and returns them as CpuInfo
 * records sorted by CPU name. Policy directories under /sys/devices/system/cpu/cpufreq are used
 * first, and each policy's frequencies go to every CPU listed in its affected_cpus file. If no
 * policy directory matches, it scans the cpuN directories under /sys/devices/system/cpu for a
 * cpufreq subdirectory instead. fileLister does all directory listing and file reading, and
 * intParser turns the text into ints. If neither layout matches anything, the result is an empty
 * list.
 */
package cpufreq;

import kotlin.collections.CollectionsKt;

import android.content.Context;

import c0.IntParser;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import recyclers.CpuInfo;

import app.cpumonitor.CpuMonitorServiceStarter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class CpuFreqReader {

    public final Context context;
    /**
     * Built from context in the constructor, and used for every sysfs listing and read in
     * readCpuInfo.
     */
    public final CpuMonitorServiceStarter fileLister;
    public final IntParser intParser;

    /**
     * Throws on a null context before any field is set.
     */
    public CpuFreqReader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.fileLister = new CpuMonitorServiceStarter(context);
        this.intParser = new IntParser();
    }

    /**
     * Builds a fresh list on each call, holding whatever the files contain at read time.
     */
    public final ArrayList<CpuInfo> readCpuInfo() {
        ArrayList cpuInfoList = new ArrayList<>();
        // Policies are sorted by name, so policyIndex follows that order: policy0, policy4 and
        // policy7 get indices 0, 1 and 2.
        Iterable policyDirs = CollectionsKt.sortedWith(this.fileLister.listSubdirectories("/sys/devices/system/cpu/cpufreq"), new CpuDirNameComparator<>());
        ArrayList policyList = new ArrayList<>();
        for (Object dir : policyDirs) {
            String name = ((File) dir).getName();
            Intrinsics.checkNotNullExpressionValue(name, "it.name");
            // find() matches anywhere in the name, so policy10 is kept because it contains
            // policy1.
            Pattern pattern = Pattern.compile("policy[0-9]");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
            if (pattern.matcher(name).find()) {
                policyList.add(dir);
            }
        }

        int policyIndex = 0;
        if (!policyList.isEmpty()) {
            int policyCount = policyList.size();
            for (; policyIndex < policyCount; policyIndex++) {
                // Each file's text goes to parseOrDefault with 0 as the default.
                int curFreq = this.intParser.parseOrDefault(this.fileLister.readFileText(((File) policyList.get(policyIndex)).getAbsolutePath() + "/scaling_cur_freq"), 0);
                int minFreq = this.intParser.parseOrDefault(this.fileLister.readFileText(((File) policyList.get(policyIndex)).getAbsolutePath() + "/cpuinfo_min_freq"), 0);
                int maxFreq = this.intParser.parseOrDefault(this.fileLister.readFileText(((File) policyList.get(policyIndex)).getAbsolutePath() + "/cpuinfo_max_freq"), 0);

                // Every CPU sharing this policy gets the policy's frequencies
                for (String cpuNumber : (List<String>) StringsKt
                        .split(this.fileLister.readFileText(((File) policyList.get(policyIndex)).getAbsolutePath() + "/affected_cpus"), new String[]{" "}, false, 0)) {
                    // Inserting at policyIndex instead of appending reverses the CPUs within a
                    // policy: affected_cpus "0 1 2 3" leaves cpu3, cpu2, cpu1, cpu0 at the front,
                    // and the sort at the end restores name order. The index never exceeds the
                    // list size, because split returns at least one element, so each earlier
                    // policy added at least one entry.
                    cpuInfoList.add(policyIndex, new CpuInfo("cpu" + cpuNumber, curFreq, minFreq, maxFreq));
                }
            }
        } else {
            // No policy directories: fall back to the per-CPU cpufreq directories
            Iterable cpuDirs = CollectionsKt.sortedWith(this.fileLister.listSubdirectories("/sys/devices/system/cpu"), new CpuNameComparator<>());
            ArrayList cpuDirList = new ArrayList<>();
            for (Object dir : cpuDirs) {
                String name = ((File) dir).getName();
                Intrinsics.checkNotNullExpressionValue(name, "it.name");
                // Matches cpu0, cpu10 and so on, but not cpufreq or cpuidle, whose fourth
                // character is not a digit.
                Pattern pattern = Pattern.compile("cpu[0-9]");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                if (pattern.matcher(name).find()) {
                    cpuDirList.add(dir);
                }
            }

            int cpuCount = cpuDirList.size();
            for (int cpuIndex = 0; cpuIndex < cpuCount; cpuIndex++) {
                ((File) cpuDirList.get(cpuIndex)).getName();
                CpuMonitorServiceStarter lister = this.fileLister;
                String absolutePath = ((File) cpuDirList.get(cpuIndex)).getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "cpuDirList[i].absolutePath");
                // The result is cast to ArrayList, so listSubdirectories must return one here.
                ArrayList subDirs = (ArrayList) lister.listSubdirectories(absolutePath);
                int subDirCount = subDirs.size();
                for (int subIndex = 0; subIndex < subDirCount; subIndex++) {
                    // Only a subdirectory named exactly cpufreq is read, so each CPU adds at most
                    // one entry and CPUs without one are skipped.
                    if (Intrinsics.areEqual(((File) subDirs.get(subIndex)).getName(), "cpufreq")) {
                        int curFreq = this.intParser.parseOrDefault(this.fileLister.readFileText(((File) subDirs.get(subIndex)).getAbsolutePath() + "/scaling_cur_freq"), 0);
                        int minFreq = this.intParser.parseOrDefault(this.fileLister.readFileText(((File) subDirs.get(subIndex)).getAbsolutePath() + "/cpuinfo_min_freq"), 0);
                        int maxFreq = this.intParser.parseOrDefault(this.fileLister.readFileText(((File) subDirs.get(subIndex)).getAbsolutePath() + "/cpuinfo_max_freq"), 0);
                        // The name is the directory's own, so cpu10 stays cpu10 whatever its
                        // position in the sorted list.
                        cpuInfoList.add(new CpuInfo(((File) cpuDirList.get(cpuIndex)).getName(), curFreq, minFreq, maxFreq));
                    }
                }
            }
        }

        // The sort by cpuName is lexicographic, giving cpu0, cpu1, cpu10, cpu2, and the result is
        // copied into a new ArrayList.
        return new ArrayList<>(CollectionsKt.sortedWith(cpuInfoList, new FreqInfoComparator<>()));
    }
}

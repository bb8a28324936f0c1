/*
 * Orders CpuInfo records by cpuName lexicographically, nulls first, so "cpu10" precedes "cpu2";
 * this sets readCpuInfo's final order.
 */
package cpufreq;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import recyclers.CpuInfo;

public final class FreqInfoComparator<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return ComparisonsKt.compareValues(((CpuInfo) o).cpuName, ((CpuInfo) o1).cpuName);
    }
}

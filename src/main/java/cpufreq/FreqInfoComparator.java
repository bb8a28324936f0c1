package cpufreq;

import java.util.Comparator;

import m4.StringUtils;

import s7.CpuInfo;

/**
 * Orders CpuInfo entries by cpuName. Both arguments must be CpuInfo.
 */
public final class FreqInfoComparator<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return StringUtils.compareValues(((CpuInfo) o).cpuName, ((CpuInfo) o1).cpuName);
    }
}

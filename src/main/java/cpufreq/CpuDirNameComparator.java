/*
 * Orders File objects by name string lexicographically, nulls first; CpuFreqReader uses it to sort
 * policy directories.
 */
package cpufreq;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class CpuDirNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return ComparisonsKt.compareValues(((File) o).getName(), ((File) o1).getName());
    }
}

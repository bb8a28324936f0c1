/*
 * Orders File objects by name string lexicographically with null names first, so "cpu10" sorts
 * before "cpu2".
 */
package cpufreq;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return ComparisonsKt.compareValues(((File) o).getName(), ((File) o1).getName());
    }
}

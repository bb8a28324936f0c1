/*
 * Groups two value types: IndexInfo, an index's name, uniqueness, columns and sort orders, and
 * Entry, one from-to column pair.
 */
package schema

object ForeignKey {
    data class IndexInfo(
        val name: String,
        val unique: Boolean,
        val columns: List<String>,
        val orders: List<String>,
    )

    // Ordered by id, then seq
    data class Entry(val id: Int, val seq: Int, val from: String, val to: String) : Comparable<Entry> {
        override fun compareTo(other: Entry): Int = compareValuesBy(this, other, Entry::id, Entry::seq)
    }
}

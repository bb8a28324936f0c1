/*
 * Gathers unrelated helpers behind one class. The instance acts as an analytics listener that only
 * logs skipped events and as a settings source that reads Settings.INSTANCE. The companion holds
 * shared empty arrays, binary search over the sorted prefix of an int or long array, array sizing
 * that rounds byte counts up to a power of two minus 12, and collection-to-array copies that cope
 * with a size that differs from the number of elements the iterator yields. The two copy methods
 * share one loop: fill up to the reported size, grow by half on surplus, trim on shortfall.
 */
package util2

import analytics.AnalyticsEventListener
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.Log
import flags.Settings
import settings.SettingsSource

class CollectionUtils constructor() : AnalyticsEventListener, SettingsSource {
    /**
     * The context is not used; this builds the same object as the no-argument constructor.
     */
    constructor(context: Context) : this()

    override fun logEventSkipped(event: Bundle) {
        // The event bundle is ignored; the message is written only when the tag is loggable at
        // DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun currentSettings(): Any {
        return Settings.INSTANCE.provider().current()
    }

    companion object {
        @JvmField
        val instance: CollectionUtils = CollectionUtils()
        @JvmField
        val EMPTY_INTS: IntArray = IntArray(0)
        @JvmField
        val EMPTY_OBJECT_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)
        @JvmField
        val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any>(0)

        @JvmStatic
        fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
            var lo: Int = 0
            var hi: Int = size - 1
            while (lo <= hi) {
                // The unsigned shift gives the right midpoint even when lo + hi overflows to a
                // negative Int.
                val mid: Int = (lo + hi) ushr 1
                val midValue: Int = array[mid]
                if (midValue < value) {
                    lo = mid + 1
                } else if (midValue > value) {
                    hi = mid - 1
                } else {
                    return mid
                }
            }
            return lo.inv()
        }

        @JvmStatic
        fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
            var lo: Int = 0
            var hi: Int = size - 1
            while (lo <= hi) {
                val mid: Int = (lo + hi) ushr 1
                val midValue: Long = array[mid]
                if (midValue < value) {
                    lo = mid + 1
                } else if (midValue > value) {
                    hi = mid - 1
                } else {
                    return mid
                }
            }
            return lo.inv()
        }

        @JvmStatic
        fun objectsEqual(a: Any?, b: Any?): Boolean {
            return java.util.Objects.equals(a, b)
        }

        @JvmStatic
        fun idealIntArraySize(need: Int): Int {
            // For need 6 the 24 bytes round up to 52 (64 - 12), giving 13 ints; need 5 fits 20 (32
            // - 12) exactly and stays 5. If no candidate is large enough, need is returned
            // unchanged.
            var byteSize: Int = need * 4
            // Round the byte size up to the next (power of two - 12)
            for (shift in 4 until 32) {
                val candidate: Int = (1 shl shift) - 12
                if (byteSize <= candidate) {
                    byteSize = candidate
                    break
                }
            }
            return byteSize / 4
        }

        @JvmStatic
        fun idealLongArraySize(need: Int): Int {
            // Eight bytes per element: need 3 gives 24 bytes, rounded up to 52, returning 6.
            var byteSize: Int = need * 8
            for (shift in 4 until 32) {
                val candidate: Int = (1 shl shift) - 12
                if (byteSize <= candidate) {
                    byteSize = candidate
                    break
                }
            }
            return byteSize / 8
        }

        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size: Int = collection.size
            // An empty collection, or one whose iterator yields nothing, gets the shared
            // zero-length array rather than a new one.
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result: Array<Any?> = arrayOfNulls(size)
                    var index: Int = 0
                    while (true) {
                        val next: Int = index + 1
                        result[index] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // The collection yielded more elements than its size reported: grow by half
                            var newSize: Int = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // Fewer elements than size reported: trim to the count actually read.
                            return result.copyOf(next)
                        }
                        index = next
                    }
                }
            }
            return EMPTY_OBJECT_ARRAY
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> toTypedArray(collection: Collection<*>, array: Array<T>): Array<T> {
            val size: Int = collection.size
            var index: Int = 0
            // Like Collection.toArray(T[]), an empty result writes null into slot 0 of a non-empty
            // given array.
            if (size == 0) {
                if (array.isNotEmpty()) {
                    (array as Array<Any?>)[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // Reuse the given array when it is large enough, else allocate one of the same component type
                    var result: Array<Any?> = if (size <= array.size) {
                        array as Array<Any?>
                    } else {
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    while (true) {
                        val next: Int = index + 1
                        result[index] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result as Array<T>
                            }
                            var newSize: Int = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // When the caller's array had room to spare, a null after the last
                            // element marks where the data ends, as in Collection.toArray(T[]); an
                            // array allocated here is trimmed instead, and copyOf keeps its
                            // runtime component type.
                            if (result === array) {
                                result[next] = null
                                return array
                            }
                            return result.copyOf(next) as Array<T>
                        }
                        index = next
                    }
                }
                if (array.isNotEmpty()) {
                    (array as Array<Any?>)[0] = null
                }
            }
            return array
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // A thread with no Looper gets null here and so reports false.
            return Looper.myLooper() === Looper.getMainLooper()
        }
    }
}

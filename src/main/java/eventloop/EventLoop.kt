/*
 * Queues tasks for a coroutine dispatcher in a growable ring buffer and counts the loop's users.
 * enqueue appends at the tail and processNextTask takes from the head, so tasks run in FIFO order
 * on whatever thread calls processNextTask. useCount packs two counts into one Long: unconfined
 * users add 2^32, others add 1.
 */
package eventloop

import app.db.RingQueue
import kotlinx.coroutines.CoroutineDispatcher

abstract class EventLoop : CoroutineDispatcher() {
    var queue: RingQueue? = null

    var useCount: Long = 0

    var shutdownRequested: Boolean = false

    open fun shutdown() {
    }

    fun enqueue(task: Task<*>) {
        var arrayQueue: RingQueue? = this.queue
        if (arrayQueue == null) {
            arrayQueue = RingQueue()
            this.queue = arrayQueue
        }
        // Ring buffer: store at the tail and double the capacity once the tail meets the head
        val elements = arrayQueue.elements
        val tail: Int = arrayQueue.tail
        elements[tail] = task
        // The mask wraps the index only when the capacity is a power of two, which doubling keeps
        // true.
        val newTail: Int = (tail + 1) and (elements.size - 1)
        arrayQueue.tail = newTail
        val head: Int = arrayQueue.head
        // Tail meeting head means full: with capacity 4 and head 2, slots 2..3 then 0..1 are
        // copied in order, giving head 0 and tail 4 in an 8-slot array.
        if (newTail == head) {
            val size: Int = elements.size
            val grown: Array<Any?> = arrayOfNulls(size shl 1)
            elements.copyInto(grown, 0, head, elements.size)
            elements.copyInto(grown, elements.size - head, 0, head)
            arrayQueue.elements = grown
            arrayQueue.head = 0
            arrayQueue.tail = size
        }
    }

    fun processNextTask(): Boolean {
        val arrayQueue: RingQueue = this.queue ?: return false
        val head: Int = arrayQueue.head
        val tail: Int = arrayQueue.tail
        var next: Any? = null
        if (head != tail) {
            val elements = arrayQueue.elements
            next = elements[head]
            // Clearing the slot leaves no reference to a task that has already run.
            elements[head] = null
            arrayQueue.head = (head + 1) and (elements.size - 1)
        }
        val task: Task<*> = next as Task<*>? ?: return false
        task.run()
        return true
    }

    fun decrementUseCount() {
        // Always subtracts the unconfined delta of 2^32; shutdown runs only when the count drops
        // to zero or below and a shutdown was requested.
        useCount -= getUseCountDelta(true)
        if (useCount > 0) {
            return
        }
        if (shutdownRequested) {
            shutdown()
        }
    }

    fun getUseCountDelta(unconfined: Boolean): Long {
        return if (unconfined) (1L shl 32) else 1L
    }

    fun incrementUseCount(unconfined: Boolean) {
        useCount += getUseCountDelta(unconfined)
        if (unconfined) {
            return
        }
        shutdownRequested = true
    }

    fun isActive(): Boolean {
        return useCount >= getUseCountDelta(true)
    }
}

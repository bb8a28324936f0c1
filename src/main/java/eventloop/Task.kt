package eventloop

/**
 * A task that EventLoop queues and runs.
 */
interface Task<T> : Runnable

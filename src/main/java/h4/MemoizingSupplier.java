/*
 * Caches the delegate's first result, null included, because the done flag rather than value marks
 * it fetched.
 */
package h4;

import java.io.Serializable;

// Serializable memoizing supplier: the delegate is asked once
public class MemoizingSupplier<T> implements Supplier<T>, Serializable {
    private final Supplier<T> delegate;
    private boolean done;
    private T value;

    public MemoizingSupplier(Supplier<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Synchronized, so concurrent first calls query the delegate only once.
     */
    @Override
    public synchronized T get() {
        if (!done) {
            value = delegate.get();
            done = true;
        }
        return value;
    }
}

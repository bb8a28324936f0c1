package h4;

import java.io.Serializable;

// Serializable memoizing supplier: the delegate is asked once
public class e6_2<T> implements d6_2<T>, Serializable {
    private final d6_2<T> delegate;
    private boolean done;
    private T value;

    public e6_2(d6_2<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized T zza() {
        if (!done) {
            value = delegate.zza();
            done = true;
        }
        return value;
    }
}

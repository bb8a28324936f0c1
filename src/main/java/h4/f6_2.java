package h4;

// Memoizing supplier: the delegate is asked once
public class f6_2<T> implements d6_2<T> {
    private final d6_2<T> delegate;
    private boolean done;
    private T value;

    public f6_2(d6_2<T> delegate) {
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

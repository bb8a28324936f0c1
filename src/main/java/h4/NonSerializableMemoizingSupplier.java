package h4;

// Memoizing supplier for delegates that are not serializable: the delegate is asked once
public class NonSerializableMemoizingSupplier<T> extends MemoizingSupplier<T> {
    public NonSerializableMemoizingSupplier(Supplier<T> delegate) {
        super(delegate);
    }
}

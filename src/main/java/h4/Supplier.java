package h4;

// A supplier
public interface Supplier<T> {
    T get();
}

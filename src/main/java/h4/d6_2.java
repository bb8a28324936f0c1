package h4;

// A supplier
public interface d6_2<T> {
    T zza();
}

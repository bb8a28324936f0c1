package h4;

// Memoizing supplier for delegates that are not serializable: the delegate is asked once
public class f6_2<T> extends e6_2<T> {
    public f6_2(d6_2<T> delegate) {
        super(delegate);
    }
}

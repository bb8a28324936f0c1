package m4;

// The flags object; f() gives its flag, off by default
public class x1_2 {
    public Object f() {
        return Boolean.FALSE;
    }
}

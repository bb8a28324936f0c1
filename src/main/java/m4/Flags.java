package m4;

// The flags object; flagValue() gives its flag, off by default
public class Flags {
    public Object flagValue() {
        return Boolean.FALSE;
    }
}

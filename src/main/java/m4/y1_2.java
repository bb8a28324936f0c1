package m4;

public final class y1_2 {
    public static final x1_2 b = new x1_2();
}

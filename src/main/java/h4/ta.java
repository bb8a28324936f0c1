package h4;

import m4.x1_2;
import m4.y1_2;

public final class ta {
    // Supplies the flags object
    public static final d6_2<x1_2> s = () -> y1_2.b;
}

package h4;

import m4.Flags;
import m4.DefaultFlags;

public final class FlagSuppliers {
    // Supplies the flags object
    public static final Supplier<Flags> flags = () -> DefaultFlags.INSTANCE;
}

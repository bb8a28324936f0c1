package app.db;

import java.util.List;

// The composite of parts
public class ns1 implements ms1 {
    public final List<ms1> parts;

    public ns1(List<ms1> parts) {
        this.parts = parts;
    }
}

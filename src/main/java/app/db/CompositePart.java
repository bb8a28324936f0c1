/*
 * Wraps a list of Part values and is itself a Part; stores the reference without copying.
 */
package app.db;

import java.util.List;

// The composite of parts
public class CompositePart implements Part {
    public final List<Part> parts;

    public CompositePart(List<Part> parts) {
        this.parts = parts;
    }
}

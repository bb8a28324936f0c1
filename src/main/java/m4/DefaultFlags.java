/*
 * Holds one shared Flags instance, created when the class loads.
 */
package m4;

public final class DefaultFlags {
    public static final Flags INSTANCE = new Flags();
}

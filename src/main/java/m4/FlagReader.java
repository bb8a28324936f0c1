/*
 * Declares one method that returns a flag value as an Object.
 */
package m4;

public interface FlagReader {
    Object readFlag();
}

/*
 * Declares one method that produces an Object and takes no arguments.
 */
package d6;

public interface Factory {
    Object create();
}

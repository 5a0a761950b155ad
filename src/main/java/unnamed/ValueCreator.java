/*
 * A factory interface whose create takes no input and returns an Object.
 */
package unnamed;

/**
 * Makes a value of one type with no input.
 */
public interface ValueCreator {

    Object create();
}

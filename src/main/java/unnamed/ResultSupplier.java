/*
 * One unit of work whose thrown failure becomes the rejection.
 */
package unnamed;

/**
 * A plugin command's work that gives its result or throws the failure to reject with.
 */
public interface ResultSupplier {

    Object call();
}

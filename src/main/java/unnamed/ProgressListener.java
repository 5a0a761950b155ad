/*
 * A request handler that is asked through supports and run through onHandle.
 */
package unnamed;

/**
 * Handles web requests it says it supports.
 */
public interface ProgressListener {

    boolean supports(WebRequest request);

    void onHandle(WebRequest request, boolean flag);
}

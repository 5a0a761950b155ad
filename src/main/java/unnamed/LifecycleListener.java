/*
 * Three no-argument lifecycle callbacks for attach, reset and detach events.
 */
package unnamed;

public interface LifecycleListener {

    void onAttach();

    void onReset();

    void onDetach();
}

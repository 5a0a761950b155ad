/*
 * Exposes one shared SingletonNode through a static field built at class load.
 */
package unnamed;

public final class SingletonNode extends AbstractNode {
    public static final SingletonNode instance = new SingletonNode();
}

package unnamed;

/**
 * Base of stateless nodes such as SingletonNode.
 */
public abstract class AbstractNode {
}

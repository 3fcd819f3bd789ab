/*
 * Node subclass with no members of its own; it only inherits size.
 */
package scene;

public final class Container  extends Node {
}

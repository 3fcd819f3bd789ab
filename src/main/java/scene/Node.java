/*
 * Abstract scene node whose short size is widened by getSize and defaults to 0.
 */
package scene;

public abstract class Node {

    public short size;

    public int getSize() {
        return size;
    }
}

/*
 * Holds a fixed table of 256 ints, all zero at creation.
 */
package scene;

public class Lookup {

    public final int[] values;

    public Lookup() {
        this.values = new int[256];
    }
}

/*
 * Entity that can copy both its owner and its size from a Leaf.
 */
package scene;

public final class Player extends Entity {

    /**
     * Owner stays null.
     */
    public Player() {
    }

    public Player(Leaf leaf) {
        // A null leaf fails at getSize after the owner has already been set.
        setOwner(leaf);
        setSize(leaf.getSize());
    }
}

package scene;

public final class Player extends Entity {

    /**
     * The only constructor that completes; owner stays null.
     */
    public Player() {
    }

    public Player(Leaf leaf) {
        setOwner(leaf);
        // This constructor always fails with a NullPointerException
        throw null;
    }
}

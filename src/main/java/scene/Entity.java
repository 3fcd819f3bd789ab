/*
 * Abstract base for scene objects holding a short size that starts at 40, a 256-slot Lookup, a set
 * of PDFBox COS objects and an optional owning Node, which starts as null.
 */
package scene;

import com.tom_roush.pdfbox.cos.COSBase;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public abstract class Entity {

    public static final byte[] TAG = {115, 65, 108, 84};
    public short size = 40;

    public final Lookup lookup;
    public final Set<COSBase> observers;

    public Node owner;

    public Entity() {
        this.lookup = new Lookup();
        // Membership is by identity, so two equal COS objects stay as separate entries and only
        // the same instance counts as a duplicate.
        this.observers = Collections.newSetFromMap(new IdentityHashMap<>());
        this.owner = null;
    }

    public void setOwner(Node owner) {
        this.owner = owner;
    }

    public void setSize(int size) {
        // The short cast keeps only the low 16 bits, so 70000 becomes 4464.
        this.size = (short) size;
    }

}

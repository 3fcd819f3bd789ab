/*
 * Immutable triple of two DataCharacters and a FinderPattern, read by ChordEncoder through getHead
 * and getTail. Equality and hashing cover all three fields through Objects, so any of them may be
 * null. toString prints the head and tail, followed by only the finder pattern's value.
 */
package s1;

import java.util.Objects;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class ChordEntry {
    public final DataCharacter head;
    public final FinderPattern info;
    public final DataCharacter tail;

    public ChordEntry(DataCharacter head, DataCharacter tail, FinderPattern info) {
        this.head = head;
        this.tail = tail;
        this.info = info;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ChordEntry)) {
            return false;
        } else {
            var other = (ChordEntry)o;
            if ((Objects.equals(this.head, other.head)) && (Objects.equals(this.tail, other.tail)) && (Objects.equals(this.info, other.info))) {
                return true;
            } else {
                return false;
            }
        }
    }

    public DataCharacter getHead() {
        return this.head;
    }

    public FinderPattern getInfo() {
        return this.info;
    }

    public DataCharacter getTail() {
        return this.tail;
    }

    public int hashCode() {
        // XOR makes the hash symmetric, so swapping head and tail gives the same hash; equals
        // still tells such entries apart.
        int hash = Objects.hashCode(this.head);
        hash ^= Objects.hashCode(this.tail);
        return hash ^ Objects.hashCode(this.info);
    }

    /**
     * A null tail is the same case ChordEncoder checks on the last entry to drop one 12-bit group.
     */
    public boolean isTailMissing() {
        return this.tail == null;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[ ");
        builder.append(this.head);
        builder.append(" , ");
        builder.append(this.tail);
        builder.append(" : ");
        // The null check is needed because getValue is called on info, unlike head and tail, which
        // StringBuilder prints directly.
        if (this.info == null) {
            builder.append("null");
        } else {
            builder.append(this.info.getValue());
        }
        builder.append(" ]");
        return builder.toString();
    }
}

/*
 * Holds a list of ChordEntry values together with a bit count and a flag. The constructor copies
 * the list, so later changes to the caller's list do not affect it, but getEntries hands out that
 * internal copy. equals and hashCode use only the entries and the flag, so two sequences that
 * differ only in bits are equal.
 */
package s1;

import java.util.ArrayList;
import java.util.List;

public final class ChordSequence {
    public final int bits;
    public final List<ChordEntry> entries;
    public final boolean flag;

    public ChordSequence(List<ChordEntry> entries, int bits, boolean flag) {
        this.entries = new ArrayList<>(entries);
        this.bits = bits;
        this.flag = flag;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ChordSequence)) {
            return false;
        } else {
            var other = (ChordSequence)o;
            if (this.entries.equals(other.entries) && this.flag == other.flag) {
                return true;
            } else {
                return false;
            }
        }
    }

    public int getBits() {
        return this.bits;
    }

    public List<ChordEntry> getEntries() {
        return this.entries;
    }

    public int hashCode() {
        int hash = this.entries.hashCode();
        return hash ^ Boolean.valueOf(this.flag).hashCode();
    }

    public boolean matchesEntries(List<ChordEntry> list) {
        // Compares only the entries, in order, and ignores both the flag and bits.
        return this.entries.equals(list);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ ");
        builder.append(this.entries);
        builder.append(" }");
        return builder.toString();
    }
}

/*
 * Packs a list of ChordEntry values into a zxing BitArray, using 12 bits for each character value.
 * The first entry contributes only its tail; each later entry contributes its head and then its
 * tail if it has one. The list must not be empty, and the first entry needs a tail.
 */
package s1;

import java.util.List;

import com.google.zxing.common.BitArray;

public final class ChordEncoder {
    // Each value is written as 12 bits, most significant bit first
    public static BitArray encode(List<ChordEntry> entries) {
        int groupCount;
        // 2n−1 values fit n entries when every tail except the first head is written. For example,
        // with 3 entries and no tail on the last one, maxGroups is 5, groupCount is 4, and the
        // buffer is 48 bits.
        int maxGroups = (entries.size() << 1) + -1;
        if (entries.get(entries.size() + -1).getTail() == null) {
            groupCount = maxGroups + -1;
        } else {
            groupCount = maxGroups;
        }
        BitArray buffer = new BitArray(groupCount * 12);
        // The first entry's head is never read; only its tail value opens the stream.
        int firstValue = entries.get(0).getTail().getValue();
        int bitIndex = 0;
        int firstBit = 11;
        while (firstBit >= 0) {
            // Only bits 11 down to 0 are tested, so any higher bits of a value are dropped; 4097,
            // for example, is written as 1.
            if ((firstValue & 1 << firstBit) != 0) {
                buffer.set(bitIndex);
            }
            bitIndex = bitIndex + 1;
            firstBit = firstBit + -1;
        }
        int index = 1;
        while (index < entries.size()) {
            ChordEntry entry = entries.get(index);
            int headValue = entry.getHead().getValue();
            int headBit = 11;
            while (headBit >= 0) {
                if ((headValue & 1 << headBit) != 0) {
                    buffer.set(bitIndex);
                }
                bitIndex = bitIndex + 1;
                headBit = headBit + -1;
            }
            if (entry.getTail() != null) {
                int tailValue = entry.getTail().getValue();
                int tailBit = 11;
                while (tailBit >= 0) {
                    if ((tailValue & 1 << tailBit) != 0) {
                        buffer.set(bitIndex);
                    }
                    bitIndex = bitIndex + 1;
                    tailBit = tailBit + -1;
                }
            }
            index = index + 1;
        }
        return buffer;
    }
}

/*
 * Round-trips an ItemList of two hand-encoded items through the generated protobuf parser. It
 * checks item order, byte-identical re-serialisation including an unknown field, and empty input.
 * It also checks what a builder keeps when parsing stops at truncated input.
 */
package model.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class ItemListTest {

    /**
     * Encodes an item directly with CodedOutputStream as field 1 (string), then field 2 (int32);
     * flush is needed because the stream buffers before writing to bytes.
     */
    static byte[] item(String title, int count) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        output.writeString(1, title);
        output.writeInt32(2, count);
        output.flush();
        return bytes.toByteArray();
    }

    static ItemList list() throws Exception {
        ItemList.Builder builder = ItemList.newBuilder();
        // Called first so that items is ready to be added to directly.
        builder.ensureItemsIsMutable();
        builder.items.add(Item.PARSER.parseFrom(item("Dune", 3)));
        builder.items.add(Item.PARSER.parseFrom(item("Emma", 41)));
        return builder.build();
    }

    @Test
    public void serialisedListParsesBackWithItsItemsAndUnknownFields() throws Exception {
        byte[] bytes = list().toByteArray();

        // A field this version does not know (number 9) rides along unchanged.
        ByteArrayOutputStream withExtra = new ByteArrayOutputStream();
        withExtra.write(bytes);
        CodedOutputStream extra = CodedOutputStream.newInstance(withExtra);
        // Field 9 is written after the list's own bytes, so re-serialising puts it back at the
        // end.
        extra.writeInt64(9, 77L);
        extra.flush();

        ItemList parsed = ItemList.PARSER.parseFrom(withExtra.toByteArray());

        assertEquals(2, parsed.getItemsCount());
        assertArrayEquals(item("Dune", 3), parsed.getItemsList().get(0).toByteArray());
        assertArrayEquals(item("Emma", 41), parsed.getItemsList().get(1).toByteArray());
        // Byte equality shows the unknown field is kept, not merely skipped.
        assertArrayEquals(withExtra.toByteArray(), parsed.toByteArray());
        // Zero bytes are a valid message with no items.
        assertEquals(0, ItemList.PARSER.parseFrom(new byte[0]).getItemsCount());
    }

    @Test
    public void truncatedInputFailsButTheBuilderKeepsWhatWasRead() throws Exception {
        byte[] bytes = list().toByteArray();
        // Dropping the final two bytes leaves the second item shorter than its length prefix,
        // while the first stays whole.
        byte[] cut = Arrays.copyOf(bytes, bytes.length - 2);

        ItemList.Builder builder = ItemList.newBuilder();
        try {
            builder.mergeFrom(ByteString.copyFrom(cut));
            fail("truncated input was accepted");
        } catch (InvalidProtocolBufferException expected) {
        }
        // The first item was merged before the error, so the builder still holds it.
        assertEquals(1, builder.build().getItemsCount());
    }
}

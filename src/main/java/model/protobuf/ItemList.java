/*
 * Protocol buffer lite message holding one repeated field, number 1, of Item messages, with a
 * Builder for assembling it. PARSER hands input to the stream constructor, which reads tags until
 * end of input, collects items and keeps unrecognised fields as raw bytes; writeTo copies those
 * bytes back out after the items. Built messages do not change: items is wrapped unmodifiable, and
 * the serialized size and initialization state are memoized, with -1 meaning not yet computed. On
 * merge the Builder either shares or copies item lists, tracking ownership with a bit flag so that
 * a list held by a built message is copied before the builder changes it.
 */
package model.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ItemList extends GeneratedMessageLite
        implements MessageLiteOrBuilder {
    /**
     * Raw bytes of fields this message does not recognise, kept so they survive a parse and write
     * round trip.
     */
    public final ByteString unknownFields;
    public static final ItemList defaultInstance;
    public List<Item> items;
    public static Parser<ItemList> PARSER = new AbstractParser<ItemList>() {
        @Override
        public ItemList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return (new ItemList(input, extensionRegistry, (DefaultConstructorMarker) null));
        }
    };
    /**
     * -1 until first checked, then 1, since the message has no required fields.
     */
    public byte memoizedIsInitialized;
    public int memoizedSerializedSize;

    public ItemList(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        initFields();
        ByteString.Output builder = ByteString.newOutput();
        // Unknown fields are copied into this buffer as they are met; 1 is the buffer size passed
        // to newInstance.
        CodedOutputStream output = CodedOutputStream.newInstance(builder, 1);
        boolean done = false;
        // Bit 1 set means items has been replaced by a fresh ArrayList during this parse; the
        // finally block must then make that list unmodifiable.
        int mutable_bitField0_ = 0;

        try {
            while (!done) {
                int tag = input.readTag();

                switch (tag) {
                    // readTag returns 0 at the end of input.
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with the length-delimited wire type: (1 << 3) | 2 = 10.
                    // Each occurrence appends one Item, so three such tags yield three items.
                    case 10:
                        if ((mutable_bitField0_ & 1) != 1) {
                            items = new ArrayList<Item>();
                            mutable_bitField0_ |= 1;
                        }

                        items.add(input.readMessage(Item.PARSER, extensionRegistry));
                        break;
                    default:
                        // parseUnknownField copies the field into output; it returns false on an
                        // end-group tag, which stops parsing.
                        if (!this.parseUnknownField(input, output, extensionRegistry, tag)) {
                            done = true;
                        }
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            // The partly built message is attached to the exception so Builder.mergeFrom can still merge
            // what was read.
            throw sneakyThrow(ex.setUnfinishedMessage(this));
        } catch (IOException ex) {
            throw sneakyThrow((new InvalidProtocolBufferException(ex.getMessage())).setUnfinishedMessage(this));
        } finally {
            // Runs even after a failure, so the partial message attached to the exception also
            // holds an unmodifiable list.
            if ((mutable_bitField0_ & 1) == 1) {
                items = Collections.unmodifiableList(items);
            }

            try {
                output.flush();
            } catch (Exception ex) {
                // I/O errors while flushing are ignored, anything else propagates
                if (!(ex instanceof IOException)) {
                    throw sneakyThrow(ex);
                }
            } finally {
                // Assigned in a finally block so the final field is set on every path, including
                // when flushing fails.
                unknownFields = builder.toByteString();
            }

            makeExtensionsImmutable();
        }
    }

    /**
     * Called from Builder.buildPartial, which fills items in afterwards through setItems.
     */
    public ItemList(GeneratedMessageLite.Builder builder) {
        super(builder);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = builder.getUnknownFields();
    }

    /**
     * Builds the default instance without parsing and with no unknown fields.
     */
    public ItemList(boolean noInit) {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = ByteString.EMPTY;
    }

    /**
     * These static accessors let the Builder read and assign the fields of another instance.
     */
    public static List getItems(ItemList list) {
        return list.items;
    }

    public static List setItems(ItemList list, List items) {
        list.items = items;
        return items;
    }

    public static ByteString getUnknownFields(ItemList list) {
        return list.unknownFields;
    }

    public static ItemList getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public ItemList getDefaultInstanceForType() {
        return defaultInstance;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Returns a builder that already holds the prototype's items and unknown fields.
     */
    public static Builder newBuilder(ItemList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public Parser<ItemList> getParserForType() {
        return PARSER;
    }

    public int getItemsCount() {
        return items.size();
    }

    public List<Item> getItemsList() {
        return items;
    }

    public final void initFields() {
        items = Collections.emptyList();
    }

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so the first call records 1 and every call returns
        // true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The size is computed and memoized before any bytes are written; the returned value
        // itself is not used here.
        int unused = getSerializedSize();

        for (int i = 0; i < items.size(); ++i) {
            // Each item is written as field 1, preceded by its tag and its length.
            output.writeMessage(1, items.get(i));
        }

        output.writeRawBytes(unknownFields);
    }

    @Override
    public int getSerializedSize() {
        // The size is cached after the first call, which relies on the message not changing after
        // construction. For two items of 3 and 5 bytes and no unknown fields, the total is (1+1+3)
        // + (1+1+5) = 12: one tag byte and one length byte per item.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;

            for (int i = 0; i < this.items.size(); ++i) {
                size += CodedOutputStream.computeMessageSize(1, items.get(i));
            }

            size += unknownFields.size();
            memoizedSerializedSize = size;
            return size;
        }
    }

    /**
     * The marker parameter only selects an overload; PARSER and buildPartial call these two
     * delegating constructors.
     */
    public ItemList(CodedInputStream input, ExtensionRegistryLite extensionRegistry, DefaultConstructorMarker prototype) {
        this(input, extensionRegistry);
    }

    public ItemList(GeneratedMessageLite.Builder builder, DefaultConstructorMarker prototype) {
        this(builder);
    }

    // Throws the given exception even when it is checked and not declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Built without parsing; mergeFrom compares against this instance by identity to skip merging.
        defaultInstance = new ItemList(true);
        // Sets items to an empty list, since the noInit constructor leaves the field null.
        defaultInstance.initFields();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ItemList, Builder> implements MessageLiteOrBuilder {
        /**
         * Bit 1 set means items is an ArrayList owned by this builder and free to change; when the
         * bit is clear, the list may be shared with a built or merged message.
         */
        public int bitField;
        public List<Item> items;

        public Builder() {
            items = Collections.emptyList();
            initFields();
        }

        public final void initFields() {
        }

        public static Builder create() {
            return createInstance();
        }

        public static Builder createInstance() {
            return new Builder();
        }

        @Override
        public Builder clone() {
            // The partial message becomes the clone's contents, so both builders share one list
            // until either side copies it in order to change it.
            return createInstance().mergeFrom(buildPartial());
        }

        @Override
        public ItemList build() {
            ItemList result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessageLite.Builder.newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        public ItemList buildPartial() {
            ItemList result = new ItemList(this, null);
            // Hands the builder's own list over as unmodifiable and clears the bit (1 & -2 = 0),
            // so a later add copies the list instead of changing the built message.
            if ((bitField & 1) == 1) {
                items = Collections.unmodifiableList(items);
                bitField &= -2;
            }

            setItems(result, items);
            return result;
        }

        public final void ensureItemsIsMutable() {
            if ((bitField & 1) != 1) {
                // Copy on write: the first change after the list was shared works on a new copy.
                items = new ArrayList<>(items);
                bitField |= 1;
            }

        }

        @Override
        public ItemList getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(ItemList other) {
            // The identity check skips merging the default instance, which is empty.
            if (other == getDefaultInstance()) {
                return this;
            } else {
                if (!getItems(other).isEmpty()) {
                    // An empty builder adopts the other list without copying; because the bit is
                    // cleared, a copy is made before any later change. Merging a message with 2
                    // items and then one with 3 shares the first list, then copies it into a new
                    // list that ends with 5 items.
                    if (items.isEmpty()) {
                        items = getItems(other);
                        bitField &= -2;
                    } else {
                        this.ensureItemsIsMutable();
                        items.addAll(getItems(other));
                    }
                }

                // Unknown fields accumulate in merge order.
                this.setUnknownFields(getUnknownFields().concat(ItemList.getUnknownFields(other)));
                return this;
            }
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            ItemList parsedMessage = null;

            try {
                // Items read before a failure are still merged in the finally block, and then the
                // exception propagates.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (Exception ex) {
                // a parse failure still carries the partially read message
                if (ex instanceof InvalidProtocolBufferException) {
                    parsedMessage = (ItemList) ((InvalidProtocolBufferException) ex).getUnfinishedMessage();
                }
                throw ex;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }

            return this;
        }
    }
}

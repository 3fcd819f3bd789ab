/*
 * Protobuf-lite message that keeps its whole encoding as opaque bytes: the parser copies each
 * field it reads, tag included, into one ByteString, and writing emits those bytes unchanged. The
 * Builder collects bytes as unknown fields, so merging appends encodings and building wraps what
 * has been collected.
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

/**
 * One entry of ItemList. Its schema is not part of this tree, so every field read is kept as
 * read and written back unchanged.
 */
public final class Item extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Empty bytes, so the default instance serializes to nothing.
     */
    public static final Item defaultInstance = new Item(ByteString.EMPTY);
    public static final Parser<Item> PARSER = new AbstractParser<Item>() {
        @Override
        public Item parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            ByteString.Output fields = ByteString.newOutput();
            // skipField writes each skipped field into this stream, so it becomes a byte-for-byte
            // copy of the input.
            CodedOutputStream output = CodedOutputStream.newInstance(fields, 1);
            try {
                int tag;
                // Stops at tag 0, which readTag returns at end of input, or when skipField returns
                // false, as it does for an end-group tag.
                while ((tag = input.readTag()) != 0 && input.skipField(tag, output)) {
                }
                // Flushed before the bytes are taken, or data still buffered in the stream would
                // be lost.
                output.flush();
            } catch (InvalidProtocolBufferException ex) {
                throw ex;
            } catch (IOException ex) {
                // Other I/O errors are rewrapped so callers see only
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(ex.getMessage());
            }
            return new Item(fields.toByteString());
        }
    };
    public final ByteString fields;

    public Item(ByteString fields) {
        this.fields = fields;
    }

    public static Item getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public Item getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public Parser<Item> getParserForType() {
        return PARSER;
    }

    @Override
    public boolean isInitialized() {
        // No required fields are tracked, so every instance counts as complete.
        return true;
    }

    @Override
    public int getSerializedSize() {
        // Size equals the stored bytes since writeTo adds no framing.
        return fields.size();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        output.writeRawBytes(fields);
    }

    @Override
    public Builder newBuilderForType() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        return new Builder().mergeFrom(this);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Item, Builder> {
        @Override
        public Builder mergeFrom(Item other) {
            // Appends the other message's bytes after those collected, so merging A then B gives
            // the encoding AB.
            return setUnknownFields(getUnknownFields().concat(other.fields));
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return mergeFrom(PARSER.parsePartialFrom(input, extensionRegistry));
        }

        @Override
        public Item getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public Item buildPartial() {
            return new Item(getUnknownFields());
        }

        @Override
        public Item build() {
            return buildPartial();
        }

        @Override
        public Builder clone() {
            // Copies by building a message and merging it into a fresh builder.
            return new Builder().mergeFrom(buildPartial());
        }
    }
}

package model.protobuf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList extends r8.f_2
        implements r8.o_2 {
    public final r8.a_2 unknownFields;
    public static final ItemList defaultInstance;
    public List<Item> items;
    public static r8.p_2<ItemList> PARSER = new r8.judian_2<ItemList>() {
        @Override
        public ItemList a(r8.b_2 input, r8.d_2 extensionRegistry) {
            return (new ItemList(input, extensionRegistry, (ConstructorMarker) null));
        }
    };
    public byte memoizedIsInitialized;
    public int memoizedSerializedSize;

    public ItemList(r8.b_2 input, r8.d_2 extensionRegistry) {
        // -1 in both memo fields means the value has not been computed yet.
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        initFields();
        r8.a_2.judian_2 builder = r8.a_2.m();
        r8.c_2 output = r8.c_2.G(builder, 1);
        boolean done = false;
        int mutable_bitField0_ = 0;

        try {
            while (!done) {
                int tag = input.H();

                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), one length-delimited Item
                    // per occurrence.
                    case 10:
                        // Bit 0 marks that items is this parser's own ArrayList; the list is
                        // created on the first element only, so a message with no items keeps the
                        // shared empty list.
                        if ((mutable_bitField0_ & 1) != 1) {
                            items = new ArrayList<Item>();
                            mutable_bitField0_ |= 1;
                        }

                        items.add(input.r(Item.PARSER, extensionRegistry));
                        break;
                    default:
                        // Other tags go to the unknown-field output; a false return ends the loop
                        // as if input had ended.
                        if (!this.m(input, output, extensionRegistry, tag)) {
                            done = true;
                        }
                }
            }
        } catch (r8.h_2 ex) {
            // The partly built message is attached to the exception so Builder.q can still merge
            // what was read.
            throw sneakyThrow(ex.f(this));
        } catch (IOException ex) {
            throw sneakyThrow((new r8.h_2(ex.getMessage())).f(this));
        } finally {
            // Runs on failure too, so a partial message handed out through the exception also has
            // a read-only list.
            if ((mutable_bitField0_ & 1) == 1) {
                items = Collections.unmodifiableList(items);
            }

            try {
                output.F();
            } catch (Exception ex) {
                // I/O errors while flushing are ignored, anything else propagates
                if (!(ex instanceof IOException)) {
                    throw ex;
                }
            } finally {
                // In the inner finally so the final field is assigned on every path, even when
                // flushing throws.
                unknownFields = builder.h();
            }

            j();
        }
    }

    public ItemList(r8.f_2.judian_2 builder) {
        super(builder);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = builder.l();
    }

    public ItemList(boolean noInit) {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = r8.a_2.cihai;
    }

    public static List getItems(ItemList list) {
        return list.items;
    }

    public static List setItems(ItemList list, List items) {
        list.items = items;
        return items;
    }

    public static r8.a_2 getUnknownFields(ItemList list) {
        return list.unknownFields;
    }

    public static ItemList getDefaultInstance() {
        return defaultInstance;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    @Override
    public Builder d() {
        return newBuilder();
    }

    public static Builder newBuilder(ItemList prototype) {
        return newBuilder().m(prototype);
    }

    @Override
    public Builder b() {
        return newBuilder(this);
    }

    @Override
    public r8.p_2<ItemList> g() {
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
    public final boolean i() {
        // No field is checked, so the first call stores 1 and every call returns true.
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
    public void c(r8.c_2 output) {
        // Result unused; the call fills the size cache before writing.
        int unused = judian();

        for (int i = 0; i < items.size(); ++i) {
            output.a0(1, items.get(i));
        }

        output.f0(unknownFields);
    }

    @Override
    public int judian() {
        // The size is cached once and never reset, so items must not be replaced after the first
        // call.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;

            for (int i = 0; i < this.items.size(); ++i) {
                size += r8.c_2.p(1, items.get(i));
            }

            size += unknownFields.size();
            memoizedSerializedSize = size;
            return size;
        }
    }

    public ItemList(r8.b_2 input, r8.d_2 extensionRegistry, ConstructorMarker prototype) {
        this(input, extensionRegistry);
    }

    public ItemList(r8.f_2.judian_2 builder, ConstructorMarker prototype) {
        this(builder);
    }

    // Throws the given exception even when it is checked and not declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Built without parsing; m() compares against this instance by identity to skip merging.
        defaultInstance = new ItemList(true);
        defaultInstance.initFields();
    }

    public static final class Builder extends r8.f_2.judian_2<ItemList, Builder> implements r8.o_2 {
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
            // buildPartial freezes the list, so clone and original share it read-only until either
            // copies.
            return createInstance().m(buildPartial());
        }

        @Override
        public ItemList build() {
            ItemList result = buildPartial();
            if (!result.i()) {
                throw r8.search_2.search_3.j(result);
            } else {
                return result;
            }
        }

        public ItemList buildPartial() {
            ItemList result = new ItemList(this, null);
            // A set bit means the builder owns a mutable ArrayList; freezing it and clearing the
            // bit makes the next edit copy, so built messages never see later builder changes.
            if ((bitField & 1) == 1) {
                items = Collections.unmodifiableList(items);
                // -2 is every bit but bit 0, so only the ownership bit is cleared.
                bitField &= -2;
            }

            setItems(result, items);
            return result;
        }

        public final void ensureItemsIsMutable() {
            if ((bitField & 1) != 1) {
                items = new ArrayList<>(items);
                bitField |= 1;
            }

        }

        @Override
        public Builder m(ItemList other) {
            if (other == getDefaultInstance()) {
                return this;
            } else {
                if (!getItems(other).isEmpty()) {
                    // An empty builder shares the other list uncopied; the cleared bit forces a
                    // copy before any add.
                    if (items.isEmpty()) {
                        items = getItems(other);
                        bitField &= -2;
                    } else {
                        this.ensureItemsIsMutable();
                        items.addAll(getItems(other));
                    }
                }

                this.n(l().judian(getUnknownFields(other)));
                return this;
            }
        }

        @Override
        public Builder q(r8.b_2 input, r8.d_2 extensionRegistry) throws r8.h_2 {
            ItemList parsedMessage = null;

            try {
                parsedMessage = PARSER.a(input, extensionRegistry);
            } catch (Exception ex) {
                // a parse failure still carries the partially read message
                if (ex instanceof r8.h_2) {
                    parsedMessage = (ItemList) ((r8.h_2) ex).search();
                }
                // The finally block still merges the partial message before this exception
                // propagates.
                throw ex;
            } finally {
                if (parsedMessage != null) {
                    m(parsedMessage);
                }
            }

            return this;
        }
    }
}

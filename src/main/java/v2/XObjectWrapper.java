package v2;

import java.io.IOException;

import l2.a_2;
import l2.i_2;

import p2.cihai_2;
import p2.e_2;

/**
 * Wraps a dictionary and builds the matching wrapper subclass from a raw object. Both constructors
 * overwrite the C8 and W7 entries on the object they are given, so wrapping always changes that
 * object in place.
 */
public class XObjectWrapper implements cihai_2 {
    public final e_2 dictionary;

    /**
     * The dictionary is stored as given, and its underlying object gets the two entries written
     * into it.
     */
    public XObjectWrapper(e_2 dictionary, l2.e_2 subtype) {
        this.dictionary = dictionary;
        dictionary.search().V0(l2.e_2.C8, l2.e_2.l9.e0());
        dictionary.search().V0(l2.e_2.W7, subtype.e0());
    }

    /**
     * The new e_2 is built around the same object that receives the two entries.
     */
    public XObjectWrapper(i_2 object, l2.e_2 subtype) {
        this.dictionary = new e_2(object);
        object.V0(l2.e_2.C8, l2.e_2.l9.e0());
        object.V0(l2.e_2.W7, subtype.e0());
    }

    /**
     * Returns null for a null base. Throws IOException for any base that is not an i_2, or whose
     * W7 entry matches none of U3, q3 or F6. resources reaches only the U3 branch.
     */
    public static XObjectWrapper create(l2.judian_2 base, o2.judian_2 resources) throws IOException {
        if (base == null) {
            return null;
        }
        if (base instanceof i_2) {
            i_2 cosBase = (i_2) base;
            String subtype = cosBase.E0(l2.e_2.W7);
            // The constant is compared first, so a missing (null) subtype simply fails every test
            // and reaches the throw.
            if (l2.e_2.U3.e0().equals(subtype)) {
                return new y2.search_2(new e_2(cosBase), resources);
            } else if (l2.e_2.q3.e0().equals(subtype)) {
                a_2 imageStream = cosBase.o0(l2.e_2.z3);
                // The inner object's h7 entry decides between the two image wrappers. A missing z3
                // entry takes the second one.
                if (imageStream != null && l2.e_2.v8.equals(imageStream.p0(l2.e_2.h7))) {
                    return new x2.judian_2(cosBase, null);
                } else {
                    return new x2.search_2(cosBase, null);
                }
            } else if (l2.e_2.F6.e0().equals(subtype)) {
                return new FormXObject(cosBase);
            } else {
                throw new IOException("Invalid XObject Subtype: " + subtype);
            }
        } else {
            throw new IOException("Unexpected object type: " + base.getClass().getName());
        }
    }

    @Override
    public final i_2 search() {
        return dictionary.search();
    }
}

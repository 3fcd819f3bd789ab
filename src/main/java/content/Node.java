package content;

import l2.a_2;
import l2.e_2;

import p2.cihai_2;

/**
 * Wraps a property map; create() picks a subclass from the type stored under one key, falling back
 * to a plain Node for any other type.
 */
public class Node implements cihai_2 {
    public final a_2 properties;

    public Node() {
        this(new a_2());
    }

    public static Node create(a_2 properties) {
        l2.judian_2 type = properties.B0(e_2.C8);
        if (e_2.A5.equals(type)) {
            return new z2.search_2(properties);
        }
        // Any type other than the two matched values, including a missing one, yields a plain
        // Node.
        return e_2.C5.equals(type) ? new z2.judian_2(properties) : new Node(properties);
    }

    public Node(a_2 properties) {
        this.properties = properties;
    }

    @Override
    public a_2 search() {
        return this.properties;
    }
}

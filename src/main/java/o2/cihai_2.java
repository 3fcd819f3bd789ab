package o2;

import p2.b_2;

import q2.d_2;

public class cihai_2 extends b_2<d_2> {

    /**
     * The object goes to the superclass as given and is neither copied nor checked.
     */
    public cihai_2(l2.a_2 object) {
        super(object);
    }
}

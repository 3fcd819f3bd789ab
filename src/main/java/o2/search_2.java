package o2;

import l2.e_2;

import p2.d_2;

public class search_2 implements p2.cihai_2 {
    
    public final l2.a_2 cihai;
    
    /**
     * 无参数构造，使用默认值。
     */
    public search_2() {
        this(d_2.a);
    }
    
    /**
     * A new a_2 is built here for each instance.
     */
    public search_2(d_2 value) {
        cihai = new l2.a_2();
        cihai.S0(e_2.C8, e_2.Z5);
        cihai.T0(e_2.Z4, value);
    }
    
    /**
     * Wraps the given object without copying it.
     */
    public search_2(l2.a_2 cihai) {
        this.cihai = cihai;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Two instances are equal only when they wrap the very same object. Equal instances
        // therefore share one hashCode.
        return obj instanceof search_2 && ((search_2) obj).search() == search();
    }
    
    @Override
    public int hashCode() {
        return cihai.hashCode();
    }
    
    @Override
    public l2.a_2 search() {
        return cihai;
    }
}

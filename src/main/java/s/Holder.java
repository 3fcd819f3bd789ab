/*
 * Declares an empty generic class with one type parameter D and no members.
 */
package s;

public class Holder<D> {
}

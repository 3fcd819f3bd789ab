/*
 * An empty final class implementing p2.cihai_2, with no members of its own.
 */
package o2;

public final class judian_2 implements p2.cihai_2 {
}

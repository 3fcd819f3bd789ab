/*
 * Has a single method, so a two-argument lambda can be passed wherever one is expected.
 */
package com.selmero.reader.interfaces;

/**
 * A function of two arguments.
 */
public interface FunctionTwo<A, B, R> {
    R apply(A a, B b);
}

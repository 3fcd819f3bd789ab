/*
 * A single boolean callback: true asks the parent to intercept, false asks it to stop.
 */
package com.selmero.reader.interfaces;

/**
 * Lets a child tell its parent whether to intercept touch events.
 */
public interface IParentInterceptListener {
    void intercept(boolean intercept);
}

/*
 * Declares no members of its own, only a shared INSTANCE of this NoopDispatcherBase subtype.
 */
package v9;

public final class NoopDispatcher extends NoopDispatcherBase {

    public static final NoopDispatcher INSTANCE = new NoopDispatcher();

}

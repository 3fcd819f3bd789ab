/*
 * Keeps three process-wide flags as static bytes that every caller shares without locking. reset
 * puts all three back to 0, the state where nothing is pending.
 */
package com.selmero.reader.account;

/**
 * Whether the last load of the shelf, the user and the tenant tabs is still pending (1) or came
 * back from the server (0); a pending state is loaded again when the network returns.
 */
public class NetState {
    public static byte SHELF_STATE = 0;
    public static byte USER_STATE = 0;
    public static byte TAB_STATE = 0;

    public static void reset() {
        SHELF_STATE = 0;
        USER_STATE = 0;
        TAB_STATE = 0;
    }
}

/*
 * One static field shared app-wide, with no instance needed.
 */
package webstate;

/**
 * Set when the next finished page load should clear the web view's back history; ProgressWebView
 * clears it once and resets the flag.
 */
public class ClearHistoryFlag {
    public static boolean clearHistory;
}

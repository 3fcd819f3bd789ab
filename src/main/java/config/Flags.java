/*
 * A process-wide static switch; it starts false, the Java default.
 */
package config;

public class Flags {

    public static boolean enabled;
}

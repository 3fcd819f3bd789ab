/*
 * Holds process-wide list-style settings in static fields: a Mode that defaults to MINIMUM and an
 * enabled flag that defaults to false.
 */
package style;

public class ListStyle {

    public static Mode style = Mode.MINIMUM;
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public enum Mode { FULL, MINIMUM, NONE }

}

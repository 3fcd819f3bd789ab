/*
 * Declared return type of HostReplacer.getSource; it holds no fields or methods.
 */
package host;

public class HostSource {
}

package app.device;

public class StringHash {

    /**
     * Computes the same base-31 polynomial as String.hashCode; "ab" gives 31*97+98 = 3105. An
     * empty string gives 0, and null throws.
     */
    public static int hash(String s) {
        int hash = 0;
        int length = s.length();
        if (length > 0) {
            char[] val = s.toCharArray();
            for (char ch : val) {
                hash = 31 * hash + ch;
            }
        }
        return hash;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() <= 0;
    }
}

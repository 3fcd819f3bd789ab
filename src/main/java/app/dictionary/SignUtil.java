/*
 * Hashes bytes to a lowercase hex MD5 string and formats the current moment as a compact UTC
 * timestamp; the two methods share no state.
 */
package app.dictionary;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class SignUtil {

    /**
     * Output is 32 characters, two per byte of the 16-byte digest.
     */
    public static String md5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("MD5");
        instance.update(data);
        byte[] digest = instance.digest();
        if (digest != null) {
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                // Masking with 255 maps a negative byte into 0 to 255 before conversion: -1
                // becomes ff, and 10 becomes a, padded below to 0a.
                String num = Integer.toString(digest[i] & 255, 16);
                if (num.length() == 1) {
                    num = "0" + num;
                }
                sb.append(num);
            }
            return sb.toString();
        }
        return null;
    }



    /**
     * 当前UTC时间戳
     */
    public static String getUtcTimestamp() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date currentTime = cal.getTime();
        // Date.toString uses the default time zone, so this printed line is not in UTC.
        System.out.println("currentTime  == " + currentTime);
        // The pattern gives year, month, day, a literal T, 24-hour time and a literal Z with no
        // separators; the formatter's zone, not the calendar's, makes the output UTC, since a Date
        // holds only an instant.
        DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String gmt = df.format(currentTime);
        return gmt;
    }
}

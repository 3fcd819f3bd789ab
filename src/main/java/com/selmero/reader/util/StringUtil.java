/*
 * Stateless string helpers: emptiness checks, name truncation, a password-strength test, lenient
 * int parsing, and splitting text into lines that fit a drawn width.
 */
package com.selmero.reader.util;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;

import fileutil.FileUtils;

/**
 * String helpers for names, passwords and text layout.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also true for blank text and the text "null".
     */
    public static boolean isEmptyNull(String str) {
        return FileUtils.isEmptyOrNullString(str);
    }

    /**
     * The name cut to {@code maxLength} characters with "..." after it when longer; "" for null.
     */
    public static String userName(int maxLength, String name) {
        if (name == null) {
            return "";
        }
        if (name.length() <= maxLength) {
            return name;
        }
        // With maxLength 4, "abcdefg" becomes "abcd...", so the result can be up to three
        // characters longer than maxLength.
        return name.substring(0, maxLength) + "...";
    }

    /**
     * True when the password is {@code min} to {@code max} characters long and has at least
     * {@code kinds} of the four kinds of character: digits, lower-case, upper-case letters, others.
     */
    public static boolean checkPasswordRule(String password, int min, int max, int kinds) {
        if (password == null || password.length() < min || password.length() > max) {
            return false;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                // Anything outside ASCII digits and letters, including accented letters and
                // spaces, counts as the fourth kind.
                other = true;
            }
        }
        // "abc123" with min 6, max 20 and kinds 2 sets lower and digit, giving count 2, so it
        // passes; "abcdef" counts 1 and fails.
        int count = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        return count >= kinds;
    }

    /**
     * The number, or 0 when the text is not one.
     */
    public static int toInt(String str) {
        try {
            // " 42 " gives 42; null (a NullPointerException), letters, and values outside the int
            // range such as "99999999999" all fall into the catch and give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Breaks the text into lines no wider than {@code width} when drawn with the paint; line
     * breaks in the text start new lines. Null for empty text.
     */
    public static ArrayList<String> parser(Paint paint, String text, int width) {
        if (paint == null || TextUtils.isEmpty(text) || width <= 0) {
            return null;
        }
        ArrayList<String> lines = new ArrayList<>();
        // The limit -1 keeps trailing empty pieces, so "a\n" yields "a" and then a blank line, and
        // blank lines between paragraphs are kept.
        for (String paragraph : text.split("\n", -1)) {
            if (paragraph.length() == 0) {
                lines.add("");
                continue;
            }
            int start = 0;
            while (start < paragraph.length()) {
                // breakText measures forward from start and returns how many characters fit within
                // width.
                int count = paint.breakText(paragraph, start, paragraph.length(), true, width, null);
                if (count <= 0) {
                    // 0 happens when a single character is wider than width; taking one character
                    // anyway makes sure the loop always moves forward.
                    count = 1;
                }
                lines.add(paragraph.substring(start, start + count));
                start += count;
            }
        }
        return lines;
    }
}

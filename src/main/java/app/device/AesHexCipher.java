/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as uppercase hexadecimal text. The string entry points get a 16-byte key from
 * deriveKey, run the byte-level encrypt or decrypt, and convert between bytes and hex with toHex
 * and hexToBytes. Both directions build the same IV of zero bytes, one block long. So
 * decryptFromHex reverses encryptToHex only when both resolve to the same key bytes.
 */
package app.device;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {

    public static byte[] encrypt(
            byte[] key, byte[] clear)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        SecretKeySpec skeyUtf8 = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a freshly zeroed array of one block, 16 bytes for AES, so equal key and clear
        // text always give equal ciphertext; decrypt builds the same IV to reverse it.
        cipher.init(Cipher.ENCRYPT_MODE, skeyUtf8,
                new IvParameterSpec(new byte[cipher.getBlockSize()]));
        // doFinal pads up to a whole block: a 5-byte input yields 16 bytes, and a 16-byte input
        // yields 32 because a full block of padding is added.
        return cipher.doFinal(clear);
    }

    public static byte[] decrypt(
            byte[] key, byte[] encrypted)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        SecretKeySpec skeyUtf8 = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeyUtf8,
                new IvParameterSpec(new byte[cipher.getBlockSize()]));
        // Padding is checked and stripped here; a wrong key or damaged input typically raises
        // BadPaddingException, and a length that is not a multiple of 16 raises
        // IllegalBlockSizeException.
        return cipher.doFinal(encrypted);
    }

    /**
     * Reads two characters per byte, so an odd trailing character is dropped; for example "0A1"
     * gives the single byte 0x0A. Non-hex characters make Integer.valueOf throw
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            // Integer.valueOf parses "FF" as 255 and byteValue narrows it to -1, so the range 0 to
            // 255 maps onto signed bytes.
            b[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return b;
    }

    public static String encryptToHex(String password, String clear) {
        byte[] encrypted = null;
        try {
            // getBytes uses the platform default charset for both password and text. Any
            // exception, including one from a null argument, is swallowed and the method returns
            // null.
            encrypted = encrypt(deriveKey(password.getBytes()), clear.getBytes());
        } catch (Exception e) {
        }
        if (encrypted != null) {
            return toHex(encrypted);
        } else {
            return null;
        }
    }

    public static String decryptFromHex(String password, String hex) {
        try {
            // Errors from bad hex, a wrong key or bad padding all collapse to null, so callers
            // cannot tell them apart.
            byte[] result = decrypt(deriveKey(password.getBytes()), hexToBytes(hex));
            return new String(result);
        } catch (Exception e) {
            return null;
        }
    }

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * A null input gives an empty string rather than null; each byte becomes two characters, e.g.
     * {0x1F, -1} gives "1FFF".
     */
    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    public static void appendHexByte(StringBuffer buf, byte b) {
        // Masking after the shift keeps the sign bits of a negative byte out of the index: -1 >> 4
        // is still -1, and & 0x0f turns it into 15.
        buf.append(HEX_DIGITS[(b >> 4) & 0x0f]);
        buf.append(HEX_DIGITS[b & 0x0f]);
    }

    // ASCII hex characters of the AES key (32 characters, 16 bytes)
    public static byte[] keyTemplate =
            {48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48};

    // The password bytes are ignored; the key always comes from keyTemplate.
    public static byte[] deriveKey(byte[] password) {
        // Reads the first 32 template bytes as characters, so hexToBytes yields 16 bytes, the
        // AES-128 key length. The template must hold at least 32 valid hex characters, or this
        // throws.
        String hex = new String(keyTemplate, 0, 32);
        return hexToBytes(hex);
    }
}

/*
 * Checks that AesHexCipher's text-to-hex helpers return the original text, and that a short hex
 * string decrypts to null. It also checks that the byte-level encrypt and decrypt round-trip with
 * the right key and throw BadPaddingException with a different one.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class AesHexCipherTest {

    @Test
    public void hexRoundTripGivesBackTheText() {
        String hex = AesHexCipher.encryptToHex("pw", "reader-token-42");
        // 15 bytes pad to one 16-byte block: 32 upper-case hex digits.
        assertEquals(32, hex.length());
        assertEquals(hex.toUpperCase(), hex);
        assertNotEquals("reader-token-42", hex);
        assertEquals("reader-token-42", AesHexCipher.decryptFromHex("pw", hex));
        // "00" is one byte, not a whole cipher block, and decryptFromHex gives null instead of
        // throwing.
        assertNull(AesHexCipher.decryptFromHex("pw", "00"));
    }

    @Test
    public void aWrongKeyDoesNotDecrypt() throws Exception {
        byte[] key = AesHexCipher.hexToBytes("000102030405060708090A0B0C0D0E0F");
        byte[] wrong = AesHexCipher.hexToBytes("0F0E0D0C0B0A09080706050403020100");
        byte[] clear = "a clear text".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = AesHexCipher.encrypt(key, clear);
        assertArrayEquals(clear, AesHexCipher.decrypt(key, encrypted));
        // The catch covers only BadPaddingException; any other exception escapes and fails the
        // test.
        try {
            AesHexCipher.decrypt(wrong, encrypted);
            fail("decrypted with the wrong key");
        } catch (BadPaddingException expected) {
        }
    }
}

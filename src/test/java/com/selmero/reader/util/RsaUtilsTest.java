/*
 * Exercises the RSA helpers on a freshly generated pair in both directions, public-encrypt then
 * private-decrypt and private-encrypt then public-decrypt, and through the Base64-string input
 * overload. It then checks the AES encode helper by decrypting its output with a plain JCE cipher.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    @Test
    public void encryptsAndDecryptsWithAGeneratedKeyPair() {
        KeyPair pair = RsaUtils.getRsaKeyPair();
        String publicKey = RsaUtils.getPublicKey(pair);
        String privateKey = RsaUtils.getPrivateKey(pair);
        byte[] clear = "session-key-123".getBytes(StandardCharsets.UTF_8);

        byte[] encrypted = RsaUtils.publicEncrypt(clear, publicKey);
        // One RSA block is as long as the modulus, so 128 bytes means a 1024-bit key.
        assertEquals(128, encrypted.length);
        assertArrayEquals(clear, RsaUtils.privateDecrypt(encrypted, privateKey));
        // The same bytes, given as Base64 text without line breaks, decrypt to the same result.
        assertArrayEquals(clear, RsaUtils.privateDecrypt(Base64.encodeToString(encrypted, Base64.NO_WRAP), privateKey));
        assertArrayEquals(clear, RsaUtils.publicDecrypt(RsaUtils.privateEncrypt(clear, privateKey), publicKey));

        // Another pair's key cannot read it, and empty input is refused.
        assertNull(RsaUtils.privateDecrypt(encrypted, RsaUtils.getPrivateKey(RsaUtils.getRsaKeyPair())));
        assertNull(RsaUtils.publicEncrypt(new byte[0], publicKey));
    }

    @Test
    public void aesEncodeGivesOneLineOfBase64() throws Exception {
        String key = "0123456789abcdef";
        String encoded = RsaUtils.encode("{\"x\":120,\"y\":45}", key);
        assertFalse(encoded.contains("\n"));
        // The key string's 16 UTF-8 bytes make an AES-128 key; decrypting here independently shows
        // that encode used AES/ECB/PKCS5Padding and Base64.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        assertEquals("{\"x\":120,\"y\":45}",
                new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), StandardCharsets.UTF_8));
        // With an empty key the input comes back unchanged rather than encrypted.
        assertEquals("plain", RsaUtils.encode("plain", ""));
    }
}

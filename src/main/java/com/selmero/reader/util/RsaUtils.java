/*
 * Two independent groups of static helpers. One encodes a string with AES, using the raw bytes of
 * a key string, and returns single-line Base64. The other generates a 1024-bit RSA key pair,
 * exports each key as unwrapped Base64 (X.509 for public, PKCS#8 for private), and encrypts or
 * decrypts byte arrays with PKCS#1 padding. Every RSA call rebuilds its key from such a string, so
 * strings from getPublicKey and getPrivateKey feed the encrypt and decrypt methods directly.
 * Failures come back as return values instead of exceptions: null from the RSA methods, an empty
 * string from encode.
 */
package com.selmero.reader.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA安全编码组件
 */
public class RsaUtils {

	/**
	 * SecretKeySpec accepts any length, but AES needs the key string to yield exactly 16, 24 or 32
	 * bytes; any other length makes init throw, and encode then returns an empty string.
	 */
	private static final String ALGORITHM = "AES";
	private static final String ALGORITHMSTR = "AES/ECB/PKCS7Padding";


	/**
	 * AES加密方法，Base64编码后的
	 */
	public static String encode(String content,String key) {
		// Null or empty content is returned as is, so null in gives null out.
		if (TextUtils.isEmpty(content)){
			return content;
		}
		// A null or empty key returns the content unencrypted rather than failing.
		if (key != null && !key.isEmpty()){
			String result = "";
			try {
				// Flag 0 is Base64.DEFAULT, which wraps output; after the strip below the result
				// matches a NO_WRAP encoding.
				result = Base64.encodeToString(encrypt(key, content), 0);
				
				if(result.contains("\n")) {
					result = result.replace("\n", "");//android默认base64会加换行符
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Stays "" if encryption threw, so callers see an empty string, not null.
			return result;
		}else{
			return content;
		}
		
	}
	/**
	 * Encrypts the UTF-8 bytes in one doFinal call. Padding always adds 1 to 16 bytes: 5 bytes of
	 * content give 16 bytes (24 Base64 chars), and 16 bytes give 32.
	 */
	private static byte[] encrypt(String key, String content) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec secretekey = new SecretKeySpec(key.getBytes(), RsaUtils.ALGORITHM);
		Cipher cipher = Cipher.getInstance(RsaUtils.ALGORITHMSTR);
		cipher.init(Cipher.ENCRYPT_MODE, secretekey);
		return cipher.doFinal(content.getBytes("UTF-8"));
	}

	/**
	 * 将私钥转换为字符串
	 */
	public static String getPrivateKey(KeyPair keyPair) {
		// The cast requires an RSA pair. getEncoded gives PKCS#8 DER, the format privateDecrypt
		// and privateEncrypt parse back.
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		return Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * 将公钥转换为字符串
	 */
	public static String getPublicKey(KeyPair keyPair) {
		// getEncoded gives X.509 SubjectPublicKeyInfo DER, the format publicEncrypt and
		// publicDecrypt parse back.
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * 得到公钥和私钥对
	 */
	public static KeyPair getRsaKeyPair() {
		// Any exception is dropped and null is returned. getPublicKey and getPrivateKey
		// dereference their argument, so check for null before passing the result on.
		try {
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			// With a 1024-bit modulus every RSA ciphertext is 128 bytes, and PKCS#1 padding limits
			// one plaintext to 128 - 11 = 117 bytes.
			keyPairGenerator.initialize(1024, new SecureRandom());
			
			KeyPair keyPair = keyPairGenerator.genKeyPair();

			return keyPair;
		} catch (Exception e) {
			
		}
		return null;
	}

	/**
	 * Prints a fresh key pair and the length of each Base64 string.
	 */
	public static void main(String[] args) {
		KeyPair keyPair = getRsaKeyPair();
		String publicKeyString = getPublicKey(keyPair);
		String privateKeyString = getPrivateKey(keyPair);
		System.out.println(publicKeyString);
		System.out.println(publicKeyString.length());
		System.out.println(privateKeyString);
		System.out.println(privateKeyString.length());
	}
	
	
	/**
	 * 使用RSA私钥解密数据
	 * @param encrypted  二进制
	 * @param privateKey 私钥
	 */
	public static byte[] privateDecrypt(byte[] encrypted, String privateKey) {
		// Expects one whole ciphertext block (128 bytes for a 1024-bit key). Any failure,
		// including a wrong key or corrupt data, is printed and turned into null.
		try {
			byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
			
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			
			return cipher.doFinal(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	
	/**
	 * 使用RSA私钥加密数据
	 * @param clearText 需要加密的数据
	 * @param privateKey 私钥
	 */
	public static byte[] privateEncrypt(byte[] clearText,String privateKey) {
		// This check sits outside the try, so a null array throws NullPointerException instead of
		// returning null.
		if (clearText.length == 0 || TextUtils.isEmpty(privateKey)){
			return null;
		}
		try {
			byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
			
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			
			// Output made with the private key is reversed by publicDecrypt with the matching
			// public key.
			return cipher.doFinal(clearText);
		} catch (Exception e) {
			// Failures are swallowed without logging, unlike privateDecrypt.
			return null;
		}
	}


	/**
	 * 使用RSA公钥解密数据
	 * @param encrypted  二进制
	 * @param publicKey 公钥
	 */
	public static byte[] publicDecrypt(byte[] encrypted, String publicKey) {
		try {
			// Same flow as privateDecrypt, but the key is parsed as X.509; output from
			// privateEncrypt decrypts here.
			byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey key = keyFactory.generatePublic(x509KeySpec);
			
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			
			return cipher.doFinal(encrypted);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 使用RSA公钥加密数据
	 * @param clearText 需要加密的数据
	 * @param publicKey 公钥
	 */
	public static byte[] publicEncrypt(byte[] clearText,String publicKey) {
		// Same precondition as privateEncrypt: a null array throws before the try, while empty
		// input or key gives null.
		if (clearText.length == 0 || TextUtils.isEmpty(publicKey)){
			return null;
		}
		try {
			byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey key = keyFactory.generatePublic(x509KeySpec);
			
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			
			// Plaintext over 117 bytes for a 1024-bit key makes doFinal throw, giving null.
			return cipher.doFinal(clearText);
		} catch (Exception e) {
			return null;
		}
	}
	

	/**
	 * 使用RSA私钥解密数据
	 * @param encrypted  Base64字符串
	 * @param privateKey 私钥
	 */
	public static byte[] privateDecrypt(String encrypted, String privateKey) {
		// The Base64 decode runs before the callee's try, so malformed Base64 propagates
		// IllegalArgumentException instead of returning null.
		return privateDecrypt(Base64.decode(encrypted, Base64.NO_WRAP), privateKey);
	}
	
}

/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding and writes the cipher text as lowercase
 * hex; decrypt reverses both steps. Both ciphers are built once from the same key in the
 * constructor and then reused, which is why the two methods are synchronized.
 */
package com.ixleria.android.pad.tools;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，密文为十六进制字符串
 */
public class DESEncryptionAndDecryptionUtil {
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	/**
	 * @param strKey 取前8个字节作为 DES 密钥
	 */
	public DESEncryptionAndDecryptionUtil(String strKey) throws Exception {
		// DESKeySpec reads the first 8 bytes of the UTF-8 key and throws when there are fewer.
		Key key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(strKey.getBytes("UTF-8")));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	public synchronized String encrypt(String str) throws Exception {
		byte[] bytes = encryptCipher.doFinal(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public synchronized String decrypt(String str) throws Exception {
		// Each byte comes from two hex digits, so "0aff" gives 0x0a and 0xff; an odd last
		// character is ignored.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(decryptCipher.doFinal(bytes), "UTF-8");
	}
}

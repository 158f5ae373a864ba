/*
 * Encrypts and decrypts strings with AES in CBC mode. encrypt draws a fresh 16-byte IV from
 * SecureRandom and puts it in front of the cipher text before Base64. decrypt splits the IV back
 * off the first 16 bytes. Every failure, such as a null argument, bad Base64 or a wrong key, gives
 * "" instead of an exception.
 */
package com.rentebex.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（本地缓存的密码）: AES/CBC/PKCS5Padding with the key's bytes cut or padded to 16, a
 * random IV before the cipher text, the whole in Base64.
 */
public class AESUtils {

	public static String encrypt(String key, String plain) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
			byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			// Layout is the IV then the cipher text. For example, "abc" pads to one 16-byte block,
			// giving 32 bytes and 44 Base64 characters.
			byte[] all = Arrays.copyOf(iv, iv.length + body.length);
			System.arraycopy(body, 0, all, iv.length, body.length);
			return Base64.encodeToString(all, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** "" for empty or undecodable text */
	public static String decrypt(String key, String encrypted) {
		try {
			byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
			// 16 bytes or fewer can hold only an IV, with no cipher block after it.
			if (all.length <= 16) {
				return "";
			}
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(all, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		// A 6-byte key such as "secret" is padded with 10 zero bytes. Keys longer than 16 bytes
		// are cut, so any keys that share their first 16 bytes act as the same key.
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}

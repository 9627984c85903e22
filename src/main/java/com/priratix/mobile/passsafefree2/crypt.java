package com.priratix.mobile.passsafefree2;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher for the stored passwords. The key is the SHA-256 of the given string; each
 * encryption takes a fresh random IV, kept in front of the ciphertext, and the whole is Base64
 * text. GCM's tag makes decrypt throw on text that this key did not make.
 */
public class crypt {

	private static final int IV_LEN = 12;
	private static final int TAG_BITS = 128;

	private final SecretKeySpec key;
	private final SecureRandom random = new SecureRandom();

	public crypt(String keyString) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyString.getBytes("UTF-8"));
			key = new SecretKeySpec(hash, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) throws Exception {
		byte[] iv = new byte[IV_LEN];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
		byte[] enc = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] out = Arrays.copyOf(iv, IV_LEN + enc.length);
		System.arraycopy(enc, 0, out, IV_LEN, enc.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LEN));
		return new String(cipher.doFinal(in, IV_LEN, in.length - IV_LEN), "UTF-8");
	}
}

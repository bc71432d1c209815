/*
 * Encrypts and decrypts hex-encoded data with AES in ECB mode without padding, taking the key as a
 * hex string and returning hex. Both public methods decode the key, swap every adjacent byte pair,
 * then re-initialise the one shared static Cipher for their own mode before calling doFinal. The
 * Cipher is built in the static block, so it must exist before either method is used.
 */
package com.dh.bluelock.libtest.common;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encrypt tool, output as HEX string
 *
 */
public final class AesHexCipher {

	/**
	 * Built once from the three Utils parts as AES/ECB/NoPadding and shared by both methods, each
	 * of which re-inits it with its own key and mode.
	 */
	private static Cipher cipher;
	private static byte[] keyBytes;

	static {
		try {
			cipher = Cipher.getInstance(Utils.getEDPart01()+"/"+Utils.getEDPart02()+"/"+Utils.getEDPart03());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	public static String encrypt(String content, String authkey) {
		byte[] keyBytes = hexToBytes(authkey);
		// swap each pair of key bytes
		byte[] swap = new byte[keyBytes.length];
		// Expects an even number of key bytes; for example key bytes 01 02 03 04 become 02 01 04
		// 03 before use.
		for (int i = 0; i < keyBytes.length; i += 2) {
			swap[i] = keyBytes[i + 1];
			swap[i + 1] = keyBytes[i];
		}
		
		// pad content with zero bytes to a multiple of the 16-byte block size
		int wS = (content.length() / 2) % 16;
		if(wS != 0){
			wS = 16 - wS;
			for (int i = 0; i < wS; i++) {
				content = content +  "00";
			}
		}
		byte[] result = null;
		try {
			SecretKeySpec secretKey = new SecretKeySpec(swap, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			result = cipher.doFinal(hexToBytes(content));
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return bytesToHex(result);
	}

	private static String bytesToHex(byte[] bytes) {
		String ret = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending, and a single digit such
			// as "a" for 0x0A is left-padded to "0A".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	private static byte[] hexToBytes(String hex) {
		byte[] result = new byte[hex.length() / 2];
		byte[] hexChars = hex.getBytes();
		// Each byte is two hex characters, the first shifted up four bits as the high nibble; an
		// odd trailing character is dropped.
		for (int i = 0; i < hexChars.length / 2; i++) {
			byte h = (byte) Character.digit(hexChars[i * 2], 16);
			h = (byte) (h << 4);
			byte l = (byte) Character.digit(hexChars[i * 2 + 1], 16);
			byte value = (byte) (h ^ l);
			result[i] = value;
		}
		return result;
	}

	public static String decrypt(String content, String authkey) {
		byte[] keyBytes = hexToBytes(authkey);
		// swap each pair of key bytes
		byte[] swap = new byte[keyBytes.length];
		for (int i = 0; i < keyBytes.length; i += 2) {
			swap[i] = keyBytes[i + 1];
			swap[i + 1] = keyBytes[i];
		}

		byte[] contentBytes = hexToBytes(content);
		String res = "";
		try {
			SecretKeySpec secretKey = new SecretKeySpec(swap, "AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] decryptResult = cipher.doFinal(contentBytes);
			// Zero bytes added by encrypt's padding are not stripped and come back as trailing
			// "00" pairs; if decryption throws, the empty string is returned.
			res = bytesToHex(decryptResult);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return res;
	}
}

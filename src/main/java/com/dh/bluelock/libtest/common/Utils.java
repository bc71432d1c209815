/*
 * Shared helpers: hex and digest encoding, sorted-parameter MD5 signing, lenient date parsing, the
 * AES wrappers d and e, and firing HTTP posts on a new thread. generateMD5sign and
 * generateMD5signNoAPPkey build their text the same way and both hash through encode. updateData
 * hands replies back through the caller's Handler.
 */
package com.dh.bluelock.libtest.common;

import android.os.Handler;

import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.time.DateUtils;

public class Utils {

	 /**
	  * Tried in order by DateUtils.parseDate, so the first pattern that parses the input wins;
	  * some entries repeat.
	  */
	 private static String[] parsePatterns = {
	        "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM",
	        "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM",
	        "yyyy.MM.dd", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM",
	        "", "", ""
	    };
	 
	public static String bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	public static String d(String hex, String key) {
		return AesHexCipher.decrypt(hex, key);
	}

	public static String e(String content, String key) {
		return AesHexCipher.encrypt(content, key);
	}

	/**
	 * Returns the uppercase hex digest of the UTF-8 bytes, null for null input, and an empty
	 * string if the algorithm is unknown or hashing fails.
	 */
	public static String encode(String algorithm, String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(str.getBytes("utf-8"));
			return bytes2HexString(messageDigest.digest());
		} catch (Exception e) {
			return "";
		}
	}

	public static String generateMD5sign(String key, Map params) {
		Set<String> keys = params.keySet();
		List<String> list = new ArrayList<String>(keys);
		// Sorting the keys gives a stable order; for {b=2, a=1, c=""} the empty c is skipped and
		// the signed text is a=1&b=2&APPKEY= followed by the key.
		Collections.sort(list);
		String signStr = "";
		for (int i = 0; i < list.size(); i++) {
			if (params.get(list.get(i)) == null
					|| ((String) params.get(list.get(i))).isEmpty()) {
				continue;
			}
			if (!signStr.isEmpty()) {
				signStr += "&" + list.get(i) + "=" + (String) params.get(list.get(i));
			} else {
				signStr = list.get(i) + "=" + (String) params.get(list.get(i));
			}
		}
		// When every value is null or empty, the text starts with the ampersand, as in &APPKEY=k.
		signStr += "&APPKEY=" + key;
		return encode("MD5", signStr).toUpperCase();
	}

	public static String generateMD5signNoAPPkey(String key,
			Map params) {
		Set<String> keys = params.keySet();
		List<String> list = new ArrayList<String>(keys);
		Collections.sort(list);
		String signStr = "";
		for (int i = 0; i < list.size(); i++) {
			if (params.get(list.get(i)) == null
					|| ((String) params.get(list.get(i))).isEmpty()) {
				continue;
			}
			if (!signStr.isEmpty()) {
				signStr += "&" + list.get(i) + "=" + (String) params.get(list.get(i));
			} else {
				signStr = list.get(i) + "=" + (String) params.get(list.get(i));
			}
		}
		// Hashes the same text as generateMD5sign but without the APPKEY suffix, returning
		// uppercase MD5 hex.
		return encode("MD5", signStr).toUpperCase();
	}

	/**
	 * These three parts join with slashes into the AES/ECB/NoPadding transformation requested by
	 * AesHexCipher.
	 */
	public static String getEDPart01() {
		return "AES";
	}

	public static String getEDPart02() {
		return "ECB";
	}

	public static String getEDPart03() {
		return "NoPadding";
	}

	public static void main(String[] args) {
		String decr = d("", "");
		System.out.println(decr);
	}

    /**
     * Parses the toString of any object; null, or text matching no pattern, gives null instead of
     * an exception.
     */
    public static Date parseDate(Object str) {
        if (str == null){
            return null;
        }
        try {
            return DateUtils.parseDate(str.toString(), parsePatterns);
        } catch (ParseException e) {
            return null;
        }
    }

	/**
	 * Each call starts its own thread, so replies to several calls may arrive in any order; the
	 * what code tells them apart in the Handler.
	 */
	public static void updateData(String updateURL, int what, Map params, Handler mHandler) {
		new Thread(new HttpPostTask(updateURL, params, what,
				mHandler)).start();
	}
	
	
}

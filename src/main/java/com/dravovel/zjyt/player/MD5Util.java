/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes; the 16-byte digest becomes 32 characters.
 */
package com.dravovel.zjyt.player;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Util {

	/**
	 * 字符串(UTF-8)的 MD5，32 位大写十六进制；出错时返回 ""
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as "FF".
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

/*
 * Encrypts and decrypts request strings with DES in ECB mode with PKCS5 padding under one static
 * key built at class load. getEncString turns a string into UTF-8 bytes, encrypts them and
 * Base64-encodes the result; getDesString reverses those steps.
 */
package com.doodlemobile.gamecenter.api;

import com.doodlemobile.gamecenter.utils.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {

	/**
	 * Shared by getEncCode and getDesCode; it is public and non-final, so reassigning it changes
	 * both directions.
	 */
	public static Key key;
	static {
		key = getKey("1234567890ABCDEF");
	}

	/**
	 * 根据参数生成KEY
	 */
	public static Key getKey(String strKey) {
		SecretKeySpec key = null;
		try {
			byte[] arrBTmp = strKey.getBytes();
			byte[] arrB = new byte[8]; // 创建一个空的八位字节数组（默认值为0）
			// Only the first 8 bytes are copied: a 16-character ASCII string gives 16 bytes, and
			// bytes 8 to 15 are dropped; a shorter string leaves the remaining bytes zero.
			for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
				arrB[i] = arrBTmp[i]; // 将原始字节数组转换为8位
			}
			// 生成密钥
			key = new SecretKeySpec(arrB, "DES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	public static String getEncString(String strMing) {
		// Any exception leaves the result as the empty string rather than throwing.
		String strMi = "";
		try {
			byte[] byteMi = null;
			byte[] byteMing = null;
			byteMing = strMing.getBytes("UTF8");
			byteMi = getEncCode(byteMing);
			strMi = new String(Base64.encode(byteMi));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMi;
	}

	public static String getDesString(String strMi) {
		// As with encryption, a failure at any step returns the empty string.
		String strMing = "";
		try {
			byte[] byteMing = null;
			byte[] byteMi = null;
			byteMi = Base64.decode(strMi);
			byteMing = getDesCode(byteMi);
			strMing = new String(byteMing, "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMing;
	}

	/**
	 * 加密字节数组
	 */
	private static byte[] getEncCode(byte[] byteS) {
		byte[] byteFina = null;
		Cipher cipher;
		try {
			// A new Cipher is created on each call; on error the method returns null.
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byteFina = cipher.doFinal(byteS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteFina;
	}

	/**
	 * 解密字节数组
	 */
	private static byte[] getDesCode(byte[] byteD) {
		Cipher cipher;
		byte[] byteFina = null;
		try {
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byteFina = cipher.doFinal(byteD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteFina;
	}
}

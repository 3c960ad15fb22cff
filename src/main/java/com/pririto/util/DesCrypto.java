/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and a fixed IV, returning uppercase
 * hex, and decrypt reverses that when given the same password. All text is converted with the
 * platform default charset. Both methods return null for null input and an empty string when any
 * step throws.
 */
package com.pririto.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密
 * 
 */
public class DesCrypto {
	public static String encrypt(String password, String string) {
		String encryptedString = string;
		if (string != null) {
			try {
				// DESKeySpec uses the first 8 bytes of the password and throws when it has fewer,
				// which ends in the empty-string result.
				DESKeySpec desKeySpec = new DESKeySpec(password.getBytes());
				SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
				SecretKey secretKey = factory.generateSecret(desKeySpec);

				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				// The same fixed IV is used in decrypt; changing it in only one place breaks round
				// trips.
				IvParameterSpec spec = new IvParameterSpec("12345678".getBytes());
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec);
				byte[] encryptedBytes = cipher.doFinal(string.getBytes());
				// Padding yields whole 8-byte blocks, so a 5-byte input gives 8 bytes, or 16 hex
				// characters.
				encryptedString = toHex(encryptedBytes);
			} catch (Exception e) {
				e.printStackTrace();
				encryptedString = "";
			}
		}
		return encryptedString ;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes == null)
			return sb.toString();
		for (int i = 0; i < bytes.length; ++i) {
			// Masking with 0xFF avoids sign extension: byte -1 becomes ff, and byte 10 becomes a,
			// padded to 0a and upcased to 0A.
			String s = Integer.toHexString(bytes[i] & 0xFF);
			if (s.length() == 1) {
				sb.append('0');
			}
			sb.append(s);
		}
		return sb.toString().toUpperCase();
	}
	
	public static String decrypt(String password, String string) {
		String decryptString = string;
		if(string != null){
			if( string.length() == 0){
				return decryptString;
			}
			try {
				DESKeySpec desKeySpec = new DESKeySpec(password.getBytes());
				SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
				SecretKey secretKey = factory.generateSecret(desKeySpec);

				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				IvParameterSpec spec = new IvParameterSpec("12345678".getBytes());
				cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
				byte[] decryptedBytes = fromHex(string.getBytes());
				decryptedBytes = cipher.doFinal(decryptedBytes);
				decryptString = new String(decryptedBytes);
			} catch (Exception e) {
				e.printStackTrace();
				decryptString = "";
			}
		}
		return decryptString;
	}

	private static byte[] fromHex(byte[] hexBytes) {
		// An odd length, or a non-hex pair in the loop, throws; decrypt catches either and returns
		// an empty string.
		if(hexBytes.length % 2 != 0){
			throw new IllegalArgumentException();
		}
		byte[] decryptOut = new byte[hexBytes.length/2];
		for( int i = 0; i < hexBytes.length ;  i+=2){
			String hex = new String(hexBytes,i,2);
			decryptOut[i/2] = (byte)Integer.parseInt(hex, 16);
		}
			
		return decryptOut;
	}
}

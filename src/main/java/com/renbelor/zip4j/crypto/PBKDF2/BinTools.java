package com.renbelor.zip4j.crypto.PBKDF2;

/**
 * Hex text to bytes and back, two lower-case digits per byte.
 */
class BinTools {
	private static final String HEX = "0123456789abcdef";

	public static String bin2hex(byte[] b) {
		StringBuilder sb = new StringBuilder(2 * b.length);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX.charAt((b[i] >> 4) & 0x0F)).append(HEX.charAt(b[i] & 0x0F));
		}
		return sb.toString();
	}

	/**
	 * Throws IllegalArgumentException for an odd length or a character that is not a hex digit.
	 */
	public static byte[] hex2bin(String s) {
		if (s.length() % 2 != 0) {
			throw new IllegalArgumentException("odd length: " + s);
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + s);
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}
}

package com.renbelor.zip4j.crypto.PBKDF2;

import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Parameters;

class PBKDF2HexFormatter {
	/**
	 * Parses "saltHex:iterations:keyHex" into p. Returns true on null input or a wrong field
	 * count, and false once all fields are stored.
	 */
	public boolean fromString(PBKDF2Parameters p, String paramString) {
		if ((p == null) || (paramString == null))
			return true;
		String[] arrayOfString = paramString.split(":");
		if ((arrayOfString == null) || (arrayOfString.length != 3)) {
			return true;
		}
		byte[] arrayOfByte1 = BinTools.hex2bin(arrayOfString[0]);
		// Throws NumberFormatException when the middle field is not a decimal int.
		int i = Integer.parseInt(arrayOfString[1]);
		byte[] arrayOfByte2 = BinTools.hex2bin(arrayOfString[2]);
		p.setSalt(arrayOfByte1);
		p.setIterationCount(i);
		p.setDerivedKey(arrayOfByte2);
 
		return false;
	}

	public String toString(PBKDF2Parameters p) {
		return BinTools.bin2hex(p.getSalt()) + ":" + p.getIterationCount() + ":" + BinTools.bin2hex(p.getDerivedKey());
	}
}

/*
 * Converts PBKDF2 parameters to and from text of the form salt-hex:iterations:key-hex.
 */
package com.renbelor.zip4j.crypto.PBKDF2;

import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Parameters;

class PBKDF2HexFormatter {
	public boolean fromString(PBKDF2Parameters p, String s) {
		// Returns true on failure and false on success; a null argument, or a field count other
		// than 3, leaves p untouched.
		if ((p == null) || (s == null))
			return true;
		String[] fields = s.split(":");
		if ((fields == null) || (fields.length != 3)) {
			return true;
		}
		byte[] salt = BinTools.hex2bin(fields[0]);
		// A non-numeric count makes parseInt throw NumberFormatException instead of returning
		// true.
		int iterationCount = Integer.parseInt(fields[1]);
		byte[] derivedKey = BinTools.hex2bin(fields[2]);
		p.setSalt(salt);
		p.setIterationCount(iterationCount);
		p.setDerivedKey(derivedKey);
 
		return false;
	}

	public String toString(PBKDF2Parameters p) {
		return BinTools.bin2hex(p.getSalt()) + ":" + p.getIterationCount() + ":" + BinTools.bin2hex(p.getDerivedKey());
	}
}

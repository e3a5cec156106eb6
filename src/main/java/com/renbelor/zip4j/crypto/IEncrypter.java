/*
 * Contract for encrypting a whole byte buffer or the len bytes from start, returning an int.
 */
package com.renbelor.zip4j.crypto;

import net.lingala.zip4j.exception.ZipException;

public interface IEncrypter {
	public int encryptData(byte buff[]) throws ZipException ;
	public int encryptData(byte buff[], int start, int len) throws ZipException ;
}

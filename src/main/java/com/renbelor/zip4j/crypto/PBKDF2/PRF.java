/*
 * Pseudo-random function contract: keyed by init, with output length given by getHLen.
 */
package com.renbelor.zip4j.crypto.PBKDF2;

interface PRF {
	public void init(byte[] password);
	public byte[] doFinal(byte[] message);
	public int getHLen();
}

/*
 * Adapts a JCA Mac to the PRF contract. A constructor looks up the algorithm, optionally from a
 * named provider, and records its output length. init then keys the Mac with the password bytes,
 * and only after that can update and doFinal feed and finish messages. Checked lookup and key
 * exceptions are rethrown unchecked.
 */
package com.renbelor.zip4j.crypto.PBKDF2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacBasedPRF implements PRF {

	protected Mac mac;
	protected int hLen;
	protected String macAlgorithm;

	public MacBasedPRF(String macAlgorithm) {
		this.macAlgorithm = macAlgorithm;
		try {
			mac = Mac.getInstance(macAlgorithm);
			// hLen is the MAC output length in bytes, for example 32 for HmacSHA256.
			hLen = mac.getMacLength();
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException(nsae);
		}
	}

	public MacBasedPRF(String macAlgorithm, String providerName) {
		this.macAlgorithm = macAlgorithm;
		try {
			mac = Mac.getInstance(macAlgorithm, providerName);
			hLen = mac.getMacLength();
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException(nsae);
		} catch (NoSuchProviderException nspe) {
			throw new RuntimeException(nspe);
		}
	}

	@Override
	public byte[] doFinal(byte[] message) {
		return mac.doFinal(message);
	}

	/**
	 * Mac.doFinal resets the Mac to its keyed state, so more messages can be MACed with the same
	 * key without calling init again.
	 */
	public byte[] doFinal() {
		return mac.doFinal();
	}

	@Override
	public int getHLen() {
		return hLen;
	}

	@Override
	public void init(byte[] password) {
		try {
			SecretKeySpec key = new SecretKeySpec(password, macAlgorithm);
			mac.init(key);
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}

	public void update(byte[] message) {
		try {
			mac.update(message);
		} catch (IllegalStateException ex) {
			throw new RuntimeException(ex);
		}
	}

	public void update(byte[] input, int offset, int len) {
		try {
			mac.update(input, offset, len);
		} catch (IllegalStateException ex) {
			throw new RuntimeException(ex);
		}
	}
}

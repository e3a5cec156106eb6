/*
 * Tests PBKDF2HexFormatter parsing and formatting of "salt:iterations:key" in hex, and checks
 * MacBasedPRF against a known HMAC-SHA1 result.
 */
package com.renbelor.zip4j.crypto.PBKDF2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Parameters;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class PBKDF2HexFormatterTest {
  @Test
  public void parsesAndFormatsSaltIterationsAndKey() {
    PBKDF2HexFormatter formatter = new PBKDF2HexFormatter();
    PBKDF2Parameters p = new PBKDF2Parameters();
    // fromString returns false on success and reads mixed-case hex; toString writes the key back
    // in lower case.
    assertFalse(formatter.fromString(p, "00ff7a:1000:deadBEEF"));
    assertArrayEquals(new byte[] {0, (byte) 0xff, 0x7a}, p.getSalt());
    assertEquals(1000, p.getIterationCount());
    assertEquals("00ff7a:1000:deadbeef", formatter.toString(p));

    // A null string or a missing key part makes fromString return true.
    assertTrue(formatter.fromString(p, null));
    assertTrue(formatter.fromString(p, "00ff:1000"));
  }

  @Test
  public void macBasedPrfGivesTheKnownHmacSha1() {
    MacBasedPRF prf = new MacBasedPRF("HmacSHA1");
    prf.init("Jefe".getBytes(StandardCharsets.US_ASCII));
    // HMAC-SHA1 output is 20 bytes long.
    assertEquals(20, prf.getHLen());
    byte[] mac = prf.doFinal("what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII));
    assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", BinTools.bin2hex(mac));
  }
}

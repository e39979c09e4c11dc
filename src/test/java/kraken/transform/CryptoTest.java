/*
 * Tests the key exchange and stream cipher, and the hex, digest and encoding helpers they rely on.
 * rc4 runs a fresh RCFour over a copy of the input, one byte at a time, so applying it twice with
 * matching keys must give back the input. The key test derives keys on both sides, rejects a
 * degenerate public value and round-trips a message; the other tests pin down helper outputs.
 */
package kraken.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import java.nio.charset.StandardCharsets;

import kraken.Support;
import kraken.sipc.util.FileMaker;
import kraken.utils.DigestHelper;
import kraken.utils.MD5;
import kraken.utils.StringTool;
import kraken.utils.UrlEncoder;

import org.junit.Test;

public class CryptoTest {

	static byte[] rc4(byte[] key, byte[] data) {
		RCFour rc = new RCFour(key);
		byte[] out = data.clone();
		for (int i = 0; i < out.length; i++)
			out[i] = rc.transform(out[i]);
		return out;
	}

	@Test
	public void twoPartiesDeriveMatchingRc4Keys() throws Exception {
		DHKey client = new DHKey();
		DHKey server = new DHKey();
		// Each side gets two keys, and the one a side uses first is the one the other side uses
		// second; the round trip below relies on this.
		byte[][] clientKeys = client.Compute(StringTool.binaryToHex(server.getPublicKey()), null, null);
		byte[][] serverKeys = server.Compute(StringTool.binaryToHex(client.getPublicKey()), null, null);
		assertArrayEquals(clientKeys[0], serverKeys[1]);
		assertArrayEquals(clientKeys[1], serverKeys[0]);
		// a public value of 1 would give a secret anyone can compute
		try {
			client.Compute("1", null, null);
			fail();
		} catch (Exception e) {
			assertEquals("serverKey is out of range.", e.getMessage());
		}

		byte[] secret = "R example.org SIP-C/4.0".getBytes(StandardCharsets.UTF_8);
		// Encrypting with the client's first key and decrypting with the server's second key
		// restores the bytes.
		assertArrayEquals(secret, rc4(serverKeys[1], rc4(clientKeys[0], secret)));

		// RCFour.main decrypts a captured SIP-C 401 response, then the digits 0 to 9
		String printed = Support.printed(() -> RCFour.main(new String[0]));
		String[] lines = printed.split("\\R");
		assertTrue(lines[1], lines[1].startsWith("SIP-C/4.0 401 "));
		assertEquals("30313233343536373839", lines[lines.length - 1]);
	}

	@Test
	public void hexRulesTheKeysRestOn() throws Exception {
		// An odd-length input is read as if it had a leading 0, and the output is upper case.
		assertEquals("0A0B0C", StringTool.binaryToHex(StringTool.hexToBinary("a0b0c")));
		// A length of 4 pads two zero bytes on the left; a length of 2 keeps only the last two
		// bytes.
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, StringTool.hexToBinary("0102", 4));
		assertArrayEquals(new byte[] { 2, 3 }, StringTool.hexToBinary("010203", 2));
		// "102" is read as 01 02, reversed to 02 01 and padded on the right to four bytes.
		assertArrayEquals(new byte[] { 2, 1, 0, 0 }, StringTool.hexToBinaryReversed("102", 4));
		assertEquals("0C0B0A", StringTool.ReversedHexStr("0A0B0C"));
		// The bytes are written in reverse order, with -1 shown as FF.
		assertEquals("0201FF", StringTool.binaryToHexReversed(new byte[] { -1, 1, 2 }));
		// ParseHex reads hex into little-endian bytes and writes them back big-endian
		byte[] little = ParseHex.ParseHexNumber("1A2B3", 32);
		assertArrayEquals(new byte[] { (byte) 0xB3, (byte) 0xA2, 0x01, 0 }, little);
		assertEquals("1A2B3", ParseHex.FormatAsHex(little));
	}

	@Test
	public void digestsAndEncodings() throws Exception {
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", StringTool.binaryToHex(DigestHelper.ComputeHash("abc".getBytes())));
		assertEquals("EFFCDF6AE5EB2FA2D27416D5F184DF9C259A7C79", StringTool.binaryToHex(
				DigestHelper.HmacSHA1Encrypt("what do ya want for nothing?".getBytes(), "Jefe".getBytes())));
		assertEquals(8192, FileMaker.getChunk().length);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5().getMD5String("abc".getBytes()));
		assertEquals("c46b173bacaf123498f2ee4fccc46b4e", FileMaker.getMD5());
		// A space becomes %20 rather than +, and + and / are escaped too.
		assertEquals("a%20b%2Bc%2F", UrlEncoder.encode("a b+c/"));
	}
}

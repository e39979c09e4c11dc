package kraken.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * The MD5 digest of data as lower-case hex.
	 */
	public String getMD5String(byte[] data) {
		try {
			return StringTool.binaryToHex(MessageDigest.getInstance("MD5").digest(data)).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}

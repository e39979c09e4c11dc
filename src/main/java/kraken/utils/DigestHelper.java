/*
 * Computes SHA-1 digests and HMAC-SHA1 tags over byte arrays using the JDK security providers;
 * main prints both results as hex for fixed sample input.
 */
package kraken.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DigestHelper {
	public static byte[] ComputeHash(byte[] data) throws NoSuchAlgorithmException{
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.update(data);
		return md.digest();
	}

	public static byte[] HmacSHA1Encrypt(byte[] encryptText, byte[] encryptKey) throws Exception{

		// The key bytes are wrapped as given, and the Mac must be initialised with them before
		// doFinal produces the 20-byte tag.
		SecretKey key = new SecretKeySpec(encryptKey, "HmacSHA1");
		//生成一个指定 Mac 算法 的 Mac 对象
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(key);
		return mac.doFinal(encryptText);
	}

	
	public static void main(String[] args) throws Exception  {
		System.out.println(StringTool.binaryToHex(ComputeHash(new byte[]{1,2,3,4,5,6,7,8,9,0})));
		System.out.println(StringTool.binaryToHex(HmacSHA1Encrypt(new byte[]{1,2,3,4,5,6,7,8,9,0}, new byte[]{100,101,102,103,104})));
	}
	
}

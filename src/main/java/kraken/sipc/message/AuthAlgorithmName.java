/*
 * String constants naming authentication algorithms, each field holding the exact text used for
 * that algorithm.
 */
package kraken.sipc.message;

public class AuthAlgorithmName
{
	public static final String MD5 = "MD5-sess";
	public static final String SHA1 = "SHA1-sess";
	public static final String Robot = "Robot-sess";
	public static final String SSICredential = "SSICredential";
	public static final String PICC = "picc";
}

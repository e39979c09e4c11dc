/*
 * String constants naming authentication methods; the class holds only these names and has no
 * behaviour of its own.
 */
package kraken.sipc.message;

public class AuthMethodName
{
	public static final String Digest = "Digest";
	public static final String CMWAP = "CMWAP";
	public static final String CS = "CS";
	public static final String TICKS = "TICKS";
	public static final String XenoIM = "XenoIM";
	public static final String Verify = "Verify";
	public static final String Authenticated = "Authenticated";
}

/*
 * Short codes naming each request method in SIP-C. They form a set of their own: some match header
 * codes, such as "A" and "I", without naming the same thing. Within this class each code is
 * unique.
 */
package kraken.sipc.constant;

public class SipcMethodName
{
	public static final String Ack = "A";
	public static final String Bye = "B";
	public static final String Benotify = "BN";
	public static final String Cancel = "C";
	public static final String Invite = "I";
	public static final String Message = "M";
	public static final String Notify = "N";
	public static final String Negotiate = "NEG";
	public static final String Prack = "K";
	public static final String Register = "R";
	public static final String Refer = "REF";
	public static final String Service = "S";
	public static final String Subscribe = "SUB";
	public static final String Options = "O";
	public static final String Info = "IN";
	public static final String Rpc = "P";
	public static final String Unkown = "UN";
	public static final String Update = "U";
}

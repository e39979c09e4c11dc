/*
 * Protocol version strings for the four SIP-C versions, 1.0 to 4.0.
 */
package kraken.sipc.constant;

public class SipcProtocolName
{
	public static final String V1 = "SIP-C/1.0";
	public static final String V2 = "SIP-C/2.0";
	public static final String V3 = "SIP-C/3.0";
	public static final String V4 = "SIP-C/4.0";
}

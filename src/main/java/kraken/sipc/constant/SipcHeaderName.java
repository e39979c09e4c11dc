/*
 * Maps each header to the short name string used for it. Header classes such as the CSeq and
 * Call-ID headers pass these constants to their base constructor as the header name. Codes are one
 * to two letters long, and each is unique within this class. A new constant therefore needs a code
 * not already used here, or two headers would share one name.
 */
package kraken.sipc.constant;

public class SipcHeaderName
{
	public static final String Accept = "AK";
	public static final String Authorization = "A";
	public static final String CallID = "I";
	public static final String Contact = "M";
	public static final String ContentEncoding = "E";
	public static final String ContentLength = "L";
	public static final String ContentType = "C";
	public static final String CSeq = "Q";
	public static final String Date = "D";
	public static final String EndPoints = "EP";
	public static final String Event = "N";
	public static final String Expires = "X";
	public static final String From = "F";
	public static final String LogicalPool = "PI";
	public static final String MaxForwards = "MF";
	public static final String MessageID = "XI";
	public static final String ProxyAuthenticate = "PE";
	public static final String ProxyAuthorization = "PA";
	public static final String RAck = "RA";
	public static final String ReferredBy = "RB";
	public static final String RouteContext = "RC";
	public static final String RosterManager = "RM";
	public static final String ResourceOption = "RO";
	public static final String Require = "RQ";
	public static final String RecordRoute = "RR";
	public static final String RSeq = "RS";
	public static final String ReferTo = "RT";
	public static final String Route = "RU";
	public static final String SessionID = "SI";
	public static final String SessionSource = "SS";
	public static final String Source = "SO";
	public static final String SourceNickname = "SN";
	public static final String Subject = "S";
	public static final String Supported = "K";
	public static final String To = "T";
	public static final String Unsupported = "UK";
	public static final String Via = "V";
	public static final String WWWAuthenticate = "W";
	public static final String XPublicIp = "XP";
	
	/**
	 * A second group of header codes, two letters each, listed apart from the main set above. The
	 * same uniqueness rule covers both groups.
	 */
	public static final String Device = "DV";
	public static final String ClientType = "CL";
	public static final String FromOrTo = "FT";
	public static final String Allow = "AL";
	public static final String COnce = "CN";
	public static final String Transaction = "TR";
	
}

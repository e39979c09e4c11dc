/*
 * Static helpers for SIP-C header handling: the set of header names whose values are never split
 * on commas, string interning, protocol detection, and two-way tables that translate compact SIP-C
 * header and method names to SIP names and back.
 */
package kraken.sipc.util;

import java.util.HashMap;
import java.util.TreeMap;

public class StackUtility {
    /**
     * Only the keys matter; every value is null and lookups use containsKey.
     */
    private final static HashMap<String, String> DontSplitHeader = GetDontSplitHeader();

    private static HashMap<String, String> GetDontSplitHeader() {
        HashMap<String, String> dont = new HashMap<String, String>();
        dont.put("A", null);
        dont.put("D", null);
        dont.put("EP", null);
        dont.put("PE", null);
        dont.put("PA", null);
        dont.put("S", null);
        dont.put("W", null);
        dont.put("DV", null);
        dont.put("F", null);
        dont.put("T", null);
        return dont;
    }

    /**
     * Null or empty names never match; the parser passes upper-cased names, so "F" matches but "f"
     * does not.
     */
    public static boolean DontSplitHeaderValue(String header) {
        if (header == null || header.equals(""))
            return false;

        return DontSplitHeader.containsKey(header);
    }

    /**
     * Interned, so names can be compared with ==.
     */
    public static String internStr(String str) {
        return str == null ? null : str.intern();
    }

    /**
     * A SIP/x.y protocol is Sip; anything else is Sipc.
     */
    public static ProtocolMode getProtocolMode(String protocol) {
        // e.g. "sip/2.0" is Sip after upper-casing, while "SIP-C/2.0" has no "/" right after "SIP"
        // and is Sipc.
        if (protocol != null && protocol.toUpperCase().startsWith("SIP/"))
            return ProtocolMode.Sip;
        return ProtocolMode.Sipc;
    }

    /**
     * Compact SIP-C names and their SIP forms; SIP names are looked up ignoring case.
     */
    private final static HashMap<String, String> SipHeaderNames = new HashMap<String, String>();
    private final static TreeMap<String, String> SipcHeaderNames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final static HashMap<String, String> SipMethodNames = new HashMap<String, String>();
    private final static TreeMap<String, String> SipcMethodNames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    static {
        String[] headers = { "A", "Authorization", "AK", "Accept", "AL", "Allow", "C", "Content-Type",
                "D", "Date", "E", "Content-Encoding", "F", "From", "I", "Call-ID", "K", "Supported",
                "L", "Content-Length", "M", "Contact", "MF", "Max-Forwards", "N", "Event",
                "PA", "Proxy-Authorization", "PE", "Proxy-Authenticate", "Q", "CSeq", "RA", "RAck",
                "RB", "Referred-By", "RQ", "Require", "RR", "Record-Route", "RS", "RSeq",
                "RT", "Refer-To", "RU", "Route", "S", "Subject", "T", "To", "UK", "Unsupported",
                "V", "Via", "W", "WWW-Authenticate", "X", "Expires" };
        // Pairs are read two at a time, compact name then full name, so the array must keep an
        // even length. SipHeaderNames maps compact to full case-sensitively; SipcHeaderNames maps
        // full to compact ignoring case.
        for (int i = 0; i < headers.length; i += 2) {
            SipHeaderNames.put(headers[i], headers[i + 1]);
            SipcHeaderNames.put(headers[i + 1], headers[i]);
        }
        String[] methods = { "A", "ACK", "B", "BYE", "C", "CANCEL", "I", "INVITE", "IN", "INFO",
                "K", "PRACK", "M", "MESSAGE", "N", "NOTIFY", "O", "OPTIONS", "R", "REGISTER",
                "REF", "REFER", "SUB", "SUBSCRIBE", "U", "UPDATE" };
        // Same layout for methods, e.g. "SUB" paired with "SUBSCRIBE".
        for (int i = 0; i < methods.length; i += 2) {
            SipMethodNames.put(methods[i], methods[i + 1]);
            SipcMethodNames.put(methods[i + 1], methods[i]);
        }
    }

    /**
     * A name with no form in the other mode keeps its own.
     */
    public static String mapHeaderName(String name, ProtocolMode from, ProtocolMode to) {
        if (name == null || from == to)
            return name;
        // Mapping to Sip looks up a compact name, e.g. "I" gives "Call-ID"; mapping to Sipc looks
        // up a full name in any case, e.g. "call-id" gives "I". A found name is interned.
        String mapped = (to == ProtocolMode.Sip ? SipHeaderNames : SipcHeaderNames).get(name);
        return mapped == null ? name : internStr(mapped);
    }

    /**
     * A method with no form in the other mode gives null, and callers keep the name they have.
     */
    public static String mapMethodName(String name, ProtocolMode from, ProtocolMode to) {
        if (name == null || from == to)
            return name;
        // e.g. "invite" to Sipc gives "I", looked up ignoring case, and "I" to Sip gives "INVITE".
        return internStr((to == ProtocolMode.Sip ? SipMethodNames : SipcMethodNames).get(name));
    }
}
